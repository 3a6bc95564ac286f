// Small stand-in for an outside prayer-times library, written for this app.
// Sun position from the usual low-precision formulas (about 1 arc minute).
package com.github.praytimes;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.TimeZone;

public class PrayTimesCalculator {
    private final CalculationMethod method;
    private double jd0, tz, lat, lng; // jd0: Julian date at local 0h of the day (as UT)

    public PrayTimesCalculator(CalculationMethod method) {
        this.method = method;
    }

    public Map<PrayTime, Clock> calculate(Date date, Coordinate coordinate) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 12);
        tz = TimeZone.getDefault().getOffset(c.getTimeInMillis()) / 3600000.0;
        int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
        long a = (14 - m) / 12, yy = y + 4800 - a, mm = m + 12 * a - 3;
        jd0 = d + (153 * mm + 2) / 5 + 365 * yy + yy / 4 - yy / 100 + yy / 400 - 32045 - 0.5;
        lat = coordinate.getLatitude();
        lng = coordinate.getLongitude();
        double horizon = -0.833 - 0.0347 * Math.sqrt(Math.max(0, coordinate.getElevation()));

        double fajr = 5, sunrise = 6, dhuhr = 12, asr = 15, sunset = 18, maghrib = 18, isha = 19, nextFajr = 29;
        for (int i = 0; i < 3; i++) {
            fajr = time(fajr, -method.fajrAngle, -1);
            sunrise = time(sunrise, horizon, -1);
            dhuhr = time(dhuhr, 90, 0);
            asr = time(asr, Double.NaN, 1);
            sunset = time(sunset, horizon, 1);
            maghrib = time(maghrib, -method.maghribAngle, 1);
            isha = time(isha, -method.ishaAngle, 1);
            nextFajr = time(nextFajr, -method.fajrAngle, -1);
        }
        double[] t = {fajr, sunrise, dhuhr, asr, sunset, maghrib, isha, (sunset + nextFajr) / 2};
        Map<PrayTime, Clock> result = new EnumMap<>(PrayTime.class);
        for (PrayTime p : PrayTime.values()) {
            int minutes = (int) Math.floorMod(Math.round(t[p.ordinal()] * 60), 1440L);
            result.put(p, new Clock(minutes / 60, minutes % 60));
        }
        return result;
    }

    // Local time (hours) near guess t when the sun is at altitude alt (degrees) on the given
    // side of the meridian (-1 morning, 1 afternoon, 0 noon); alt NaN means Asr.
    private double time(double t, double alt, int side) {
        double dd = jd0 + (t - tz) / 24 - 2451545; // days since J2000.0
        double g = Math.toRadians(357.529 + 0.98560028 * dd);
        double q = 280.459 + 0.98564736 * dd;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * dd);
        double decl = Math.asin(Math.sin(e) * Math.sin(l));
        double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double eqt = q / 15 - ra;
        eqt -= 24 * Math.floor(eqt / 24 + 0.5);
        double noon = 12 + tz - lng / 15 - eqt;
        noon += 24 * Math.round((t - side * 6 - noon) / 24); // the noon this event belongs to
        if (side == 0) {
            return noon;
        }
        double phi = Math.toRadians(lat);
        if (Double.isNaN(alt)) {
            alt = Math.toDegrees(Math.atan(1 / (method.asrFactor + Math.tan(Math.abs(phi - decl)))));
        }
        double cosH = (Math.sin(Math.toRadians(alt)) - Math.sin(phi) * Math.sin(decl))
                / (Math.cos(phi) * Math.cos(decl));
        return noon + side * Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15;
    }
}
