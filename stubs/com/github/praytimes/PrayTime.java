// Small stand-in for an outside prayer-times library, written for this app.
package com.github.praytimes;

public enum PrayTime {
    FAJR, SUNRISE, DHUHR, ASR, SUNSET, MAGHRIB, ISHA, MIDNIGHT
}
