/*
 * Loads one native ad and shows it as a full-screen overlay that stands in for an interstitial or
 * a rewarded ad, as chosen through setType. createAd builds an AdLoader whose listener stores the
 * ad in mNativeAd and reports to the base class. showAd inflates a layout into the window's root
 * FrameLayout, binds the ad to its template view and reveals a close button after a three-second
 * countdown. Closing destroys the ad, removes the overlay, reports to the game on the GL thread
 * and calls reload. mNativeAd and mView are shared by the loader, showAd, the close handler and
 * remove.
 */
package org.cocos2dx.cpp.ads.helpers;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blockpuzzle.jewel.diamond.R;
import com.calrodex.gamesdk.AdSdk.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.Locale;

import org.cocos2dx.cpp.ads.AdsJniHelper;
import org.cocos2dx.cpp.ads.TaichiEvent;
import org.cocos2dx.cpp.sdk.MyGameDelegate;

public class NativeAdHelper extends AdsHelper {
    private AdLoader mAdLoader = null;
    private NativeAd mNativeAd = null;
    private View mView = null;
    /**
     * Taken once in the constructor from the static _activity, which must therefore be set before
     * a NativeAdHelper is built.
     */
    private final FrameLayout mFrameLayout;
    /**
     * Decides which game callback a close maps to, and the type tagged on paid, show and close
     * events. AD_Unknow sends the game no close callback.
     */
    private AdmobType _nativeType = AdmobType.AD_Unknow;

    public NativeAdHelper() {
        mFrameLayout = (FrameLayout) _activity.getWindow().getDecorView().getRootView();
    }

    /**
     * bDismissed true means the user closed the overlay with its button, which for the rewarded
     * type counts as a completed reward; false counts as cancelled. The full type ignores the
     * flag, and any other type sends nothing.
     */
    private void glNativeAdsClosed(boolean bDismissed) {
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (_nativeType == AdmobType.AD_NativeFull) {
                    AdsJniHelper.onInterstitialClosed();
                } else if (_nativeType == AdmobType.AD_NativeReward) {
                    if (bDismissed) {
                        AdsJniHelper.onRewardedAdCompleteed();
                    } else {
                        AdsJniHelper.onRewardedAdCanceled();
                    }
                }
            }
        });
    }

    @Override
    protected void createAd() {
        if (mNativeAd != null) {
            // Not loading any more, or every later load would wait on this one.
            _bIsLoading = false;
            return;
        }

        mAdLoader = new AdLoader.Builder(_activity, _curAdId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The ad is taken only once the loader reports no load still in progress.
                        // A callback that arrives while loading is logged and dropped, leaving the
                        // field and load state as they were.
                        if (!mAdLoader.isLoading()) {
                            Log.e("AdmobAdsDelegate", "Native onNativeAdLoaded");
                            mNativeAd = nativeAd;
                            MyGameDelegate.doEventByName("ad_nativeFull_loaded");

                            doLoadSucceeded();
                        } else {
                            Log.e("AdmobAdsDelegate", "Native onNativeAdLoaded2");
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("AdmobAdsDelegate", "Native onAdFailedToLoad");
                        mNativeAd = null;
                        MyGameDelegate.doEventByName("ad_nativeFull_loadFailed");
                        // As with interstitials, switchAdId runs before doLoadFailed, so a retry
                        // it starts sees the switched _curAdId.
                        switchAdId();
                        doLoadFailed();
                    }

                    @Override
                    public void onAdClicked() {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdLoader.loadAd(adRequest);
    }

    @Override
    protected void showAd() {
        // With no ad, a cancel-style close is reported so the game never waits, and a new load
        // starts.
        if (mNativeAd == null) {
            glNativeAdsClosed(false);
            reload();
            return;
        }

        // Inflated with no parent and then added to the root layout, so it draws over the whole
        // window.
        mView = _activity.getLayoutInflater().inflate(R.layout.gnt_native_medium_view, null);
        mFrameLayout.addView(mView);

        // The empty click listener makes the overlay clickable, so it consumes taps instead of
        // letting them reach the game view beneath.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        final View closeButton = mView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In order, the ad is destroyed and cleared, the overlay removed, the close event
                // sent, the game told the ad was watched through (true), and a new load begun.
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("AdmobAdsDelegate", "Native onAdClosed");
                        mNativeAd.destroy();
                        mNativeAd = null;

                        mFrameLayout.removeView(mView);
                        _bIsLoad = false;

                        TaichiEvent.send_nativeFull_closed(_nativeType);

                        glNativeAdsClosed(true);
                        reload();
                    }
                });
            }
        });

        // The close button stays hidden until the countdown ends
        closeButton.setVisibility(View.GONE);
        // Countdown length in seconds; the timer below runs TIME_COUNT_DOWN * 1000 ms and ticks
        // every 1000 ms.
        final int TIME_COUNT_DOWN = 3;

        final TextView timeText = mView.findViewById(R.id.text_time);
        timeText.setText(String.format(Locale.ENGLISH, "%ds", TIME_COUNT_DOWN));
        CountDownTimer countDownTimer = new CountDownTimer(TIME_COUNT_DOWN * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, so, for example, 2400 ms left
                // shows as 2s, not 3s.
                String text = String.format(Locale.ENGLISH, "%ds", millisUntilFinished / 1000);
                timeText.setText(text);
            }

            @Override
            public void onFinish() {
                // At the end of the countdown, the timer text is hidden and the close button
                // appears in its place.
                timeText.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer.start();

        TemplateView template = mView.findViewById(R.id.template_view);
        // The listener reads _nativeType when each event fires, so it uses whatever type is set at
        // that moment.
        mNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue value) {
                TaichiEvent.do_send_ad_paid(value, _nativeType);
            }
        });
        template.setNativeAd(mNativeAd);

        // Sent after the overlay is built, with the ad format derived from _nativeType.
        MyGameDelegate.doEventByValue("ad_nativeFull_showed", "ad_format", TaichiEvent.getAdFormat(_nativeType));
    }

    @Override
    public void remove() {
        super.remove();

        if (mNativeAd == null)
            return;
        // The ad is destroyed and cleared on the UI thread, matching the close path. An overlay
        // still on screen goes with it, and the game hears it closed without dismissal.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNativeAd.destroy();
                mNativeAd = null;
                // The parent check skips an overlay that is already detached, so it is neither
                // removed nor reported twice.
                if (mView != null && mView.getParent() == mFrameLayout) {
                    mFrameLayout.removeView(mView);
                    glNativeAdsClosed(false);
                }
            }
        });
    }

    /**
     * Call before showAd so that its close, paid and show events carry the intended type.
     */
    public void setType(AdmobType type) {
        _nativeType = type;
    }
}
