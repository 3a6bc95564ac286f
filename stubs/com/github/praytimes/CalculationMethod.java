// Small stand-in for an outside prayer-times library, written for this app.
package com.github.praytimes;

public enum CalculationMethod {
    // Institute of Geophysics, University of Tehran; midnight = halfway from sunset to next Fajr
    Tehran(17.7, 14, 4.5, 1);

    final double fajrAngle, ishaAngle, maghribAngle, asrFactor;

    CalculationMethod(double fajrAngle, double ishaAngle, double maghribAngle, double asrFactor) {
        this.fajrAngle = fajrAngle;
        this.ishaAngle = ishaAngle;
        this.maghribAngle = maghribAngle;
        this.asrFactor = asrFactor;
    }
}
