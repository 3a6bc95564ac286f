/*
 * Checks the calendar conversions, which all pass through the Julian day number. persian() asserts
 * that a Persian date and its civil equal map to the same day number and convert back both ways.
 * The cases cover a leap year's extra last day and the following new year, and the Islamic
 * conversion with and without a one-day offset.
 */
package calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateConverterTest {
    /**
     * Unpadded year/month/day text, so month 3 prints as "3".
     */
    private static String s(AbstractDate d) {
        return d.getYear() + "/" + d.getMonth() + "/" + d.getDayOfMonth();
    }

    private static void persian(int y, int m, int d, int cy, int cm, int cd) {
        long jdn = DateConverter.civilToJdn(new CivilDate(cy, cm, cd));
        assertEquals(jdn, DateConverter.persianToJdn(new PersianDate(y, m, d)));
        assertEquals(y + "/" + m + "/" + d, s(DateConverter.jdnToPersian(jdn)));
        assertEquals(cy + "/" + cm + "/" + cd, s(DateConverter.persianToCivil(new PersianDate(y, m, d))));
    }

    @Test
    public void persianLeapYearEndAndNowruz() {
        assertEquals(2451545, DateConverter.civilToJdn(new CivilDate(2000, 1, 1)));
        assertEquals("2000/1/1", s(DateConverter.jdnToCivil(2451545)));
        persian(1399, 12, 30, 2021, 3, 20);
        persian(1400, 1, 1, 2021, 3, 21);
        persian(1403, 12, 30, 2025, 3, 20);
        persian(1404, 1, 1, 2025, 3, 21);
        persian(1403, 3, 31, 2024, 6, 20);
    }

    @Test
    public void civilToIslamicWithOffset() {
        // 1 Ramadan 1446 = 2025-03-01 (also the Umm al-Qura date); 1 Ramadan 1445 = 2024-03-11
        assertEquals("1446/9/1", s(DateConverter.civilToIslamic(new CivilDate(2025, 3, 1), 0)));
        assertEquals("1446/9/2", s(DateConverter.civilToIslamic(new CivilDate(2025, 3, 1), 1)));
        // An offset of 1 moves each result one day later, so the day before reaches the month's
        // first day.
        assertEquals("1446/9/1", s(DateConverter.civilToIslamic(new CivilDate(2025, 2, 28), 1)));
        // With no offset that day is the 29th of month 8, so month 8 has 29 days here.
        assertEquals("1446/8/29", s(DateConverter.civilToIslamic(new CivilDate(2025, 2, 28), 0)));
        assertEquals("1445/9/1", s(DateConverter.civilToIslamic(new CivilDate(2024, 3, 11), 0)));
        assertEquals("1/1/1", s(DateConverter.civilToIslamic(DateConverter.jdnToCivil(1948440), 0)));
    }
}
