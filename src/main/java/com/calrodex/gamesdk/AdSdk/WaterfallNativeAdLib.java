/*
 * Loads AdMob native ads for a waterfall run by WaterfallHelper, and shows a loaded ad as an
 * overlay on the activity's root view. loadNativeAd builds an AdLoader on the UI thread with one
 * success listener and one failure listener per request, each carrying that ad's index, priority,
 * queue type and timeout handler id. A success wraps the ad into the helper's queue and updates
 * the round's priority and index state. A failure either moves to the next ad or, for the last
 * index, resets the index and starts a new round after a computed wait. showNativeAd inflates the
 * layout, counts down five seconds before revealing a close button, and reports the close to
 * AdSdk; init must run first.
 */
package com.calrodex.gamesdk.AdSdk;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calrodex.gamesdk.AttrSdk.AttrSdk;
import com.calrodex.gamesdk.BaseSdk.BaseSdk;
import com.calrodex.gamesdk.Firebase.FirebaseManager;
import com.calrodex.gamesdk.Firebase.FirebaseSdk;
import com.calrodex.gamesdk.General.GeneralSdk;
import com.calrodex.gamesdk.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class WaterfallNativeAdLib {

    private static final String TAG = "AdSdk-WaterFall-Native";
    /**
     * Trace name for a single ad request. It is started in startAdLoadTrace and stopped by
     * whichever listener fires.
     */
    private static final String PER_AD_LOAD_TIMER = "req_waterfall_fullad";
    /**
     * Trace name for a whole load round. Success stops it unconditionally; failure stops it only
     * when FirebaseSdk reports it running.
     */
    private static final String ROUND_FULL_AD_LOAD_TIMER = "req_round_waterfall_fullad";
    /**
     * Read once when the class initializes, then attached to every per-ad trace.
     */
    private static final String DEVICE_TOTAL_MEMORY = String.valueOf(GeneralSdk.getTotalMemory());
    private static final boolean SHOW_DEBUG_LOG_FLAG = BaseSdk.isNeedShowLog();
    private static final int AD_CLOSED_SUCCESS = 0;
    private static final int AD_CLOSED_ERROR = -1;
    private WaterfallHelper waterfallHelper;
    private Activity mActivity = null;
    private FrameLayout mFrameLayout = null;
    /**
     * Static and shared by show, close and revenue code. showNativeAd sets it, onNativeAdClosed
     * clears it, and each paid event is labelled by its value at the moment the event fires.
     */
    private static boolean mAsRewardedAd;

    /**
     * Callback for one load request. Its fields are copied from the AdIdObject by
     * createLoadSuccessListener, so each request gets its own instance.
     */
    class LoadSuccessListener implements NativeAd.OnNativeAdLoadedListener {

        String adId;
        int index;
        int priority;
        int adIdType;
        UUID loadHandlerId;

        private void addLoadedAdToQueue(NativeAd nativeAd) {
            WaterfallAdWrapper adWrapper;

            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Adding loaded Ad to queue. Index: " + index);
            }

            // The wrapper carries this request's index and priority along with the ad into the
            // helper's queue.
            adWrapper = new WaterfallAdWrapper(nativeAd, index, priority, 2);
            waterfallHelper.addFullAdWrapper(adWrapper);
        }

        /**
         * An ad is last in its round when its index equals the helper's maximum index for this
         * queue type.
         */
        private boolean isLastAdInRound(int adIdType) {
            return index == waterfallHelper.getAdMaxIndex(adIdType);
        }

        private void setPaidEventListener(NativeAd nativeAd) {
            PaidEventListener paidEventListener;

            paidEventListener = new PaidEventListener();
            // Network name of the adapter that actually filled the request. It is reused as the
            // source name in every revenue report for this ad.
            paidEventListener.adNetworkName = nativeAd.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName();
            paidEventListener.adId = adId;
            nativeAd.setOnPaidEventListener(paidEventListener);
        }

        private void stopAdLoadTraceSuccess() {
            Map<String, String> additionMap = new HashMap<>();

            additionMap.put("loadStatus", "Success");
            FirebaseSdk.stopTrace(PER_AD_LOAD_TIMER, additionMap);

            if(SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Stopped Ad Load Trace with status: Success");
            }
        }

        private void stopRoundLoadTraceSuccess() {
            Map<String, String> additionMap = new HashMap<>();
            additionMap.put("index", String.valueOf(index));
            additionMap.put("adType", "Native");
            additionMap.put("loadStatus", "Success");
            FirebaseSdk.stopTrace(ROUND_FULL_AD_LOAD_TIMER, additionMap);

            if(SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Stopped Round Ad Load Trace with status: Success");
            }
        }

        /**
         * onAdLoaded is called when a native ad is successfully loaded.
         *
         * @param nativeAd The loaded native ad.
         */

        @Override
        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
            if(SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Full Ad load Success. The Ad Index is " + index);
            }

            // The pending timeout for this handler id is cancelled only for ads before the last
            // one, matching the failure path, which also cancels only for non-last ads.
            if(!isLastAdInRound(adIdType)) {
                waterfallHelper.cancelAdTimeoutHandler(loadHandlerId, adIdType);
            }

            stopAdLoadTraceSuccess();
            stopRoundLoadTraceSuccess();

            // The round is marked finished and successful before the ad is queued.
            waterfallHelper.setIsInAdLoadRound(false, adIdType);
            waterfallHelper.setIsAdLoadedSuccessfullyInRound(true, adIdType);

            FirebaseManager.logAdEvent("ad_load_success", "Native");

            // Equal priority also wins because of <=. Example: an ad with priority 5 at index 7,
            // when the round maximum is 3, raises the maximum to 5 and sets the current index to
            // 4.
            if(waterfallHelper.getMaxAdPriorityInRound(adIdType) <= priority) {
                waterfallHelper.setMaxAdPriorityInRound(priority, adIdType);

                if(SHOW_DEBUG_LOG_FLAG) {
                    Log.d(TAG, "onAdLoaded: Set index to " + (index-3));
                }

                waterfallHelper.setCurrentAdIndex(index-3, adIdType);

            }

            // The revenue listener is attached before the ad enters the queue, so it is in place
            // before the ad can be shown.
            setPaidEventListener(nativeAd);
            addLoadedAdToQueue(nativeAd);

        }
    }

    /**
     * Registered through withAdListener. Only load failures are handled here.
     */
    class LoadFailListener extends AdListener {
        int priority;
        int index;
        int adIdType;
        UUID loadHandlerId;

        private boolean isLastAdInRound(int adIdType) {

            if(SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "isLastAdInRound: The index is " + index + " The Ad Max Index of Ad Queue " + adIdType + " is " + waterfallHelper.getAdMaxIndex(adIdType));
            }
            return index == waterfallHelper.getAdMaxIndex(adIdType);
        }

        private void stopAdLoadTraceFail() {
            Map<String, String> additionMap = new HashMap<>();

            additionMap.put("loadStatus", "Fail");
            FirebaseSdk.stopTrace(PER_AD_LOAD_TIMER, additionMap);

            if(SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Stopped Ad Load Trace with status: Fail");
            }
        }

        private void stopRoundLoadTraceFail() {
            Map<String, String> additionMap = new HashMap<>();
            additionMap.put("index", String.valueOf(index));
            additionMap.put("adType", "Native");
            additionMap.put("loadStatus", "Fail");
            FirebaseSdk.stopTrace(ROUND_FULL_AD_LOAD_TIMER, additionMap);

            if(SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Stopped Round Ad Load Trace with status: Fail");
            }
        }

        /**
         * The wait grows by 5000 ms for each consecutive failed round whose error is not no-fill.
         * Example: a stored wait of 10000 becomes 15000 after a network error, while a no-fill
         * resets it to 0.
         */
        private void scheduleNextLoadRound(int errorCode) {
            long waitTime;

            // Error code 3 retries at once; any other error waits 5 seconds longer than before
            waitTime = (errorCode == AdRequest.ERROR_CODE_NO_FILL) ? 0 : waterfallHelper.getLoadWaitTimeBetweenRounds(adIdType) + 5000;

            // The new wait is stored before the next round is started.
            waterfallHelper.setLoadWaitTimeBetweenRounds(waitTime, adIdType);

            waterfallHelper.startLoadAdRound(adIdType);
        }

        private void handleLastAdFailure(LoadAdError error) {
            if(SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Handling failure for last Ad in round, Error: " + error.getMessage());
            }

            // The round trace may not be running, so it is stopped only when FirebaseSdk reports
            // it active.
            if(!FirebaseSdk.isTraceRunning(ROUND_FULL_AD_LOAD_TIMER)) {
                if(SHOW_DEBUG_LOG_FLAG){
                    Log.d(TAG, "onAdFailedToLoad: Round AD Load Trace is not found.");
                }
            } else {
                stopRoundLoadTraceFail();
            }

            // On low-memory devices the next round starts two below the maximum index instead of
            // at 0. Example: a maximum index of 8 restarts at 6.
            if(WaterfallHelper.LOW_MEMORY_DEVICE) {
                waterfallHelper.setCurrentAdIndex(waterfallHelper.getAdMaxIndex(adIdType)-2, adIdType);
            } else {
                waterfallHelper.setCurrentAdIndex(0, adIdType);
            }

            waterfallHelper.setIsInAdLoadRound(false, adIdType);
            // Both flags are set before scheduling, so the helper sees the round as finished and
            // exhausted.
            waterfallHelper.setHasLoadedLastAdInThisRound(true, adIdType);

            scheduleNextLoadRound(error.getCode());
        }

        /**
         * onAdFailedToLoad is called when a native ad fails to load.
         *
         * @param error The error that caused the ad to fail to load.
         */
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError error) {
            if(SHOW_DEBUG_LOG_FLAG) {
                Log.e(TAG, "Native Ad load failed: " + error.getMessage() + " The Ad Index is " + index
                        + " The errorCode is: " + error.getCode());
            }

            stopAdLoadTraceFail();

            // For a non-last ad, the next ad is requested only when cancelling the timeout handler
            // returns true. When it returns false, nothing further is requested from this
            // callback.
            if(!isLastAdInRound(adIdType)) {
                if(waterfallHelper.cancelAdTimeoutHandler(loadHandlerId, adIdType)) {

                    if(SHOW_DEBUG_LOG_FLAG) {
                        Log.d(TAG,"Moving to the next Ad in sequence after failure.");
                    }

                    waterfallHelper.loadNextAd(adIdType);
                }

            } else {
                handleLastAdFailure(error);
            }
        }
    }

    /**
     * Copies priority, index and type from the AdIdObject so the failure callback can locate its
     * place in the waterfall.
     */
    private LoadFailListener createLoadFailListener(AdIdObject adIdObject, UUID loadHandlerId) {

        if(SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "Creating Ad Load Fail Listener for Ad index: "
                    + adIdObject.getIndex() + ", LoadHandlerID: " + loadHandlerId);
        }

        LoadFailListener loadFailListener = new LoadFailListener();
        loadFailListener.priority = adIdObject.getPriority();
        loadFailListener.index = adIdObject.getIndex();
        loadFailListener.adIdType = adIdObject.getAdIdType();
        loadFailListener.loadHandlerId = loadHandlerId;

        return loadFailListener;
    }

    /**
     * Same as the failure factory, but it also keeps the ad unit id for revenue reporting.
     */
    private LoadSuccessListener createLoadSuccessListener(AdIdObject adIdObject, UUID loadHandlerId) {

        if(SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "Creating Ad Load Success Listener for Ad index: " + adIdObject.getIndex() + ", LoadHandlerID: " + loadHandlerId);
        }

        LoadSuccessListener loadSuccessListener = new LoadSuccessListener();
        loadSuccessListener.priority = adIdObject.getPriority();
        loadSuccessListener.index = adIdObject.getIndex();
        loadSuccessListener.adIdType = adIdObject.getAdIdType();
        loadSuccessListener.adId = adIdObject.getAdId();
        loadSuccessListener.loadHandlerId = loadHandlerId;

        return loadSuccessListener;
    }

    /**
     * Static nested class, so it reads the static mAsRewardedAd rather than any instance state.
     */
    static class PaidEventListener implements OnPaidEventListener {
        String adNetworkName;
        String adId;

        /**
         * This method is called when an ad has received paid revenue.
         *
         * @param adValue The ad revenue information.
         */
        @Override
        public void onPaidEvent(@NonNull AdValue adValue) {
            double valueMicros = adValue.getValueMicros();
            // AdMob reports micro-units. Example: 1,250,000 micros becomes 1.25 in the reported
            // currency.
            double revenue = valueMicros / 1000000.0d;
            String currency = adValue.getCurrencyCode();

            if(SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, String.format(Locale.getDefault(), "native onPaidEvent: %f %s", revenue, currency));
            }

            reportPaidRevenue(revenue,currency);

        }

        /**
         * Receives the amount already divided by one million, in currency units.
         */
        private void reportPaidRevenue(double revenue, String currency) {

            // A zero or negative value logs an extra event, but the revenue is still reported
            // below.
            if(revenue <= 0) {
                FirebaseManager.logNullParamEvent("adn_paid_0");
            }

            // The format label depends on whether the ad is currently shown as a rewarded
            // replacement.
            if(mAsRewardedAd) {
                FirebaseManager.logAdRevenue("admob", adNetworkName, "native", "rewarded",
                        adId, revenue, currency, "native");
            } else {
                FirebaseManager.logAdRevenue("admob", adNetworkName, "native", "interstitial",
                        adId, revenue, currency, "native");
            }

            AttrSdk.trackAdRevenue(adNetworkName, "admob", "native",adId, revenue, currency);
            AdSdk.onPaidEvent(revenue, currency, "native", adNetworkName);
        }
    }

    /**
     * Holder idiom: the singleton is created on the first call to getInstance, under the JVM's
     * class-initialization locking.
     */
    private static final class InstanceHolder {
        static final WaterfallNativeAdLib INSTANCE = new WaterfallNativeAdLib();
    }

    private WaterfallNativeAdLib() {}

    public static WaterfallNativeAdLib getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * errorCode reaches AdSdk only on the non-rewarded path. The flag is cleared before the helper
     * decides whether to start another round.
     */
    private void onNativeAdClosed(final int errorCode) {
        if (mAsRewardedAd) {
            AdSdk.onRewardAdViewed();
        } else {
            AdSdk.onFullAdClosed(errorCode);
        }

        mAsRewardedAd = false;
        WaterfallHelper.getInstance().checkWhetherNeedtoLoadNextRound();
    }

    private void onNativeAdClicked() {
        AdSdk.onFullAdClicked("");
    }

    private void onNativeAdImpression() {
        AdSdk.onFullAdImpression("");
    }

    private void onNativeAdLoadedSuccess() {
        AdSdk.onFullAdLoaded();
    }

    private void onNativeAdLoadedFailed(int mErrorCode) {
        AdSdk.onFullAdLoadFailed();
    }

    /**
     * Inflated with attachToRoot false so the root frame supplies the layout params, then added
     * explicitly. A tap anywhere on the view counts as an ad click.
     */
    private View setupNativeAdView() {
        View adView = mActivity.getLayoutInflater()
                .inflate(R.layout.gnt_native_medium_view, mFrameLayout, false);
        mFrameLayout.addView(adView);

        adView.setOnClickListener(view -> onNativeAdClicked());

        return adView;
    }

    private void updateCountdownText(TextView timeText, long millisUntilFinished) {
        // Integer division truncates. Example: 4999 ms shows "4s".
        String time = String.format(Locale.ENGLISH, "%ds", millisUntilFinished / 1000);
        timeText.setText(time);
    }

    private void startCountdownTimer(final View adView) {
        final TextView timeText = adView.findViewById(R.id.text_time);
        // Shows "5s" straight away, before the first tick arrives.
        updateCountdownText(timeText, 5000);

        // A five-second countdown ticking each second. When it finishes, the text is hidden and
        // the close button appears.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdownText(timeText, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timeText.setVisibility(View.GONE);
                adView.findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
            }
        }.start();
    }

    private void setupCloseButton(final View adView, final NativeAd nativeAd) {
        final View button = adView.findViewById(R.id.btn_close);
        // Order matters here: the ad is destroyed and its view removed before listeners are told
        // of the close.
        button.setOnClickListener(view -> mActivity.runOnUiThread(() -> {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "onClickCloseBtn: Native Ad Closed.");
            }
            nativeAd.destroy();
            mFrameLayout.removeView(adView);

            onNativeAdClosed(AD_CLOSED_SUCCESS);
        }));
        // Hidden until the countdown finishes and reveals it.
        button.setVisibility(View.GONE);
    }


    /**
     * Must run before loadNativeAd or showNativeAd, which otherwise log an error and return. The
     * decor view's root is assumed to be a FrameLayout that hosts the ad overlay.
     */
    protected void init(Activity activity) {
        mActivity = activity;
        mFrameLayout = (FrameLayout) mActivity.getWindow().getDecorView().getRootView();
        waterfallHelper = WaterfallHelper.getInstance();

        if(SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "WaterfallNativeAdLib initialized.");
        }
    }

    private void startAdLoadTrace(AdIdObject adIdObject) {

        if(SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "Starting Ad Load Trace for Ad index: " + adIdObject.getIndex());
        }

        Map<String, String> additionMap = new HashMap<>();
        additionMap.put("adType", "Native");
        additionMap.put("index", String.valueOf(adIdObject.getIndex()));
        additionMap.put("totalMemory", DEVICE_TOTAL_MEMORY);
        // Stopped by LoadSuccessListener or LoadFailListener with a status attached.
        FirebaseSdk.startTrace(PER_AD_LOAD_TIMER, additionMap);
    }

    protected void loadNativeAd(AdIdObject adIdObject, final UUID loadHandlerId) {
        if (mActivity == null) {
            Log.e(TAG, "loadNativeAd: WaterFallNativeAdLib is not initialized.");
            return;
        }

        // Loader construction and the request run on the UI thread; fresh listeners are built for
        // each request.
        mActivity.runOnUiThread(() -> {
            if(SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Starting to load Native Ad. Ad index: " + adIdObject.getIndex()
                        + ", LoadHandlerID: " + loadHandlerId);
            }

            LoadSuccessListener loadSuccessListener = createLoadSuccessListener(adIdObject, loadHandlerId);
            LoadFailListener loadFailListener = createLoadFailListener(adIdObject, loadHandlerId);

            AdLoader adLoader = new AdLoader.Builder(mActivity,
                    adIdObject.getAdId())
                    .forNativeAd(loadSuccessListener)
                    .withAdListener(loadFailListener)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .build())
                    .build();

            // Started just before loadAd, so the trace covers only the request itself.
            startAdLoadTrace(adIdObject);

            adLoader.loadAd(new AdRequest.Builder().build());
        });
    }

    protected void showNativeAd(WaterfallAdWrapper adWrapper, boolean asRewardedAd) {
        if (mActivity == null) {
            Log.e(TAG, "showNativeAd: WaterfallNativeAdLib is not initialized.");
            return;
        }

        mActivity.runOnUiThread(() -> {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Attempting to show Native Ad with index: " + adWrapper.getIndex());
            }
            FirebaseManager.logAdEvent("ad_show_start", "Native");

            // Set before the views are built, so the close handler and paid events see the right
            // mode.
            mAsRewardedAd = asRewardedAd;
            final View adView = setupNativeAdView();
            final NativeAd nativeAd = adWrapper.getNativeAd();
            // The close button is wired and hidden before the countdown starts, so it appears only
            // when the countdown finishes.
            setupCloseButton(adView, nativeAd);


            startCountdownTimer(adView);

            // The native ad is bound into the template view inside the inflated layout only after
            // the overlay is attached.
            final TemplateView templateView = adView.findViewById(R.id.template_view);
            templateView.setNativeAd(nativeAd);
        });
    }
}
