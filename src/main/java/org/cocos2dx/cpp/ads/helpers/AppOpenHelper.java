package org.cocos2dx.cpp.ads.helpers;

import android.util.Log;

import androidx.annotation.NonNull;

import org.cocos2dx.cpp.ads.TaichiEvent;

import v.g;
import v.i_2;
import v.m_2;
import v.n_2;
import v.r_2;

import x.a_2;

/**
 * Loads one app-open ad at a time and drops it once shown, so each loaded ad is shown at most
 * once.
 */
public class AppOpenHelper extends AdsHelper {
    
    private a_2.a_3 _loadCallback;
    private m_2 _contentCallback;
    
    private boolean _isShowingAd = false;
    private a_2 _appOpenAd = null;
    
    public AppOpenHelper() {
        _contentCallback = null;
    }
    
    private void initContentCallback() {
        if (_contentCallback != null) {
            return;
        }
        
        _contentCallback = new m_2() {
            // dismissed
            @Override
            public void b() {
                AppOpenHelper.this._isShowingAd = false;
                // Queues a reload after dismissal, because the ad was dropped when it showed.
                AppOpenHelper.this.reload();
            }
            
            // failed to show
            @Override
            public void c(final v.a_2 adError) {
                // The ad that failed is dropped, so createAd's null check lets a fresh one load.
                AppOpenHelper.this._bIsLoad = false;
                AppOpenHelper.this._appOpenAd = null;
                AppOpenHelper.this.reload();
            }
            
            // showed
            @Override
            public void e() {
                AppOpenHelper.this._isShowingAd = true;
                // Clears the ad when it shows, so createAd's null check allows a fresh load and
                // show cannot reuse it.
                AppOpenHelper.this._bIsLoad = false;
                AppOpenHelper.this._appOpenAd = null;
            }
        };
    }
    
    private void initLoadCallback() {
        if (_loadCallback != null) {
            return;
        }
        
        _loadCallback = new a_2.a_3() {
            @Override
            public void a(@NonNull final n_2 loadAdError) {
                Log.i("AdmobAdsDelegate", "AppOpen onAdFailedToLoad " + loadAdError.f());
                AppOpenHelper.this.doLoadFailed();
            }
            
            @Override
            public void b(@NonNull final a_2 ad) {
                Log.i("AdmobAdsDelegate", "AppOpen onAdLoaded");
                AppOpenHelper.this._appOpenAd = ad;
                // The paid listener is attached on load, so revenue is reported for every ad that
                // loads.
                AppOpenHelper.this._appOpenAd.d(new r_2() {
                    @Override
                    public void a(@NonNull final i_2 adValue) {
                        TaichiEvent.do_send_ad_paid(adValue, AdmobType.AD_AppOpen);
                    }
                });
                AppOpenHelper.this.doLoadSucceeded();
            }
        };
    }
    
    @Override
    protected void createAd() {
        // A loaded ad that has not been shown is kept, so no new request is made.
        if (_appOpenAd != null) {
            // Not loading any more, or every later load would wait on this one.
            _bIsLoading = false;
            return;
        }
        
        Log.d("AdmobAdsDelegate", "AppOpen createAd");
        
        initLoadCallback();
        
        g adRequest = new g.a_2().c();
        a_2.b(AdsHelper._activity, _curAdId, adRequest, 1, _loadCallback);
    }
    
    public boolean isShowing() {
        return _isShowingAd;
    }
    
    @Override
    public void remove() {
        super.remove();
    }
    
    @Override
    protected void showAd() {
        // Prevents a second show while one is on screen.
        if (_isShowingAd) {
            return;
        }
        // The content callback must be attached before showing, or dismissal would not trigger a
        // reload.
        initContentCallback();
        _appOpenAd.c(_contentCallback);
        _appOpenAd.e(AdsHelper._activity);
    }
}
