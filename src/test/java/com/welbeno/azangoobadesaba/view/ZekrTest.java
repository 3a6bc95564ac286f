/*
 * Exercises the tasbih counter, ZekrShomarActivity, launched directly with a "zekr" text and an
 * int "id", along with the weekday zekr list and the muezzin picker. The counter keeps its count
 * in the default preferences under "Shomar" plus an id and its text under "Zekrr" plus that id. It
 * reads the count when it starts and writes both on stop or on its own back button.
 */
package com.welbeno.azangoobadesaba.view;

import static com.welbeno.azangoobadesaba.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.view.activity.MenuActivity;
import com.welbeno.azangoobadesaba.view.activity.MoazenDialog;
import com.welbeno.azangoobadesaba.view.activity.ZekrShomarActivity;
import com.welbeno.azangoobadesaba.view.fragment.ZekrDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tasbih counter, the weekday zekrs and the muezzin picker. */
@RunWith(RobolectricTestRunner.class)
public class ZekrTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * The controller is returned rather than the activity, so a test can drive pause and stop
     * itself.
     */
    private ActivityController<ZekrShomarActivity> counter(String zekr, int id) {
        Intent intent = new Intent(app, ZekrShomarActivity.class).putExtra("zekr", zekr).putExtra("id", id);
        return Robolectric.buildActivity(ZekrShomarActivity.class, intent).setup();
    }

    private static void tap(android.app.Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    private static String count(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.counter)).getText().toString();
    }

    @Test
    public void countsDownNotBelowZeroResetsAndSavesOnStop() {
        // Shomar3 at 4 seeds the count shown for id 3; sss is preset to 13 for the interstitial
        // check below.
        prefs.edit().putInt("Shomar3", 4).putInt("sss", 13).commit();
        ActivityController<ZekrShomarActivity> controller = counter("یا حی یا قیوم", 3);
        ZekrShomarActivity activity = controller.get();
        assertEquals("4", count(activity));
        int asked = PTAManager.getInstance(app).interstitialRequests;
        // From this preset, two taps raise 4 to 6 and add exactly one interstitial request.
        tap(activity, R.id.counter_icon, 2);
        assertEquals("6", count(activity));
        assertEquals(asked + 1, PTAManager.getInstance(app).interstitialRequests);
        // Eight decreases from 6 would reach -2, but the count stops at 0.
        tap(activity, R.id.decrease, 8);
        assertEquals("0", count(activity));
        tap(activity, R.id.counter_icon, 3);

        // Confirming the restart dialog with its positive button resets the count to 0, here from
        // 3.
        activity.findViewById(R.id.againStart).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", count(activity));
        tap(activity, R.id.counter_icon, 2);
        // Stopping saves the last count, 2, and the zekr text under id 3.
        controller.pause().stop();
        assertEquals(2, prefs.getInt("Shomar3", 0));
        assertEquals("یا حی یا قیوم", prefs.getString("Zekrr3", ""));
    }

    @Test
    public void editedTextIsACustomZekrAndBackOpensTheMenu() {
        // Uses the menu's placeholder text with id 5; once the text is edited, the count and text
        // are saved under id 100 instead of 5, and the back button opens the menu.
        ZekrShomarActivity activity = counter("ذکر را وارد کنید", 5).get();
        ((EditText) activity.findViewById(R.id.zekr)).setText("سبحان الله");
        tap(activity, R.id.counter_icon, 3);
        activity.findViewById(R.id.backpressed).performClick();
        assertEquals(3, prefs.getInt("Shomar100", 0));
        assertEquals("سبحان الله", prefs.getString("Zekrr100", ""));
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weekdayRowOpensTheCounterWithItsZekr() {
        ZekrDialog dialog = Robolectric.buildActivity(ZekrDialog.class).setup().get();
        RecyclerView list = dialog.findViewById(R.id.grid_view);
        // The weekday list has 14 rows. Row 2's label starts the counter with its zekr and id 2,
        // and the intent is read from the application's shadow, which sees activities started
        // through any context.
        assertEquals(14, list.getAdapter().getItemCount());
        idle();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.label).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZekrShomarActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("یا ذی الجلال والاکرام", intent.getStringExtra("zekr"));
        assertEquals(2, intent.getIntExtra("id", 0));
    }

    @Test
    public void muezzinPickerStoresTheTappedVoice() {
        MoazenDialog picker = Robolectric.buildActivity(MoazenDialog.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.grid_view);
        idle();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.label).performClick();
        // Tapping row 2 shows a toast with that voice's name. The back press leaves the picker
        // open, and the save button stores AthanURI 2 and finishes it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("کریم منصوری"));
        picker.onBackPressed();
        assertFalse(picker.isFinishing());
        picker.findViewById(R.id.saving).performClick();
        assertEquals(2, prefs.getInt("AthanURI", 0));
        assertTrue(picker.isFinishing());
    }
}
