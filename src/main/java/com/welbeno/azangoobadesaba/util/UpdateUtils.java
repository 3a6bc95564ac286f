package com.welbeno.azangoobadesaba.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import calendar.AbstractDate;

import com.welbeno.azangoobadesaba.R;

/**
 * Brings the date notification and the athan alarms in line with the settings.
 */
public class UpdateUtils {

    public static final int DATE_NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "azangoo";

    /**
     * While "NotifyDate" is on (the default) the date notification is posted again when
     * updateDate is true; when off it is cancelled. The athan alarms are always set again.
     */
    public static void update(Context context, boolean updateDate) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("NotifyDate", true)) {
            manager.cancel(DATE_NOTIFICATION_ID);
        } else if (updateDate) {
            // With updateDate false the posted date notification is left as it is.
            AbstractDate today = Utils.getTodayOfCalendar(Utils.getMainCalendar());
            String date = Utils.formatNumber(today.getDayOfMonth()) + " " + Utils.getMonthName(today) + " "
                    + Utils.formatNumber(today.getYear());
            // The same id each time, so the new date replaces the old one instead of adding a
            // second.
            manager.notify(DATE_NOTIFICATION_ID, notification(context, date, android.R.drawable.ic_menu_today, true));
        }
        Utils.setAthanAlarms(context);
    }

    public static Notification notification(Context context, String title, int icon, boolean ongoing) {
        // From Android 8 a notification needs its channel; creating an existing channel again adds
        // no second one, so doing it on each call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // ongoing true keeps the date notification from being swiped away.
        return new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(icon).setContentTitle(title)
                .setOngoing(ongoing).build();
    }
}
