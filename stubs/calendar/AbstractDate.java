// Small stand-in for an outside calendar library, written for this app.
package calendar;

public abstract class AbstractDate {
    private final int year, month, day;

    protected AbstractDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return day;
    }
}
