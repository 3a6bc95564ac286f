/*
 * Works out what the screens and alarms need from the stored settings: today's date in the chosen
 * calendar, prayer clocks for the stored place from PrayTimesCalculator with the fixed Tehran
 * method, digit formatting, and the athan alarm schedule. initUtils must run first, because
 * prefs() and getClock read the static application context it stores. setAthanAlarms asks
 * alarmTime for each prayer's moment on a given day. It steps the day forward until that moment
 * less the gap lies in the future, then books one AlarmManager alarm per prayer.
 */
package com.welbeno.azangoobadesaba.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import calendar.AbstractDate;
import calendar.CivilDate;
import calendar.DateConverter;
import calendar.IslamicDate;
import calendar.PersianDate;

import com.github.praytimes.CalculationMethod;
import com.github.praytimes.Clock;
import com.github.praytimes.Coordinate;
import com.github.praytimes.PrayTime;
import com.github.praytimes.PrayTimesCalculator;
import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.service.ApplicationService;
import com.welbeno.azangoobadesaba.service.AthanReceiver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates, prayer times, places and the athan alarms. Settings are read from the default
 * preferences on every call, so a change shows on the next screen built.
 */
public class Utils {

    /**
     * The constant names are what "mainCalendarType" stores, and getMainCalendar maps them back
     * with valueOf.
     */
    public enum CalendarType {SHAMSI, ISLAMIC, GREGORIAN}

    private static final String FONT = "DejaVuSans.ttf";
    private static final String[] PERSIAN_MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final String[] ISLAMIC_MONTHS = {"محرم", "صفر", "ربیع\u200cالاول", "ربیع\u200cالثانی", "جمادی\u200cالاول",
            "جمادی\u200cالثانی", "رجب", "شعبان", "رمضان", "شوال", "ذی\u200cالقعده", "ذی\u200cالحجه"};
    private static final String[] GREGORIAN_MONTHS = {"ژانویه", "فوریه", "مارس", "آوریل", "مه", "ژوئن",
            "ژوئیه", "اوت", "سپتامبر", "اکتبر", "نوامبر", "دسامبر"};

    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static Typeface typeface;

    public static void initUtils(Context c) {
        context = c.getApplicationContext();
    }

    /**
     * Reads through the static context, so it works only after initUtils has run.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Typeface typi(Context c) {
        // The first call's context loads the asset; later calls return that same Typeface and
        // ignore c.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(c.getAssets(), FONT);
        }
        return typeface;
    }

    /**
     * The city stored under "Location" without its leading spaces; empty when none is chosen (the
     * GPS fix stores a single space).
     */
    public static String getCityName(Context c, boolean fallbackToCoord) {
        // trim() makes a value of only spaces empty and strips a leading space, so " تهران" is
        // looked up as the bare name.
        String name = PreferenceManager.getDefaultSharedPreferences(c).getString("Location", "").trim();
        // With the fallback, a place with no name is shown as its coordinate text, joined by a
        // space.
        if (fallbackToCoord && name.isEmpty()) {
            return formatCoordinate(c, getCoordinate(c), " ");
        }
        return name;
    }

