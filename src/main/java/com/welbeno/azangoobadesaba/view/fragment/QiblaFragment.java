/*
 * Shows the qibla direction as a compass. onCreateView works out the great-circle bearing from the
 * stored place once and sets the needle and the degree label. Between onResume and onPause the
 * orientation sensor is subscribed, and each reading turns the dial and the needle by the current
 * azimuth.
 */
package com.welbeno.azangoobadesaba.view.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.praytimes.Coordinate;
import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.util.Utils;

/**
 * The qibla compass: the dial turns against the orientation sensor's azimuth, and the needle
 * points at the Kaaba from the stored place.
 */
public class QiblaFragment extends Fragment implements SensorEventListener {

    private static final double KAABA_LATITUDE = 21.4225;
    private static final double KAABA_LONGITUDE = 39.8262;

    ImageView compass, needle;
    /**
     * Degrees from north, set once per created view and read by every sensor update.
     */
    float bearing;
    private SensorManager sensorManager;

    /**
     * Great-circle bearing to the Kaaba in degrees clockwise from north, 0 to 360.
     */
    public static double qiblaBearing(double latitude, double longitude) {
        double lat = Math.toRadians(latitude);
        double kaaba = Math.toRadians(KAABA_LATITUDE);
        double dLng = Math.toRadians(KAABA_LONGITUDE - longitude);
        double y = Math.sin(dLng);
        // Initial great-circle bearing; for Tehran at 35.6892, 51.389, dLng is about -11.56°, y
        // about -0.200 and x about -0.253.
        double x = Math.cos(lat) * Math.tan(kaaba) - Math.sin(lat) * Math.cos(dLng);
        // atan2 gives -180 to 180; adding 360 and taking the remainder maps that into 0 to 360, so
        // Tehran's -141.6 becomes about 218.4 and the label shows 218.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qibla, container, false);
        compass = view.findViewById(R.id.compass);
        needle = view.findViewById(R.id.needle);
        TextView degree = view.findViewById(R.id.degree);
        Coordinate coordinate = Utils.getCoordinate(getContext());
        bearing = (float) qiblaBearing(coordinate.getLatitude(), coordinate.getLongitude());
        // Until a reading arrives, or where no such sensor exists, the needle points at the
        // bearing measured from the top of the screen.
        needle.setRotation(bearing);
        degree.setTypeface(Utils.typi(getContext()));
        degree.setText(Utils.formatNumber(Math.round(bearing)) + "°");
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float azimuth = event.values[0];
        // Rotating the dial by minus the azimuth keeps its north on true north; the needle at
        // bearing less azimuth does the same for the qibla, so facing 90 with a bearing of 218
        // gives 128.
        compass.setRotation(-azimuth);
        needle.setRotation(bearing - azimuth);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
