/*
 * Checks the prayer-times screen, which is FragmentsActivity opened with "Fragment" 5. The
 * expected values are times computed directly by PrayTimesCalculator with the Tehran method for
 * today's date. open() builds the screen, cell() reaches one text view inside a row of its
 * grid_view list, and assertTimes compares all six rows after converting each expected clock to
 * Persian digits. The other tests cover the city label, the month title under Persian and
 * Gregorian main calendars, the red marking of the row whose time equals the stored "NOTIF", and
 * picking a city from the popup list.
 */
package com.welbeno.azangoobadesaba.view;

import static com.welbeno.azangoobadesaba.TestSupport.idle;
import static com.welbeno.azangoobadesaba.TestSupport.inWindows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.praytimes.CalculationMethod;
import com.github.praytimes.Clock;
import com.github.praytimes.Coordinate;
import com.github.praytimes.PrayTime;
import com.github.praytimes.PrayTimesCalculator;
import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.view.activity.FragmentsActivity;
import com.welbeno.azangoobadesaba.view.activity.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** Screen 5: today's times for the chosen city or the typed coordinates. */
@RunWith(RobolectricTestRunner.class)
public class OwghatFragmentTest {

    /**
     * Row order of the list: index 0 is FAJR and index 5 is MIDNIGHT, so ROWS[row] names the time
     * shown at adapter position row.
     */
    private static final PrayTime[] ROWS = {PrayTime.FAJR, PrayTime.SUNRISE, PrayTime.DHUHR, PrayTime.SUNSET,
            PrayTime.MAGHRIB, PrayTime.MIDNIGHT};
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Preferences must be seeded before this call, because the screen reads them while it is
     * built; that is why the marking test reopens after storing NOTIF.
     */
    private FragmentsActivity open() {
        Intent intent = new Intent(app, FragmentsActivity.class).putExtra("Fragment", 5);
        FragmentsActivity activity = Robolectric.buildActivity(FragmentsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The row must already be bound, because findViewHolderForAdapterPosition returns null for a
     * position with no view holder and the chained call would then throw.
     */
    private static TextView cell(FragmentsActivity activity, int row, int id) {
        RecyclerView list = activity.findViewById(R.id.grid_view);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /** Times from the calculator itself, written with Persian digits. */
    private static void assertTimes(FragmentsActivity activity, double latitude, double longitude) {
        Map<PrayTime, Clock> times = new PrayTimesCalculator(CalculationMethod.Tehran)
                .calculate(new Date(), new Coordinate(latitude, longitude));
        for (int row = 0; row < ROWS.length; row++) {
            Clock clock = times.get(ROWS[row]);
            // Formats with ASCII digits first, so hour 5 and minute 7 give "05:07". Each digit is
            // then shifted by its distance from '0' onto '۰', giving "۰۵:۰۷", and the colon is
            // copied as is.
            String expected = String.format(Locale.ENGLISH, "%02d:%02d", clock.getHour(), clock.getMinute());
            StringBuilder persian = new StringBuilder();
            for (char ch : expected.toCharArray()) {
                persian.append(Character.isDigit(ch) ? (char) ('۰' + ch - '0') : ch);
            }
            assertEquals(persian.toString(), cell(activity, row, R.id.time).getText().toString());
        }
    }

    @Test
    public void showsTheCitysTimesAndTheMonthInTheTitle() {
        // The stored name has a leading space, as the city list writes it, and the label puts it
        // straight after the prefix.
        prefs.edit().putString("Location", " تهران").commit();
        FragmentsActivity activity = open();
        assertTimes(activity, 35.6892, 51.389);
        assertEquals("اوقات شرعی به افق تهران", ((TextView) activity.findViewById(R.id.city_name)).getText().toString());
        String[] months = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
        // The title must be one of the twelve Persian month names, and the subtitle a year in
        // Persian digits starting with ۱۴.
        assertTrue(java.util.Arrays.asList(months).contains(activity.getSupportActionBar().getTitle().toString()));
        assertTrue(activity.getSupportActionBar().getSubtitle().toString().startsWith("۱۴"));
    }

    @Test
    public void gregorianMainCalendarTitlesTheGregorianMonth() {
        prefs.edit().putString("mainCalendarType", "GREGORIAN").putBoolean("PersianDigits", false).commit();
        FragmentsActivity activity = open();
        String[] months = {"ژانویه", "فوریه", "مارس", "آوریل", "مه", "ژوئن", "ژوئیه", "اوت", "سپتامبر", "اکتبر", "نوامبر", "دسامبر"};
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so index 0 of months is January; with PersianDigits off,
        // the subtitle is a plain ASCII year.
        assertEquals(months[now.get(Calendar.MONTH)], activity.getSupportActionBar().getTitle().toString());
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), activity.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void typedCoordinatesAreThePlaceWithoutACity() {
        prefs.edit().putString("Latitude", "29.5918").putString("Longitude", "52.5837").commit();
        FragmentsActivity activity = open();
        assertTimes(activity, 29.5918, 52.5837);
        // With only coordinates stored, the label is the prefix alone, ending in its space, with
        // no city part.
        assertEquals("اوقات شرعی ", ((TextView) activity.findViewById(R.id.city_name)).getText().toString());
    }

    @Test
    public void theNextAthansRowIsRed() {
        prefs.edit().putString("Location", " تهران").commit();
        FragmentsActivity activity = open();
        // Stores row 4's own displayed time as NOTIF and reopens, because the marking is decided
        // when the rows are built; row 4's label must then be red and rows 0, 3 and 5 must not.
        prefs.edit().putString("NOTIF", cell(activity, 4, R.id.time).getText().toString()).commit();
        activity = open();
        int red = app.getResources().getColor(R.color.custom_red);
        assertEquals(red, cell(activity, 4, R.id.label).getCurrentTextColor());
        for (int row : new int[]{0, 3, 5}) {
            assertNotEquals(red, cell(activity, row, R.id.label).getCurrentTextColor());
        }
    }

    @Test
    public void pickingACityShowsItsTimesAndLightsItsNextAthan() {
        prefs.edit().putString("Location", " تهران").putBoolean("AthanAlarm0", false).commit();
        FragmentsActivity activity = open();
        activity.findViewById(R.id.city_name).performClick();
        ListView cities = inWindows(R.id.grid_view);
        // Position 27 stores "  مشهد" with two leading spaces, so the label shows three spaces
        // after the prefix's last word.
        cities.performItemClick(null, 27, 27);
        idle();
        assertEquals("  مشهد", prefs.getString("Location", ""));
        assertEquals("اوقات شرعی به افق   مشهد", ((TextView) activity.findViewById(R.id.city_name)).getText().toString());
        assertTimes(activity, 36.2605, 59.6168);
        int red = app.getResources().getColor(R.color.custom_red);
        // In every row, the time text is red exactly when it equals the NOTIF value held after the
        // new city is chosen.
        for (int row = 0; row < ROWS.length; row++) {
            boolean next = cell(activity, row, R.id.time).getText().toString().equals(prefs.getString("NOTIF", ""));
            assertEquals(next, cell(activity, row, R.id.time).getCurrentTextColor() == red);
        }
    }

    @Test
    public void backOpensTheMenuAndAdsAskForAnInterstitial() {
        FragmentsActivity activity = open();
        int asked = PTAManager.getInstance(app).interstitialRequests;
        // The ads button adds one interstitial request, and the back button starts the menu
        // activity.
        activity.findViewById(R.id.ads).performClick();
        assertEquals(asked + 1, PTAManager.getInstance(app).interstitialRequests);
        activity.findViewById(R.id.backI).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
