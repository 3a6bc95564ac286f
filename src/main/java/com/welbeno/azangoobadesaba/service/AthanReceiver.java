/*
 * Plays or announces an athan when its alarm fires, then books the next round. The alarm's
 * "prayer" extra picks the title from NAMES; in sound mode the stored "AthanVolume" is set on the
 * alarm stream and the stored voice plays as a Ringtone on that same stream. Utils.setAthanAlarms
 * runs last on both paths. The fired alarm's moment has now passed, so that prayer moves to a
 * later day.
 */
package com.welbeno.azangoobadesaba.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;

import com.welbeno.azangoobadesaba.util.Utils;
import com.welbeno.azangoobadesaba.util.UpdateUtils;

/**
 * Fires at an athan's time (extra "prayer": the index in R.array.prayerTimeKeys): plays the chosen
 * voice on the alarm stream, or only notifies when "NotificationAthan" is set; then sets the next
 * alarm.
 */
public class AthanReceiver extends BroadcastReceiver {

    /**
     * Kept apart from the date notification's id 1, so an athan notice never replaces the ongoing
     * date line.
     */
    public static final int ATHAN_NOTIFICATION_ID = 2;
    private static final String[] NAMES = {"اذان صبح", "اذان ظهر", "اذان عصر", "اذان مغرب", "اذان عشا"};

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing extra falls back to index 0, the first name.
        String name = NAMES[intent.getIntExtra("prayer", 0)];
        if (prefs.getBoolean("NotificationAthan", false)) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(ATHAN_NOTIFICATION_ID,
                    UpdateUtils.notification(context, name, android.R.drawable.ic_lock_idle_alarm, false));
        } else {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, prefs.getInt("AthanVolume", 3), 0);
            Ringtone ringtone = RingtoneManager.getRingtone(context, Utils.getAthanUri(context));
            ringtone.setStreamType(AudioManager.STREAM_ALARM);
            ringtone.play();
        }
        Utils.setAthanAlarms(context);
    }
}
