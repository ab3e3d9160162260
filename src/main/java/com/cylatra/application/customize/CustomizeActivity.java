package com.cylatra.application.customize;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cylatra.application.DialogHelper;
import com.cylatra.application.ads.interstitial.InterstitialManager;
import com.cylatra.application.nativeads.admob.AdmobBannerHider;
import com.cylatra.application.nativeads.admob.AdmobNativeBanner;
import com.cylatra.application.RatingPrefs;
import com.cylatra.overlay.R;
import com.cylatra.config.Config;
import com.cylatra.config.PreferencesProvider;

import java.lang.ref.WeakReference;

/**
 * Base for customize screens. Leaving goes through an interstitial, and the real back navigation
 * runs only once the ad network reports it has finished.
 */
public abstract class CustomizeActivity extends AppCompatActivity
{

    protected Config settings;

    @Override
    protected void onResume()
    {
        super.onResume();
        
        InterstitialManager.SAVING_MESSAGE.showAd();
        
        // Registered on every resume so the singleton's listener points at the live activity.
        // onPause clears it when this screen finishes, before an earlier screen resumes and
        // registers its own, so the singleton holds no reference after destroy.
        InterstitialManager.SAVING_MESSAGE.setFinishListener(new InterstitialManager.FinishListener(){
			@Override
			public void onFinished(InterstitialManager.AdNetwork network) {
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
    	boolean is_test = this.getResources().getBoolean(R.bool.is_test);
    	if ( is_test || RatingPrefs.FeatureFlags.get() )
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
    	InterstitialManager.SAVING_MESSAGE.showInterstitial(CustomizeActivity.this);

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
    protected void onPause()
    {
    	super.onPause();

    	if (isFinishing())
    	{
    		InterstitialManager.SAVING_MESSAGE.setFinishListener(null);
    	}
    }

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	
    	AdmobNativeBanner.instance.releaseAll();
    }
    
    /**
     * The activity is passed only through a weak reference.
     */
    protected void registerListener()
    {
        AdmobBannerHider.getInstance().load(new WeakReference<>(this), null, AdmobNativeBanner.instance);
    }

}
