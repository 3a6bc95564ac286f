// Small stand-in for an outside calendar library, written for this app.
package calendar;

public class PersianDate extends AbstractDate {
    public PersianDate(int year, int month, int day) {
        super(year, month, day);
    }
}
