// Small stand-in for an outside prayer-times library, written for this app.
package com.github.praytimes;

/**
 * Holds a fixed latitude, longitude and elevation; elevation defaults to zero.
 */
public class Coordinate {
    private final double latitude, longitude, elevation;

    public Coordinate(double latitude, double longitude) {
        this(latitude, longitude, 0);
    }

    public Coordinate(double latitude, double longitude, double elevation) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.elevation = elevation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getElevation() {
        return elevation;
    }
}
