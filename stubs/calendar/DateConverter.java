// Small stand-in for an outside calendar library, written for this app.
// JDN = Julian day number at noon. Persian: 33-year arithmetic leap rule (good for
// roughly 1178-1634 AP). Islamic: tabular calendar, civil epoch.
package calendar;

public class DateConverter {
    private static final long PERSIAN_EPOCH = 1948320; // 1 Farvardin 1 AP
    private static final long ISLAMIC_EPOCH = 1948440; // 1 Muharram 1 AH

    public static long civilToJdn(CivilDate c) {
        long a = (14 - c.getMonth()) / 12, y = c.getYear() + 4800 - a, m = c.getMonth() + 12 * a - 3;
        return c.getDayOfMonth() + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    public static CivilDate jdnToCivil(long jdn) {
        long a = jdn + 32044, b = (4 * a + 3) / 146097, c = a - 146097 * b / 4;
        long d = (4 * c + 3) / 1461, e = c - 1461 * d / 4, m = (5 * e + 2) / 153;
        return new CivilDate((int) (100 * b + d - 4800 + m / 10), (int) (m + 3 - 12 * (m / 10)),
                (int) (e - (153 * m + 2) / 5 + 1));
    }

    private static long persianJdn(long y, int m, int d) {
        // leap iff (8y + 29) mod 33 < 8, so leap years before y: (8y + 21) / 33
        return PERSIAN_EPOCH + 365 * (y - 1) + (8 * y + 21) / 33
                + (m <= 7 ? 31 * (m - 1) : 30 * (m - 1) + 6) + d - 1;
    }

    public static long persianToJdn(PersianDate p) {
        return persianJdn(p.getYear(), p.getMonth(), p.getDayOfMonth());
    }

    public static PersianDate jdnToPersian(long jdn) {
        long y = (jdn - PERSIAN_EPOCH) * 33 / 12053 + 1;
        while (persianJdn(y + 1, 1, 1) <= jdn) y++;
        while (persianJdn(y, 1, 1) > jdn) y--;
        int m = 12;
        while (persianJdn(y, m, 1) > jdn) m--;
        return new PersianDate((int) y, m, (int) (jdn - persianJdn(y, m, 1)) + 1);
    }

    public static CivilDate persianToCivil(PersianDate p) {
        return jdnToCivil(persianToJdn(p));
    }

    private static long islamicJdn(long y, int m, int d) {
        // leap years 2,5,7,10,13,16,18,21,24,26,29 of each 30: (11y + 14) mod 30 < 11
        return ISLAMIC_EPOCH + 354 * (y - 1) + (11 * y + 3) / 30 + (59 * (m - 1) + 1) / 2 + d - 1;
    }

    public static IslamicDate civilToIslamic(CivilDate c, int dayOffset) {
        long jdn = civilToJdn(c) + dayOffset;
        long y = (jdn - ISLAMIC_EPOCH) * 30 / 10631 + 1;
        while (islamicJdn(y + 1, 1, 1) <= jdn) y++;
        while (islamicJdn(y, 1, 1) > jdn) y--;
        int m = 12;
        while (islamicJdn(y, m, 1) > jdn) m--;
        return new IslamicDate((int) y, m, (int) (jdn - islamicJdn(y, m, 1)) + 1);
    }
}
