/*
 * Tests the athan code against Robolectric's alarm, audio, media and notification shadows.
 * alarms() stores the place and the gap and returns what setAthanAlarms booked. assertAlarms
 * rebuilds each prayer's clock with the calculator to check the booked minute and day. The
 * receiver is run once in sound mode and once in notification mode, and the service is started for
 * the date notification.
 */
package com.welbeno.azangoobadesaba.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.github.praytimes.CalculationMethod;
import com.github.praytimes.Clock;
import com.github.praytimes.Coordinate;
import com.github.praytimes.PrayTime;
import com.github.praytimes.PrayTimesCalculator;
import com.welbeno.azangoobadesaba.TestSupport;
import com.welbeno.azangoobadesaba.service.ApplicationService;
import com.welbeno.azangoobadesaba.service.AthanReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.List;

/** The athan alarms, the receiver that plays or notifies, and the date notification. */
@RunWith(RobolectricTestRunner.class)
public class AthanTest {

    /**
     * Alarm i carries "prayer" i, so KEYS[prayer] names the clock it is compared with.
     */
    private static final String[] KEYS = {"FAJR", "DHUHR", "ASR", "MAGHRIB", "ISHA"};
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private List<ScheduledAlarm> alarms(String gap) {
        // The leading space checks that getCityName trims; commit() writes before setAthanAlarms
        // reads.
        prefs.edit().putString("Location", " تهران").putString("AthanGap", gap).commit();
        Utils.setAthanAlarms(app);
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Asserts each alarm is to come, at its prayer's time less the gap on a day from today + min to today + max. */
    private void assertAlarms(List<ScheduledAlarm> alarms, int gapMinutes, int min, int max) {
        for (ScheduledAlarm alarm : alarms) {
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
            int prayer = shadowOf(alarm.operation).getSavedIntent().getIntExtra("prayer", -1);
            Calendar time = Calendar.getInstance();
            // Adding the gap back turns the trigger moment into the prayer time it came from.
            time.setTimeInMillis(alarm.triggerAtTime + gapMinutes * 60000L);
            Calendar expected = Calendar.getInstance();
            int offset = 0;
            // Steps forward at most three days to find the trigger's day; if none matches, offset
            // stops at 3 and the range check fails.
            while (expected.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR) && offset < 3) {
                expected.add(Calendar.DAY_OF_MONTH, 1);
                offset++;
            }
            assertTrue(offset >= min && offset <= max);
            // The expected clocks use these Tehran coordinates, so the stored city must resolve to
            // them.
            Clock clock = new PrayTimesCalculator(CalculationMethod.Tehran).calculate(expected.getTime(),
                    new Coordinate(35.6892, 51.389)).get(PrayTime.valueOf(KEYS[prayer]));
            // Compared as minute of day, so 12:06 is 726.
            assertEquals(clock.getHour() * 60 + clock.getMinute(), time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE));
        }
    }

    @Test
    public void enabledPrayersRingAtTheirTimeLessTheGapAndNotifNamesTheNext() {
        prefs.edit().putBoolean("AthanAlarm2", false).commit();
        // A gap of -1440 puts each alarm a day after today's prayer, always in the future, so
        // adding the gap back lands every alarm on day 0.
        List<ScheduledAlarm> alarms = alarms("-1440");
        // Four of five, since prayer 2 is switched off.
        assertEquals(4, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            assertTrue(shadowOf(alarm.operation).getSavedIntent().getIntExtra("prayer", -1) != 2);
        }
        assertAlarms(alarms, -1440, 0, 0);
        int first = shadowOf(alarms.get(0).operation).getSavedIntent().getIntExtra("prayer", -1);
        // With every offset at 0, NOTIF holds today's time of the prayer taken here as the first.
        assertEquals(Utils.getOwghatTime(true, KEYS[first]), prefs.getString("NOTIF", ""));
    }

    @Test
    public void aPassedTimeMovesToTomorrowAndAGapThatIsNoNumberCountsAsNone() {
        // A gap of 1440 puts today's moment a day in the past. Once the gap is added back, an
        // alarm lands on day 1 if its prayer is still to come today, otherwise on day 2.
        assertAlarms(alarms("1440"), 1440, 1, 2);
        // A gap that is not a number reads as 0; the same request codes mean these five alarms
        // replace the earlier ones instead of adding to them.
        List<ScheduledAlarm> alarms = alarms("ده");
        assertEquals(5, alarms.size());
        // With no gap, a prayer still to come rings today and one already passed rings tomorrow.
        assertAlarms(alarms, 0, 0, 1);
    }

    @Test
    public void theAlarmPlaysTheChosenVoiceOrOnlyNotifies() {
        // Must run before the receiver, so the Ringtone's player gets created and recorded.
        List<ShadowMediaPlayer> players = TestSupport.knownMedia();
        // Index 4 is the last voice; volume 6 is read back from the alarm stream.
        prefs.edit().putInt("AthanURI", 4).putInt("AthanVolume", 6).commit();
        Intent maghrib = new Intent(app, AthanReceiver.class).putExtra("prayer", 3);
        new AthanReceiver().onReceive(app, maghrib);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // The latest player created is the one behind the ringtone just played.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(app, Utils.getAthanUri(app)), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertNull(shadowOf(notifications).getNotification(AthanReceiver.ATHAN_NOTIFICATION_ID));

        // Second round, in notification mode: no sound, and the title is NAMES[3].
        prefs.edit().putBoolean("NotificationAthan", true).commit();
        new AthanReceiver().onReceive(app, maghrib);
        Notification notification = shadowOf(notifications).getNotification(AthanReceiver.ATHAN_NOTIFICATION_ID);
        assertEquals("اذان مغرب", notification.extras.getString(Notification.EXTRA_TITLE));
        // Five alarms, because every prayer is on by default and the receiver books them all again
        // each time.
        assertEquals(5, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void theDateNotificationFollowsItsBox() {
        // Starting the service runs UpdateUtils.update with updateDate true, which posts today's
        // date in the default Shamsi calendar.
        Robolectric.buildService(ApplicationService.class).create().startCommand(0, 1);
        Notification date = shadowOf(notifications).getNotification(UpdateUtils.DATE_NOTIFICATION_ID);
        String month = Utils.getMonthName(Utils.getTodayOfCalendar(Utils.CalendarType.SHAMSI));
        assertTrue(date.extras.getString(Notification.EXTRA_TITLE).contains(month));
        // With the box off, update cancels the posted notification instead of posting a new one.
        prefs.edit().putBoolean("NotifyDate", false).commit();
        UpdateUtils.update(app, true);
        assertNull(shadowOf(notifications).getNotification(UpdateUtils.DATE_NOTIFICATION_ID));
    }
}
