/*
 * Checks Tehran prayer clocks against published tables. setUp fixes the JVM default time zone, so
 * the Calendar built by times() and the hours compared are in Tehran's local time on any machine.
 * tearDown puts the old zone back for later tests.
 */
package com.github.praytimes;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PrayTimesCalculatorTest {
    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    private static String times(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months count from 0; 9:30 in the morning keeps the instant inside the intended
        // local day.
        c.set(y, m - 1, d, 9, 30);
        Map<PrayTime, Clock> map = new PrayTimesCalculator(CalculationMethod.Tehran)
                .calculate(c.getTime(), new Coordinate(35.6892, 51.3890));
        StringBuilder sb = new StringBuilder();
        for (PrayTime p : PrayTime.values()) {
            // Each entry takes six characters, "HH:MM" plus a space, in PrayTime.values() order.
            sb.append(String.format("%02d:%02d ", map.get(p).getHour(), map.get(p).getMinute()));
        }
        return sb.toString().trim();
    }

    @Test
    public void tehranMatchesPublishedTables() {
        // bahesab.ir (University of Tehran rules), 31 Khordad 1403:
        // Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha, Midnight
        assertEquals("03:02 04:49 12:06 15:55 19:23 19:45 20:44 23:13", times(2024, 6, 20));
        // eghtesadonline.com, 8 Shahrivar 1401 (DST, midnight after 24:00); no Asr/Isha given
        String t = times(2022, 8, 30);
        // The offsets follow from six characters per entry: 0 to 17 are the first three, 24 to 35
        // the fifth and sixth, and 42 onward the eighth.
        assertEquals("05:07 06:35 13:05", t.substring(0, 17));
        assertEquals("19:35 19:53", t.substring(24, 35));
        assertEquals("00:21", t.substring(42));
    }
}
