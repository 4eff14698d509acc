// Stand-in for AdMob's RewardedVideoAdListener.
package com.google.android.gms.ads.reward;

public interface c {

    void B_();

    void C_();

    void D_();

    void E_();

    void F_();

    void a(a reward);

    void a_(int errorCode);

    void d();
}
