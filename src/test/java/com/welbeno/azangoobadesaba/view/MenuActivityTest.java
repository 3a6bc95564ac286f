/*
 * Drives the main menu screen under Robolectric and checks where each control leads. It covers the
 * first-start dialog, the popup entries, the zekr, prayer-time, qibla and settings buttons, the
 * back-press exit and rating flow, and a preference-driven update. Each test builds a fresh
 * MenuActivity with start() and reads the intents it launched with next(). Screens inside
 * FragmentsActivity are told apart by the int extra "Fragment". Preferences and the list of shown
 * dialogs carry over between starts within one test, and the once-only dialog and the rating
 * checks depend on that.
 */
package com.welbeno.azangoobadesaba.view;

import static com.welbeno.azangoobadesaba.TestSupport.idle;
import static com.welbeno.azangoobadesaba.TestSupport.inWindows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welbeno.azangoobadesaba.MainApplication;
import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.util.UpdateUtils;
import com.welbeno.azangoobadesaba.view.activity.FragmentsActivity;
import com.welbeno.azangoobadesaba.view.activity.MenuActivity;
import com.welbeno.azangoobadesaba.view.activity.ZekrShomarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences of the application, the store the activity reads, so tests can seed and
     * inspect its keys.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private MenuActivity start() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /**
     * Pops the oldest intent this activity started, so each call moves to the next one; it returns
     * null when none is queued.
     */
    private Intent next(MenuActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A missing "Fragment" extra reads as 0, so it can't pass for screens 2, 3 or 5.
     */
    private void assertScreen(int screen, Intent intent) {
        assertEquals(FragmentsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(screen, intent.getIntExtra("Fragment", 0));
    }

    @Test
    public void firstStartShowsTheDialogOnceAndItsButtonOpensSettings() {
        MenuActivity activity = start();
        assertSame(MainApplication.font, ((TextView) activity.findViewById(R.id.t1)).getTypeface());
        assertSame(activity.findViewById(R.id.Banner), PTAManager.getInstance(activity).bannerSlot);
        // The first start shows a dialog whose s button opens settings, which is screen 3.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.s).performClick();
        assertScreen(3, next(activity));

        // A second start in the same test must not show the dialog again, so the count of shown
        // dialogs stays the same.
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void menuPopupEntries() {
        MenuActivity activity = start();
        activity.findViewById(R.id.menu).performClick();
        inWindows(R.id.sett).performClick();
        assertScreen(3, next(activity));
        inWindows(R.id.share).performClick();
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text ends with the store details link for this
        // package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        inWindows(R.id.privacy).performClick();
        assertEquals(app.getString(R.string.privacy_link), next(activity).getDataString());

        // The popup is opened again before the apps entry, which is checked by one added
        // interstitial request rather than by an intent.
        activity.findViewById(R.id.menu).performClick();
        int asked = PTAManager.getInstance(app).interstitialRequests;
        inWindows(R.id.apps).performClick();
        assertEquals(asked + 1, PTAManager.getInstance(app).interstitialRequests);
        inWindows(R.id.rate).performClick();
        assertTrue(next(activity).getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void zekrPrayerTimesAndQiblaButtons() {
        MenuActivity activity = start();
        // Discards any intent already queued, so the next read belongs to the zekr button.
        next(activity);
        activity.findViewById(R.id.zekr).performClick();
        Intent zekr = next(activity);
        // The counter opens with the placeholder prompt text and id 100, the id under which
        // ZekrTest finds a custom zekr saved.
        assertEquals(ZekrShomarActivity.class.getName(), zekr.getComponent().getClassName());
        assertEquals("ذکر را وارد کنید", zekr.getStringExtra("zekr"));
        assertEquals(100, zekr.getIntExtra("id", 0));

        activity.findViewById(R.id.owghat).performClick();
        // With no location stored, the prayer-times button stores Tehran, shows a toast prompting
        // for the location and still opens screen 5.
        assertEquals("تهران", prefs.getString("Location", ""));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("لطفا ابتدا موقعیت"));
        assertScreen(5, next(activity));

        activity.findViewById(R.id.qibla).performClick();
        assertScreen(2, next(activity));

        activity.findViewById(R.id.setting).performClick();
        assertScreen(3, next(activity));
    }

    @Test
    public void qiblaEntryShowsOnlyWithAnOrientationSensor() {
        // Visibility is fixed when the activity is created, so the sensor is added before the
        // second start().
        assertEquals(View.GONE, start().findViewById(R.id.ghotb).getVisibility());
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        assertEquals(View.VISIBLE, start().findViewById(R.id.ghotb).getVisibility());
    }

    @Test
    public void backTwiceExitsAndEveryThirdPressAsksForARating() {
        MenuActivity activity = start();
        // The first back press shows the custom exit notice and keeps the activity; a second press
        // finishes it.
        activity.onBackPressed();
        TextView notice = inWindows(R.id.txtCustomToast);
        assertEquals(app.getString(R.string.txtTwoStepForExitApp), notice.getText().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The "setting" store is separate from the default preferences; with "show" at 2, one back
        // press brings up the rating dialog.
        SharedPreferences setting = app.getSharedPreferences("setting", 0);
        setting.edit().putInt("show", 2).commit();
        MenuActivity second = start();
        second.onBackPressed();
        RatingBar rating = ShadowDialog.getLatestDialog().findViewById(R.id.ratee);
        rating.setRating(5);
        assertTrue(next(second).getDataString().contains("details?id="));

        // Rewritten so the third activity starts from the same count as the second.
        setting.edit().putInt("show", 2).commit();
        MenuActivity third = start();
        third.onBackPressed();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratee)).setRating(3);
        // Three stars shows a confirmation toast instead of opening the store, and stores -10000
        // under "show".
        assertEquals("نظر شما با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
        assertEquals(-10000, setting.getInt("show", 0));
    }

    @Test
    public void preferenceChangesSetDigitsAndUpdate() {
        // The activity is started first because the check relies on it reacting to the edit:
        // switching AppLanguage to en-US turns PersianDigits off and posts the date notification.
        start();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs.edit().putString("AppLanguage", "en-US").commit();
        idle();
        assertFalse(prefs.getBoolean("PersianDigits", true));
        assertNotNull(shadowOf(notifications).getNotification(UpdateUtils.DATE_NOTIFICATION_ID));
    }
}
