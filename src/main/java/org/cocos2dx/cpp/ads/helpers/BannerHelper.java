/*
 * Manages one adaptive banner anchored at the bottom centre of the activity's root FrameLayout.
 * createAd replaces any previous AdView with a new hidden one and starts its load. The shared
 * listener reports success or failure to AdsHelper, then applies either a pending removal or the
 * last requested visibility. setVisible and remove may be called before a view exists or while it
 * loads: visibility is remembered in _bVisible, and a removal made during loading is finished by
 * the load callbacks. The GL thread is notified through AdsJniHelper when the banner shows or
 * hides.
 */
package org.cocos2dx.cpp.ads.helpers;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import org.cocos2dx.cpp.ads.AdsJniHelper;
import org.cocos2dx.cpp.ads.TaichiEvent;
import org.cocos2dx.cpp.sdk.MyGameDelegate;

public class BannerHelper extends AdsHelper {
    
    /**
     * Converts the width in pixels to dp for the adaptive size. On a Chromebook the width comes
     * from the screen height at a 720:1280 ratio, scaled by 1.2 and capped at 720 px. A height of
     * 1080 gives 729, capped to 720, which at density 2 requests a banner 360 dp wide.
     */
    private static AdSize getAdSize() {
        final Display defaultDisplay = AdsHelper._activity.getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        
        float widthPixels = outMetrics.widthPixels;
        final float density = outMetrics.density;
        if (MyGameDelegate.isChromeBook()) {
            widthPixels = outMetrics.heightPixels * 720.0f / 1280.0f * 1.2f;
            if (widthPixels > 720.0f) {
                widthPixels = 720.0f;
            }
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AdsHelper._activity, (int)(widthPixels / density));
    }
    
    public static int getBannerViewHeight() {
        // Converts the ad's dp height to pixels, rounded to nearest: 50 dp at density 2.75 is
        // 137.5, and adding 0.5 then truncating gives 138.
        return (int)(getAdSize().getHeight() * AdsHelper._activity.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
    }
    
    private FrameLayout _layout = null;
    private boolean _bVisible = true;
    private AdView bannerView = null;
    private AdListener adListener = null;
    
    public BannerHelper() {
        // Needs AdsHelper.initialize to have run, and casts the decor root view to FrameLayout.
        this._layout = (FrameLayout)AdsHelper._activity.getWindow().getDecorView().getRootView();
    }
    
    private void initAdListener() {
        if (adListener != null) {
            return;
        }
        
        adListener = new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
            
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
            
            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                Log.d("AdmobAdsDelegate", "Banner onAdFailedToLoad -> " + loadError);
                // switchAdId runs before doLoadFailed, so any id change is in place before the
                // helper is queued for reload.
                switchAdId();
                doLoadFailed();
                // As in the loaded callback: a banner removed while loading is torn down now.
                if (_bForbidState) {
                    remove();
                }
            }
            
            @Override
            public void onAdImpression() {
                super.onAdImpression();
                TaichiEvent.send_bannerImpression();
            }
            
            @Override
            public void onAdLoaded() {
                // doLoadSucceeded comes first so that _bIsLoading is false, which remove needs in
                // order to destroy the view. It also lets setVisible see _bIsLoad as true and
                // report the banner as shown.
                doLoadSucceeded();
                if (_bForbidState) {
                    remove();
                } else {
                    setVisible(_bVisible);
                }
            }
            
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        };
    }
    
    @Override
    protected void createAd() {
        // Only one AdView lives in the layout: the previous one is removed and destroyed before a
        // new one is built.
        if (bannerView != null) {
            _layout.removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
        }
        Log.i("AdmobAdsDelegate", "Banner createAd AdId");
        initAdListener();
        bannerView = new AdView(AdsHelper._activity);
        bannerView.setAdSize(getAdSize());
        bannerView.setAdUnitId(_curAdId);
        bannerView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull final AdValue adValue) {
                TaichiEvent.do_send_ad_paid(adValue, AdmobType.AD_Banner);
            }
        });
        // The height is fixed to the computed banner height in pixels, and the width wraps the ad.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, getBannerViewHeight());
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bannerView.setLayoutParams(layoutParams);
        bannerView.setAdListener(adListener);
        // The view starts hidden, and onAdLoaded reveals it through setVisible if it is still
        // wanted.
        bannerView.setVisibility(View.GONE);
        _layout.addView(bannerView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
    }
    
    protected final void glBannerHide() {
        AdsHelper._activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdsJniHelper.onBannerHide();
            }
        });
    }
    
    protected final void glBannerShow() {
        AdsHelper._activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdsJniHelper.onBannerShow();
            }
        });
    }
    
    @Override
    public void remove() {
        super.remove();
        // While loading, teardown is left to the load callbacks, which check _bForbidState.
        if (bannerView == null || _bIsLoading) {
            return;
        }
        // Teardown runs on the UI thread, where createAd added the view.
        AdsHelper._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerHelper.this._layout.removeView(BannerHelper.this.bannerView);
                BannerHelper.this.bannerView.destroy();
                BannerHelper.this.bannerView = null;
            }
        });
    }
    
    public void setVisible(final boolean bVisible) {
        // The request is stored even without a view, so a banner that finishes loading later takes
        // this visibility.
        this._bVisible = bVisible;
        if (bannerView == null) {
            return;
        }
        // The field is read when the Runnable runs, so when several calls are pending the last
        // request wins.
        AdsHelper._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A removal that ran first has dropped the view; the GL side still hears below.
                if (BannerHelper.this.bannerView != null) {
                    BannerHelper.this.bannerView.setVisibility(BannerHelper.this._bVisible ? View.VISIBLE : View.GONE);
                }
                // The GL side hears "shown" only when the ad is loaded and visible; a hidden or
                // unloaded banner is reported as hidden.
                if (BannerHelper.this._bIsLoad && BannerHelper.this._bVisible) {
                    BannerHelper.this.glBannerShow();
                } else {
                    BannerHelper.this.glBannerHide();
                }
            }
        });
    }
    
    @Override
    protected void showAd() {
    
    }
}
