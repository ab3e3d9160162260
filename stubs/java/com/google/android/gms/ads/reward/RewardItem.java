// Stand-in for the Google Mobile Ads RewardItem: no ad server exists here.
package com.google.android.gms.ads.reward;

/**
 * No type or amount here, unlike the real one.
 */
public interface RewardItem {
}
