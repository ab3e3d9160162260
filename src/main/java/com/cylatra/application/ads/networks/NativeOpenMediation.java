/*
 * Builds the fallback chain for the native slot from string resources. findAd maps a resource
 * whose text names a network to one of three nodes. onInit links each node to its configured
 * successor and lists the chain from the first one, and showAll starts that first node. mrec and
 * mrecApplyImage differ only in the banner's ad unit resource.
 */
package com.cylatra.application.ads.networks;

import android.app.Activity;
import android.util.Log;

import com.cylatra.application.App;
import com.cylatra.application.ads.core.AdNode;
import com.cylatra.application.ads.core.AdQueue;
import com.cylatra.overlay.R;

import java.lang.ref.WeakReference;

public class NativeOpenMediation extends AdQueue {

    public static final AdQueue mrec = new NativeOpenMediation(R.string.admob_ad_banner_mrec);
    public static final AdQueue mrecApplyImage = new NativeOpenMediation(R.string.admob_ad_banner_mrec_apply_image);

    private final AdNode admobBanner;
    private final AdNode admobNativeAdvanced = new NativeAdTypes.NativeAdvancedAd(R.string.admob_ad_native_advanced_main).setName("ADMOB_NATIVE_ADVANCED");
    private final AdNode crossPromo = new NativeAdTypes.CrossPromoNativeAd(R.string.no_id).setName("CROSS_PROMO");
    private final int bannerId;

    private NativeOpenMediation(int resourceId) {
        bannerId = resourceId;
        admobBanner = new NativeAdTypes.BannerNativeAd(bannerId).setName("ADMOB_BANNER");
        // The field initializers for the other two nodes have already run and admobBanner is set
        // just above, so all three nodes exist when onInit links them.
        onInit();
    }

    @Override
    public void showAll(WeakReference<Activity> parentActivity, AdNode.AdFinishedListener adFinishedListener) {
        final AdNode start = findAd(R.string.first_open_native);
        if (start != null) start.show(parentActivity, adFinishedListener);
    }

    @Override
    protected AdNode findAd(int adNameResourceId) {
        // Compares resource text, so a name that matches none of the three known strings yields
        // null, which ends a chain.
        String adName = App.getInstance().getString(adNameResourceId);
        if (adName == null) return null;

        if (adName.equals(App.getInstance().getString(R.string.open_native_admob_banner)))
            return admobBanner;
        if (adName.equals(App.getInstance().getString(R.string.open_native_admob_native_advanced)))
            return admobNativeAdvanced;
        if (adName.equals(App.getInstance().getString(R.string.open_native_cross_promo)))
            return crossPromo;
        return null;
    }

    @Override
    public void onInit() {
        admobBanner.setNext(findAd(R.string.next_open_native_admob_banner));
        admobNativeAdvanced.setNext(findAd(R.string.next_open_native_admob_native_advanced));
        crossPromo.setNext(findAd(R.string.next_open_native_cross_promo));

        AdNode ad_current = findAd(R.string.first_open_native);

        // Collect the fallback chain starting at the first configured ad
        ads.add(ad_current);
        while (ad_current.next != null) {
            // contains compares by identity, since AdNode does not override equals; for example,
            // banner→crossPromo→banner adds banner, then crossPromo, then finds banner already
            // listed and throws.
            if (ads.contains(ad_current.next))
                throw new RuntimeException("Circular dependency in native open mediation");
            ads.add(ad_current.next);
            ad_current = ad_current.next;
        }
        Log.d("TAG", "native ad display all " + ads.toString());
    }
}
