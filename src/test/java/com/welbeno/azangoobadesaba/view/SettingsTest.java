/*
 * Opens the settings screen, which is FragmentsActivity with "Fragment" 3, and checks that each
 * row stores its value. Most values go to the default preferences, and the first-run flag goes to
 * the "setting" store. A row either changes a value directly, opens a dialog read back through
 * ShadowDialog.getLatestDialog(), or starts an activity read from the shadow's started-intent
 * queue. The GPS tests grant location permission and enable a provider by hand, and one of them
 * swaps in a Geocoder shadow that returns null. The volume test uses the media players listed by
 * TestSupport.knownMedia before each test.
 */
package com.welbeno.azangoobadesaba.view;

import static com.welbeno.azangoobadesaba.TestSupport.idle;
import static com.welbeno.azangoobadesaba.TestSupport.inWindows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.TestSupport;
import com.welbeno.azangoobadesaba.util.Utils;
import com.welbeno.azangoobadesaba.view.activity.FragmentsActivity;
import com.welbeno.azangoobadesaba.view.activity.MoazenDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Locale;

/** Screen 3: every row stores its setting. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Filled before each test from TestSupport.knownMedia; the volume test takes the last entry as
     * the player the slider started.
     */
    private List<ShadowMediaPlayer> players;

    @Before
    public void knownMedia() {
        players = TestSupport.knownMedia();
    }

    private FragmentsActivity open() {
        Intent intent = new Intent(app, FragmentsActivity.class).putExtra("Fragment", 3);
        FragmentsActivity activity = Robolectric.buildActivity(FragmentsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Clicks a row and returns the newest dialog, which assumes the click opened one.
     */
    private static Dialog dialogOf(FragmentsActivity activity, int row) {
        activity.findViewById(row).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstRunDialogAndCityRowStoreTheCity() {
        // "fir" at 1 in the "setting" store makes the screen open with the city dialog; picking
        // position 11 stores " تهران" and moves the flag to 2.
        app.getSharedPreferences("setting", 0).edit().putInt("fir", 1).commit();
        FragmentsActivity activity = open();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_view)).performItemClick(null, 11, 11);
        assertEquals(" تهران", prefs.getString("Location", ""));
        assertEquals(2, app.getSharedPreferences("setting", 0).getInt("fir", 0));

        // The city row opens the list again; position 20 stores "  شیراز", and the row's subtitle
        // shows it exactly as stored.
        activity.findViewById(R.id.locationCity).performClick();
        ((ListView) inWindows(R.id.grid_view)).performItemClick(null, 20, 20);
        assertEquals("  شیراز", prefs.getString("Location", ""));
        assertEquals("  شیراز", ((TextView) activity.findViewById(R.id.subLocation)).getText().toString());
    }

    /** A geocoder that finds no place and says so with null, as the platform may. */
    @Implements(Geocoder.class)
    public static class NoPlaceGeocoder {
        /**
         * Replaces the platform method so every reverse lookup returns null instead of a list of
         * addresses.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    @Test
    @Config(shadows = NoPlaceGeocoder.class)
    public void gpsFixStoresThePlaceAndHidesTheManualRows() {
        // Granting fine location and enabling the network provider sets up the case where the GPS
        // row turns on instead of prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        FragmentsActivity activity = open();
        activity.findViewById(R.id.gpss).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.locationCity).getVisibility());
        // Turning GPS on hides the manual city row and stores aval 1.
        assertEquals(1, prefs.getInt("aval", 0));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.6546);
        fix.setLongitude(51.668);
        shadowOf(locations).simulateLocation(fix);
        idle();
        // The fix is stored as six-decimal strings, so 32.6546 becomes "32.654600"; because the
        // geocoder returns null, getCityName gives an empty name.
        assertEquals("32.654600", prefs.getString("Latitude", ""));
        assertEquals("51.668000", prefs.getString("Longitude", ""));
        assertEquals("", Utils.getCityName(app, false));

        // A second click turns GPS off, which shows the city row again and stores aval 0.
        activity.findViewById(R.id.gpss).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.locationCity).getVisibility());
        assertEquals(0, prefs.getInt("aval", 1));
    }

    @Test
    public void gpsWithoutProvidersShowsTheSettingsPrompt() {
        FragmentsActivity activity = open();
        activity.findViewById(R.id.gpss).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Without the permission or an enabled provider, the click shows an AlertDialog and aval
        // is not set to 1.
        assertEquals(0, prefs.getInt("aval", 0));
    }

    @Test
    public void coordinateAndGapDialogsStoreTheTypedText() {
        FragmentsActivity activity = open();
        // rows[i] pairs with keys[i]. Only the gap dialog, i = 2, shows the min view, and the
        // typed "20", "21" or "22" is stored as a string.
        int[] rows = {R.id.width, R.id.length, R.id.athan_gap};
        String[] keys = {"Latitude", "Longitude", "AthanGap"};
        for (int i = 0; i < rows.length; i++) {
            Dialog dialog = dialogOf(activity, rows[i]);
            assertEquals(i == 2, dialog.findViewById(R.id.min).getVisibility() == View.VISIBLE);
            ((EditText) dialog.findViewById(R.id.getValue)).setText("2" + i);
            dialog.findViewById(R.id.save).performClick();
            assertEquals("2" + i, prefs.getString(keys[i], ""));
        }
    }

    @Test
    public void athanDialogStoresItsFiveBoxes() {
        Dialog dialog = dialogOf(open(), R.id.athan_alarm);
        // One click on asrCheck makes AthanAlarm2 read false after saving, while the other four
        // read true.
        dialog.findViewById(R.id.asrCheck).performClick();
        dialog.findViewById(R.id.save).performClick();
        for (int i = 0; i < 5; i++) {
            assertEquals(i != 2, prefs.getBoolean("AthanAlarm" + i, true));
        }
    }

    @Test
    public void voiceRowsOpenThePickerAndDefaultForgetsTheChoice() {
        FragmentsActivity activity = open();
        // Both the muezzin row and the custom athan row start MoazenDialog; after that, the
        // default row removes AthanURI and shows the returned_to_default toast.
        for (int row : new int[]{R.id.moazen, R.id.custom_athan}) {
            activity.findViewById(row).performClick();
            assertEquals(MoazenDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        prefs.edit().putInt("AthanURI", 3).commit();
        activity.findViewById(R.id.defaultAthan).performClick();
        assertFalse(prefs.contains("AthanURI"));
        assertEquals(app.getString(R.string.returned_to_default), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volumeSliderPlaysTheChosenVoiceAtTheNewVolume() {
        prefs.edit().putInt("AthanURI", 1).commit();
        SeekBar slider = open().findViewById(R.id.sbVolumeSlider);
        // The tracking callbacks are called by hand around setProgress to act like a drag, because
        // a setProgress call from code does not invoke them.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(slider).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(slider);
        slider.setProgress(5);
        listener.onStopTrackingTouch(slider);
        // Releasing the slider at 5 stores it as AthanVolume and sets the alarm stream to 5. It
        // also starts the newest player on the voice that Utils.getAthanUri gives for AthanURI 1.
        assertEquals(5, prefs.getInt("AthanVolume", 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(app, Utils.getAthanUri(app)), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void boxesStoreTheirFlagsAndOpeningKeepsTheDateNotification() {
        FragmentsActivity activity = open();
        CheckBox date = activity.findViewById(R.id.noticheck);
        CheckBox sound = activity.findViewById(R.id.pakhshcheck);
        // Opening the screen leaves NotifyDate true and both boxes checked; one click on each then
        // makes NotifyDate read false and NotificationAthan read true.
        assertTrue(prefs.getBoolean("NotifyDate", true));
        assertTrue(date.isChecked() && sound.isChecked());
        date.performClick();
        sound.performClick();
        assertFalse(prefs.getBoolean("NotifyDate", true));
        assertTrue(prefs.getBoolean("NotificationAthan", false));
    }

    @Test
    public void calendarDialogStoresTheMainCalendarAndLanguageIsNotReady() {
        FragmentsActivity activity = open();
        String[] types = {"SHAMSI", "ISLAMIC", "GREGORIAN"};
        int[] choices = {R.id.fa, R.id.en, R.id.miladi};
        for (int i = 0; i < 3; i++) {
            // dialogOf reopens the calendar dialog on each pass; fa, en and miladi store SHAMSI,
            // ISLAMIC and GREGORIAN in that order.
            dialogOf(activity, R.id.main_calendar).findViewById(choices[i]).performClick();
            assertEquals(types[i], prefs.getString("mainCalendarType", ""));
        }
        // Choosing fa in the language dialog shows a toast saying the option is not complete yet.
        dialogOf(activity, R.id.language).findViewById(R.id.fa).performClick();
        assertEquals(" هنوز کامل نشده است", ShadowToast.getTextOfLatestToast());
    }
}
