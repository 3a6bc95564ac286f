// Small stand-in for an outside calendar library, written for this app.
package calendar;

import java.util.Calendar;

public class CivilDate extends AbstractDate {
    public CivilDate(int year, int month, int day) {
        super(year, month, day);
    }

    public CivilDate(Calendar c) {
        this(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
