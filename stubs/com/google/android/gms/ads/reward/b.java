// Stand-in for AdMob's RewardedVideoAd: a request loads it at once, with no network;
// showing it uses it up and grants the listener its reward.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.c_2;

public class b {

    private c listener;
    private boolean loaded;

    public void a(c listener) {
        this.listener = listener;
    }

    public void a(String adUnitId, c_2 request) {
        loaded = true;
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        loaded = false;
        listener.a(new a());
    }
}
