// Small stand-in for an outside prayer-times library, written for this app.
package com.github.praytimes;

public class Clock {
    private final int hour, minute;

    public Clock(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
