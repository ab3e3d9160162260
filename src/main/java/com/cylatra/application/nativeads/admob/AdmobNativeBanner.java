/*
 * Keeps one shared AdQueue whose mediation chain holds a single node, the AdMob banner option. The
 * constructor builds that node and calls onInit, which walks the chain into ads and rejects
 * repeated nodes. showAll starts display from the chain head. findAd matches a string resource
 * against a second resource and returns the head only when the two are equal.
 */
package com.cylatra.application.nativeads.admob;

import android.app.Activity;
import android.util.Log;

import com.cylatra.application.App;
import com.cylatra.application.ads.core.AdNode;
import com.cylatra.application.ads.core.AdNode.AdFinishedListener;
import com.cylatra.application.ads.core.AdQueue;
import com.cylatra.overlay.R;

import java.lang.ref.WeakReference;

public class AdmobNativeBanner extends AdQueue {
    /**
     * Created when the class loads, so onInit has already filled ads before any caller can read
     * instance.
     */
    public static final AdQueue instance = new AdmobNativeBanner(R.string.admob_ad_banner_mrec_options);
    AdNode mediator;
    private final AdNode head;
    private final int bannerId;

    private AdmobNativeBanner(int bannerId) {
        this.bannerId = bannerId;
        this.head = new AdmobBannerSupport.AdmobBannerOption(this.bannerId).setName("ADMOB_BANNER");
        // onInit runs at the end of the constructor, after head is set, because it reads head.
        onInit();
    }

    /*
     * To display ad from all option queue
     */
    @Override
    public void showAll(final WeakReference<Activity> activity, final AdFinishedListener listener) {
        if (mediator != null)
            mediator.show(activity, listener);
    }


    @Override
    protected AdNode findAd(int adId) {
        // The id is resolved through the app's resources, so matching is done on the string values
        // rather than on the resource ids.
        String ad = App.getInstance().getString(adId);
        if (ad == null) {
            return null;
        }

        if (ad.equals(App.getInstance().getString(R.string.open_native_admob_banner))) {
            return head;
        }
        return null;
    }

    @Override
    public void onInit() {
        // setup the mediation queue
        mediator = head;
        // Clearing next makes the chain a single node, so the loop below never runs and ads ends
        // up holding just head.
        mediator.setNext(null);

        ads.add(mediator);
        AdNode currAd = mediator;
        while (currAd.next != null) {
            // Without this check, a chain whose nodes link back to an earlier one would loop
            // forever while filling ads.
            if (ads.contains(currAd.next))
                throw new RuntimeException("Circular dependency in native open mediation");

            ads.add(currAd.next);
            currAd = currAd.next;
        }
        Log.d("TAG", "native ad display all " + ads.toString());
    }
}
