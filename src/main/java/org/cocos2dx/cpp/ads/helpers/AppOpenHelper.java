/*
 * Loads and shows one portrait app-open ad at a time, on top of AdsHelper's load state. createAd
 * requests an ad unless one is already held. The load callback stores the ad, attaches a paid
 * listener that forwards revenue to TaichiEvent, and marks the helper loaded. Showing installs the
 * content callback, which drops the ad once shown and queues the helper for reload on dismissal or
 * show failure. Both callbacks are built once, on first use, and then reused.
 */
package org.cocos2dx.cpp.ads.helpers;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.cocos2dx.cpp.ads.TaichiEvent;

public class AppOpenHelper extends AdsHelper {
    
    private AppOpenAd.AppOpenAdLoadCallback _loadCallback;
    private FullScreenContentCallback _contentCallback;
    
    private boolean _isShowingAd = false;
    private AppOpenAd _appOpenAd = null;
    
    public AppOpenHelper() {
        _contentCallback = null;
    }
    
    private void initContentCallback() {
        if (_contentCallback != null) {
            return;
        }
        
        _contentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Only dismissal clears the showing flag, so showAd refuses a second show until
                // then.
                AppOpenHelper.this._isShowingAd = false;
                AppOpenHelper.this.reload();
            }
            
            @Override
            public void onAdFailedToShowFullScreenContent(final AdError adError) {
                // The ad that failed is dropped, so createAd's null check lets a fresh one load.
                AppOpenHelper.this._bIsLoad = false;
                AppOpenHelper.this._appOpenAd = null;
                AppOpenHelper.this.reload();
            }
            
            @Override
            public void onAdShowedFullScreenContent() {
                AppOpenHelper.this._isShowingAd = true;
                AppOpenHelper.this._bIsLoad = false;
                AppOpenHelper.this._appOpenAd = null;
            }
        };
    }
    
    private void initLoadCallback() {
        if (_loadCallback != null) {
            return;
        }
        
        _loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull final LoadAdError loadAdError) {
                Log.i("AdmobAdsDelegate", "AppOpen onAdFailedToLoad " + loadAdError.toString());
                AppOpenHelper.this.doLoadFailed();
            }
            
            @Override
            public void onAdLoaded(@NonNull final AppOpenAd ad) {
                Log.i("AdmobAdsDelegate", "AppOpen onAdLoaded");
                AppOpenHelper.this._appOpenAd = ad;
                AppOpenHelper.this._appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull final AdValue adValue) {
                        TaichiEvent.do_send_ad_paid(adValue, AdmobType.AD_AppOpen);
                    }
                });
                AppOpenHelper.this.doLoadSucceeded();
            }
        };
    }
    
    @Override
    protected void createAd() {
        if (_appOpenAd != null) {
            // Not loading any more, or every later load would wait on this one.
            _bIsLoading = false;
            return;
        }
        
        Log.d("AdmobAdsDelegate", "AppOpen createAd");
        
        initLoadCallback();
        
        AdRequest adRequest = new AdRequest.Builder().build();
        AppOpenAd.load(AdsHelper._activity, _curAdId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, _loadCallback);
    }
    
    /**
     * True from the moment the ad is shown until it is dismissed; a show failure does not set it.
     */
    public boolean isShowing() {
        return _isShowingAd;
    }
    
    @Override
    public void remove() {
        super.remove();
    }
    
    @Override
    protected void showAd() {
        if (_isShowingAd) {
            return;
        }
        initContentCallback();
        _appOpenAd.setFullScreenContentCallback(_contentCallback);
        _appOpenAd.show(AdsHelper._activity);
    }
}
