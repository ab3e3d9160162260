// Stand-in for the Google Mobile Ads AdMobAdapter: no ad server exists here; used only as a key.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
