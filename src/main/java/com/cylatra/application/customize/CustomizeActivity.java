package com.cylatra.application.customize;

import android.view.View;

import com.cylatra.application.DialogHelper;
import com.cylatra.application.ads.interstitial.InterstitialManager;
import com.cylatra.application.nativeads.admob.AdmobBannerHider;
import com.cylatra.application.nativeads.admob.AdmobNativeBanner;
import com.cylatra.application.features.FeatureFlags;
import com.cylatra.overlay.AppResources;
import com.cylatra.settings.Config;
import com.cylatra.settings.PreferencesProvider;

import java.lang.ref.WeakReference;

/**
 * Base for customize screens. Leaving goes through an interstitial, and the real back navigation
 * runs only once the ad network reports it has finished.
 */
public abstract class CustomizeActivity extends ActivityBase
{

    protected Config settings;

    @Override
    protected void onResume()
    {
        super.onResume();
        
        InterstitialManager.INSTANCE.showAd();
        
        // Registered on every resume so the singleton's listener points at the live activity.
        // onDestroy clears it, so the singleton holds no reference after destroy.
        InterstitialManager.INSTANCE.setFinishListener(new InterstitialManager.FinishListener(){
			@Override
			public void onFinishRequested(InterstitialManager.AdNetwork network) {
				onExitRequested(network);
				
			}
        	
        });
    }

    /**
     * Settings are saved before leaving on both paths.
     */
    protected void checkBeforeExit()
    {
        // Test builds, or an enabled flag, save and leave without the ad dialog.
    	boolean is_test = this.getResources().getBoolean(AppResources.bool.is_test);
    	if ( is_test || FeatureFlags.isEnabled() )
    	{
    		PreferencesProvider.save(CustomizeActivity.this, settings);
            super.onBackPressed();
    		return;
    	}
    	
        // Show ad dialog, then navigate back
        DialogHelper.show(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCloseTapped(v);
				
			}
           
        });
    }

    /**
     * Saves first. Going back happens later, in onExitRequested, once the interstitial reports it
     * is finished.
     */
    private void onCloseTapped(View v)
    {
        // Show interstitial, and navigate back when it closes
    	PreferencesProvider.save(CustomizeActivity.this, settings);
    	InterstitialManager.INSTANCE.showInterstitial(CustomizeActivity.this);

    }
    
    /**
     * Calls the base class's back handling directly and skips any onBackPressed override, so
     * exiting does not run checkBeforeExit again.
     */
    private void onExitRequested(InterstitialManager.AdNetwork n)
    {
    	 super.onBackPressed();

    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	
    	InterstitialManager.INSTANCE.setFinishListener(null);
    	AdmobNativeBanner.INSTANCE.destroy();
    }
    
    /**
     * The activity is passed only through a weak reference.
     */
    protected void registerListener()
    {
        AdmobBannerHider.getInstance().show(new WeakReference<>(this), null, AdmobNativeBanner.INSTANCE);
    }

}
