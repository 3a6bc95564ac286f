package com.welbeno.azangoobadesaba;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.util.ReflectionHelpers;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the tests: finds views in every window shown (dialogs, popups, snackbars). */
public class TestSupport {

    public static void idle() {
        // Runs what is queued on the main looper, so posted dialogs and popups are shown before
        // the search.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T inWindows(int id) {
        idle();
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        // Goes from the last root down, so the topmost window's view wins; views not shown are
        // passed over.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return (T) view;
            }
        }
        return null;
    }

    /** Lets the media player stand-in know every media, so Ringtones exist; gives the players made. */
    public static List<ShadowMediaPlayer> knownMedia() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source gets a length of 1500 ms and no preparing delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }
}
