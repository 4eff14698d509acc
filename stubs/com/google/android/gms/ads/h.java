// Stand-in for AdMob's MobileAds: there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.b;

public class h {

    public static void a(Context context, String appId) {
    }

    public static b a(Context context) {
        return new b();
    }
}
