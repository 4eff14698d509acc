// Stand-in for AdMob's AdRequest, built by its Builder c_2.a.
package com.google.android.gms.ads;

public class c_2 {

    public static class a {
        public c_2 a() {
            return new c_2();
        }
    }
}
