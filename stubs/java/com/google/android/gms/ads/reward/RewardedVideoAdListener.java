// Stand-in for the Google Mobile Ads RewardedVideoAdListener: no ad server exists here.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    /** Loaded. */
    void a();

    /** Opened. */
    void b();

    /** Started. */
    void c();

    /** Closed. */
    void d();

    void onRewarded(RewardItem reward);

    /** Left application. */
    void e();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    /** Completed. */
    void f();
}