    /**
     * The chosen city's coordinate from assets/cities.csv (name,latitude,longitude), or
     * the stored Latitude/Longitude/Altitude when no city is chosen.
     */
    public static Coordinate getCoordinate(Context c) {
        String city = getCityName(c, false);
        if (!TextUtils.isEmpty(city)) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(c.getAssets().open("cities.csv"), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Rows are split on commas with no quoting, so a city name cannot contain one;
                    // the first row whose first column equals the trimmed name wins.
                    String[] row = line.split(",");
                    if (row[0].equals(city)) {
                        return new Coordinate(Double.parseDouble(row[1]), Double.parseDouble(row[2]));
                    }
                }
            } catch (IOException e) {
                // A read failure is only logged; the method then falls through to the stored
                // coordinates.
                e.printStackTrace();
            }
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // Each field is stored as text and parsed; unset fields default to "0", giving 0, 0, 0.
        return new Coordinate(Double.parseDouble(prefs.getString("Latitude", "0")),
                Double.parseDouble(prefs.getString("Longitude", "0")),
                Double.parseDouble(prefs.getString("Altitude", "0")));
    }

    public static CalculationMethod getCalculationMethod() {
        return CalculationMethod.Tehran;
    }

    /**
     * Keeps the current time of day; Calendar.add rolls over month and year ends, so offset 1 on a
     * month's last day gives the 1st of the next.
     */
    private static Calendar day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar;
    }

    private static Clock getClock(Calendar day, String prayTime) {
        // The place comes from the static context, not from any caller's, and prayTime must match
        // a PrayTime constant name exactly or valueOf throws.
        return new PrayTimesCalculator(getCalculationMethod()).calculate(day.getTime(), getCoordinate(context))
                .get(PrayTime.valueOf(prayTime));
    }

    /**
     * The formatted time of a prayer (a PrayTime name) at the stored place, today or tomorrow.
     */
    public static String getOwghatTime(boolean today, String prayTime) {
        return getFormattedClock(getClock(day(today ? 0 : 1), prayTime));
    }

    public static CalendarType getMainCalendar() {
        // The stored text must equal a CalendarType name or valueOf throws
        // IllegalArgumentException; unset means SHAMSI.
        return CalendarType.valueOf(prefs().getString("mainCalendarType", "SHAMSI"));
    }

    public static AbstractDate getTodayOfCalendar(CalendarType type) {
        CivilDate civil = new CivilDate(Calendar.getInstance());
        switch (type) {
            case ISLAMIC:
                return DateConverter.civilToIslamic(civil, getIslamicOffset());
            case GREGORIAN:
                return civil;
            default:
                return DateConverter.jdnToPersian(DateConverter.civilToJdn(civil));
        }
    }

    public static String getMonthName(AbstractDate date) {
        String[] months = date instanceof PersianDate ? PERSIAN_MONTHS
                : date instanceof IslamicDate ? ISLAMIC_MONTHS : GREGORIAN_MONTHS;
        // Months count from 1, so month 12 reads index 11; the array is chosen by the date's
        // runtime type, and anything neither Persian nor Islamic gets GREGORIAN_MONTHS.
        return months[date.getMonth() - 1];
    }

    private static String formatDigits(String text) {
        // "PersianDigits" is on by default; when it is off the ASCII digits are returned
        // unchanged.
        if (!prefs().getBoolean("PersianDigits", true)) {
            return text;
        }
        StringBuilder digits = new StringBuilder();
        for (char ch : text.toCharArray()) {
            // Moves each digit into the Extended Arabic-Indic block that starts at U+06F0, so '5'
            // becomes U+06F5; colons and other characters pass through unchanged.
            digits.append(Character.isDigit(ch) ? (char) ('\u06F0' + ch - '0') : ch);
        }
        return digits.toString();
    }

    public static String formatNumber(int number) {
        return formatDigits(String.valueOf(number));
    }

    public static String getFormattedClock(Clock clock) {
        // Locale.ENGLISH makes String.format emit ASCII digits for formatDigits to map; hour 3 and
        // minute 2 give "03:02".
        return formatDigits(String.format(Locale.ENGLISH, "%02d:%02d", clock.getHour(), clock.getMinute()));
    }

    public static void setActivityTitleAndSubtitle(Activity activity, String title, String subtitle) {
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
        }
    }

    public static int getIslamicOffset() {
        // Unlike the athan gap, a value here that is not a number throws NumberFormatException.
        return Integer.parseInt(prefs().getString("islamicOffset", "0"));
    }

    public static long getTodayJdn() {
        return DateConverter.civilToJdn(new CivilDate(Calendar.getInstance()));
    }

    public static String formatCoordinate(Context c, Coordinate coordinate, String separator) {
        // Four decimals with a dot, so 35.68921 gives "35.6892"; these digits skip formatDigits.
        return "عرض جغرافیایی: " + String.format(Locale.ENGLISH, "%.4f", coordinate.getLatitude()) + separator
                + "طول جغرافیایی: " + String.format(Locale.ENGLISH, "%.4f", coordinate.getLongitude());
    }

    public static void startEitherServiceOrWorker(Context c) {
        c.startService(new Intent(c, ApplicationService.class));
    }

    /**
     * The raw voice at MoazenDialog's index stored as "AthanURI"; the first one when unset.
     */
    public static Uri getAthanUri(Context c) {
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        int[] voices = {R.raw.abdolbaset_abdolsamad, R.raw.mohammad_aghati, R.raw.karim_mansouri,
                R.raw.moazen_zadeh_ardebili, R.raw.kazem_zadeh_byd_zade_ton};
        int index = PreferenceManager.getDefaultSharedPreferences(c).getInt("AthanURI", 0);
        // Builds an android.resource URI from the numeric resource id, which AthanReceiver hands
        // to RingtoneManager.
        return Uri.parse("android.resource://" + c.getPackageName() + "/" + voices[index]);
    }

    /**
     * Minutes typed as "AthanGap"; text that is not a number counts as 0.
     */
    static double getAthanGap(SharedPreferences prefs) {
        try {
            // Decimals are allowed: "1.5" becomes 90000 ms in setAthanAlarms, and a negative value
            // puts the alarm after the prayer.
            return Double.parseDouble(prefs.getString("AthanGap", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sets an alarm for each enabled prayer of R.array.prayerTimeKeys at its time less the gap,
     * tomorrow once that moment has passed, and stores the next one's time as "NOTIF".
     */
    public static void setAthanAlarms(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        String[] keys = c.getResources().getStringArray(R.array.prayerTimeKeys);
        // Minutes to milliseconds, truncated toward zero: a gap of 10 gives 600000.
        long gap = (long) (getAthanGap(prefs) * 60000);
        // Long.MAX_VALUE lets the first enabled prayer win the first comparison; if every prayer
        // is disabled, "NOTIF" is stored empty.
        long next = Long.MAX_VALUE;
        String notif = "";
        for (int i = 0; i < keys.length; i++) {
            Intent intent = new Intent(c, AthanReceiver.class).putExtra("prayer", i);
            // Request code i gives each prayer its own PendingIntent, and FLAG_UPDATE_CURRENT
            // reuses it, so a later call replaces that prayer's alarm instead of adding a second.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(c, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (!prefs.getBoolean("AthanAlarm" + i, true)) {
                // Cancelling needs this same PendingIntent, which is why it is built before the
                // enabled check.
                alarmManager.cancel(pendingIntent);
                continue;
            }
            // A gap of more than a day moves on further, so that no alarm is set in the past.
            int offset = 0;
            long time = alarmTime(day(0), keys[i]) - gap;
            // Example: with a gap of 1440 minutes, today's moment lies a day back; tomorrow's lies
            // at about today's prayer time; if that has passed too, the loop reaches the day
            // after.
            while (time <= System.currentTimeMillis()) {
                time = alarmTime(day(++offset), keys[i]) - gap;
            }
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            if (time < next) {
                next = time;
                // NOTIF holds the earliest alarm's prayer time as shown to the user, without the
                // gap taken off.
                notif = getOwghatTime(offset == 0, keys[i]);
            }
        }
        prefs.edit().putString("NOTIF", notif).apply();
    }

    private static long alarmTime(Calendar day, String prayTime) {
        Clock clock = getClock(day, prayTime);
        // Changes the passed calendar: its date stays, its time becomes the prayer's minute, and
        // seconds and milliseconds are zeroed so the moment is the start of that minute.
        day.set(Calendar.HOUR_OF_DAY, clock.getHour());
        day.set(Calendar.MINUTE, clock.getMinute());
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
