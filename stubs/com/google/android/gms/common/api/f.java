// Stand-in for Play Services' GoogleApiClient: connecting succeeds when the device's location is switched on.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.b_2;

import java.util.ArrayList;
import java.util.List;

public class f {

    public final Context context;
    private final List<b> connectionCallbacks;
    private final List<c> failedListeners;

    private f(a builder) {
        context = builder.context;
        connectionCallbacks = builder.connectionCallbacks;
        failedListeners = builder.failedListeners;
    }

    public void b() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isLocationEnabled()) {
            for (b callbacks : connectionCallbacks) {
                callbacks.a(new Bundle());
            }
        } else {
            for (c listener : failedListeners) {
                listener.a(new b_2());
            }
        }
    }

    public void c() {
        // nothing is held open
    }

    public interface b {
        void a(Bundle connectionHint);

        void a(int cause);
    }

    public interface c {
        void a(b_2 result);
    }

    public static class a {
        private final Context context;
        private final List<b> connectionCallbacks = new ArrayList<>();
        private final List<c> failedListeners = new ArrayList<>();

        public a(Context context) {
            this.context = context;
        }

        public a a(b callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public a a(c listener) {
            failedListeners.add(listener);
            return this;
        }

        public a a(Object api) {
            return this;
        }

        public f b() {
            return new f(this);
        }
    }
}
