package com.welbeno.azangoobadesaba;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.welbeno.azangoobadesaba.util.Utils;

/**
 * Holds what the screens share: the application context and the fonts. "sett" is true while
 * the settings screen was the last one built.
 */
public class MainApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static Typeface font;
    public static Typeface font2;
    public static boolean sett = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Runs before any screen, service or receiver, and initUtils comes first because Utils
        // reads preferences through the context it stores.
        Utils.initUtils(context);
        font = Utils.typi(context);
        font2 = font;
    }
}
