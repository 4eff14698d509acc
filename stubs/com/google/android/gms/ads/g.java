// Stand-in for AdMob's InterstitialAd: a request loads it at once, with no network; showing it uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    private boolean loaded;

    public g(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(c_2 request) {
        loaded = true;
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        loaded = false;
    }
}
