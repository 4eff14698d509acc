// Stand-in for Play Services' LocationRequest.
package com.google.android.gms.location;

public class LocationRequest {

    long interval;
    long fastestInterval;
    int priority;

    public LocationRequest a(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest b(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }
}
