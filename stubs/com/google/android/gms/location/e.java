// Stand-in for Play Services' LocationServices: e.a is the location API that the client's builder adds,
// e.b the fused location API, handed on to Android's LocationManager and its GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.google.android.gms.common.api.f;

import java.util.HashMap;
import java.util.Map;

public class e {

    public static final Object a = "LocationServices.API";
    public static final e b = new e();

    private final Map<d, LocationListener> listeners = new HashMap<>();

    private static LocationManager manager(f client) {
        return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location a(f client) {
        return manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void a(f client, LocationRequest request, d listener) {
        android.location.LocationRequest androidRequest = new android.location.LocationRequest.Builder(request.interval)
                .setMinUpdateIntervalMillis(request.fastestInterval)
                .setQuality(request.priority)
                .build();
        manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, androidRequest,
                client.context.getMainExecutor(), listeners.computeIfAbsent(listener, l -> l::a));
    }

    public void a(f client, d listener) {
        LocationListener registered = listeners.remove(listener);
        if (registered != null) {
            manager(client).removeUpdates(registered);
        }
    }
}
