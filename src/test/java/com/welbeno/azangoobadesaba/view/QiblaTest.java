/*
 * Checks the qibla compass end to end from the menu button, with an orientation sensor registered
 * so that sent events reach the screen's listener. It also checks QiblaFragment.qiblaBearing on
 * its own for two coordinates.
 */
package com.welbeno.azangoobadesaba.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.view.activity.FragmentsActivity;
import com.welbeno.azangoobadesaba.view.activity.MenuActivity;
import com.welbeno.azangoobadesaba.view.fragment.QiblaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Screen 2: the qibla compass. */
@RunWith(RobolectricTestRunner.class)
public class QiblaTest {

    @Test
    public void opensFromTheMenuShowsTheCitysBearingAndTurnsWithTheSensor() {
        Context app = RuntimeEnvironment.getApplication();
        // The stored city, with two leading spaces as the city list writes it, decides the bearing
        // the screen shows.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Location", "  مشهد").commit();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.qibla).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The intent the menu started is used as is to build the screen, so the menu's extras
        // decide what opens.
        FragmentsActivity screen = Robolectric.buildActivity(FragmentsActivity.class, intent).setup().get();

        // The bearing for this city, about 234.65 degrees, is shown rounded to 235 in Persian
        // digits.
        assertEquals("۲۳۵°", ((TextView) screen.findViewById(R.id.degree)).getText().toString());
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[]{100f, 0f, 0f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        // With azimuth 100, the compass turns by -100 and the needle by the bearing minus the
        // azimuth: 234.65 - 100 = 134.65.
        assertEquals(-100f, screen.findViewById(R.id.compass).getRotation(), 0.01);
        assertEquals(234.65f - 100f, screen.findViewById(R.id.needle).getRotation(), 0.01);
    }

    @Test
    public void bearingMatchesPublishedQiblaDirections() {
        // Bearings in degrees for London and New York coordinates, each within a tolerance of
        // 0.05.
        assertEquals(118.99, QiblaFragment.qiblaBearing(51.5074, -0.1278), 0.05);
        assertEquals(58.48, QiblaFragment.qiblaBearing(40.7128, -74.0060), 0.05);
    }
}
