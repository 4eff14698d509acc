// Stand-in for Play Services' LocationServices: the fused location API, handed on to Android's LocationManager
// and its GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    public static final Object API = "LocationServices.API";
    public static final LocationServices FusedLocationApi = new LocationServices();

    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        return manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /**
     * Uses only the GPS provider and never checks that the client is connected; the real fused API
     * mixes location sources and fails on an unconnected client.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        android.location.LocationRequest androidRequest = new android.location.LocationRequest.Builder(request.interval)
                .setMinUpdateIntervalMillis(request.fastestInterval)
                .setQuality(request.priority)
                .build();
        manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, androidRequest,
                client.context.getMainExecutor(), listeners.computeIfAbsent(listener, l -> l::onLocationChanged));
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener registered = listeners.remove(listener);
        if (registered != null) {
            manager(client).removeUpdates(registered);
        }
    }
}
