package com.welbeno.azangoobadesaba.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welbeno.azangoobadesaba.util.UpdateUtils;

/**
 * Started with the app; sets the date notification and the athan alarms.
 */
public class ApplicationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UpdateUtils.update(getApplicationContext(), true);
        // The system restarts a killed sticky service with a null intent; onStartCommand never
        // reads it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
