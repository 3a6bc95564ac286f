// Small stand-in for an outside calendar library, written for this app.
package calendar;

public class IslamicDate extends AbstractDate {
    public IslamicDate(int year, int month, int day) {
        super(year, month, day);
    }
}
