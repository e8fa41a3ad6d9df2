package com.calrodex.gamesdk.AdSdk;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.calrodex.gamesdk.AttrSdk.AttrSdk;
import com.calrodex.gamesdk.BaseSdk.BaseSdk;
import com.calrodex.gamesdk.Firebase.FirebaseManager;
import com.calrodex.gamesdk.Firebase.FirebaseSdk;
import com.calrodex.gamesdk.General.GeneralSdk;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Singleton that loads and shows full-screen ads for the waterfall. mActivity, mInterstitialAd and
 * mAsRewardedAd are shared by every load and show.
 */
public class WaterfallFullAdLib {

    private static final boolean SHOW_DEBUG_LOG_FLAG = BaseSdk.isNeedShowLog();
    private static final String PER_AD_LOAD_TIMER = "req_waterfall_fullad";
    private static final String ROUND_FULL_AD_LOAD_TIMER = "req_round_waterfall_fullad";
    private static final String TAG = "AdSdk-WaterFall-Full";
    private static final int AD_CLOSED_SUCCESS = 0;
    private static final int AD_CLOSED_ERROR = -1;
    /**
     * Computed once at class load and attached to every per-ad load trace.
     */
    private static final String DEVICE_TOTAL_MEMORY = String.valueOf(GeneralSdk.getTotalMemory());
    private Activity mActivity = null;
    private InterstitialAd mInterstitialAd = null;
    private boolean mAsRewardedAd = false;
    private WaterfallHelper waterfallHelper;

    private static final class SingletonHolder {
        static final WaterfallFullAdLib instance = new WaterfallFullAdLib();
    }

    public static WaterfallFullAdLib getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Must run before loadFullAd or showFullAd. Until then both log an error and return without
     * doing anything.
     */
    public void init(Activity _activity) {
        mActivity = _activity;
        waterfallHelper = WaterfallHelper.getInstance();
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "WaterfallFullAdLib initialized.");
        }
    }

    /**
     * loadHandlerID travels to the listener, which uses it to cancel this load's timeout handler.
     */
    protected void loadFullAd(final AdIdObject id, final UUID loadHandlerID) {
        if (mActivity == null) {
            Log.e(TAG, "loadFullAd: WaterFallFullAdLib is not initialized.");
            return;
        }
        mActivity.runOnUiThread(() -> {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Starting to load Full Ad. Ad index: " + id.getIndex() + ", LoadHandlerID: " + loadHandlerID);
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            AdLoadListener loadListener = createAdLoadListener(id, loadHandlerID);
            // The per-ad trace uses the single name PER_AD_LOAD_TIMER. It is stopped in both the
            // success and the failure path, so overlapping loads share one trace name.
            startAdLoadTrace(id);
            InterstitialAd.load(mActivity, id.getAdId(), adRequest, loadListener);
        });
    }

    private AdLoadListener createAdLoadListener(AdIdObject id, UUID loadHandlerID) {
        if(SHOW_DEBUG_LOG_FLAG){
            Log.d(TAG, "Creating Ad Load Listener for Ad index: " + id.getIndex() + ", LoadHandlerID: " + loadHandlerID);
        }
        AdLoadListener listener = new AdLoadListener();
        listener.priority = id.getPriority();
        listener.index = id.getIndex();
        listener.adType = id.getAdIdType();
        listener.loadHandlerId = loadHandlerID;
        return listener;
    }


    private void startAdLoadTrace(AdIdObject id) {
        if(SHOW_DEBUG_LOG_FLAG){
            Log.d(TAG, "Starting Ad Load Trace for Ad index: " + id.getIndex());
        }
        Map<String, String> traceParams = new HashMap<>();
        traceParams.put("adType", "Full");
        traceParams.put("index", String.valueOf(id.getIndex()));
        traceParams.put("totalMemory", DEVICE_TOTAL_MEMORY);
        FirebaseSdk.startTrace(PER_AD_LOAD_TIMER, traceParams);
    }



    /**
     * One listener per request. index, priority, adType and loadHandlerId are copied from the
     * AdIdObject in createAdLoadListener.
     */
    class AdLoadListener extends InterstitialAdLoadCallback {
        UUID loadHandlerId;
        int index;
        int priority;
        int adType;
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            if(SHOW_DEBUG_LOG_FLAG){
                Log.d(TAG, "Full Ad load Success. The Ad Index is "+this.index);
            }

            // The timeout handler is only cancelled when this is not the last ad in the round
            if(!isLastAdInRound(adType)) waterfallHelper.cancelAdTimeoutHandler(loadHandlerId,adType);
            // The round trace is stopped on every success without the isTraceRunning check that
            // the failure path makes.
            stopAdLoadTrace("Success");

            // Stop the trace when the round is over
            stopRoundAdLoadTrace("Success");

            // set the Is in ad load round as false
            waterfallHelper.setIsInAdLoadRound(false,adType);
            // The round is marked ended and successful before the ad is queued.
            waterfallHelper.setIsAdLoadedSuccessfullyInRound(true,adType);

            // Because the test is <=, an ad whose priority equals the round maximum still moves
            // the index. For example, index 7 sets the current ad index to 4.
            if(waterfallHelper.getMaxAdPriorityInRound(adType) <= priority)
            {
                waterfallHelper.setMaxAdPriorityInRound(priority,adType);
                if(SHOW_DEBUG_LOG_FLAG){
                    Log.d(TAG, "onAdLoaded: Set index to " + (index - 3));
                }
                waterfallHelper.setCurrentAdIndex(index - 3,adType);
            }

            FirebaseManager.logAdEvent("ad_load_success", "Full");

            // Set listeners
            setAdListeners(interstitialAd);

            // Add the loaded ad to queue
            addLoadedAdToQueue(interstitialAd);
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            Log.e(TAG, "Full Ad load failed: " + loadAdError.getMessage() +" Index: "+ this.index+" The errorCode is: "+loadAdError.getCode());

            // Stop the ad load process
            stopAdLoadTrace("Fail");

            // check if current ad is at the last index or not ...
            if(!isLastAdInRound(adType)) {
                // if it is not ... cancel the timer task ... it means we have to load the next ad
                if(waterfallHelper.cancelAdTimeoutHandler(loadHandlerId,adType))
                {
                    if(SHOW_DEBUG_LOG_FLAG){Log.d(TAG,"Moving to the next Ad in sequence after failure.");}
                    // load the next ad ...
                    waterfallHelper.loadNextAd(adType);
                }
            }
            else
            {
                // edge case: the current ad is at the last index.
                handleLastAdFailure(loadAdError,adType);
            }
        }

        /**
         * Stops the tracing of the ad loading process for the Full Ad.
         * This method is responsible for finalizing the ad load trace by recording the status of the ad load.
         *
         * @param status The result status of the ad loading process, which could be "Success" or "Fail".
         */
        private void stopAdLoadTrace(String status) {
            // Initialize a map to hold the parameters for the trace
            Map<String, String> traceParams = new HashMap<>();
            traceParams.put("loadStatus", status);
            // Stop the trace with the specified parameters
            FirebaseSdk.stopTrace(PER_AD_LOAD_TIMER, traceParams);
            if(SHOW_DEBUG_LOG_FLAG){
                Log.d(TAG, "Stopped Ad Load Trace with status: " + status);
            }
        }

        /**
         * Stops the tracing of the ad round loading process for the Full Ad.
         * This method is responsible for finalizing the round ad load trace by recording the status of the ad load.
         *
         * @param status The result status of the round ad loading process, which could be "Success" or "Fail".
         */
        private void stopRoundAdLoadTrace(String status) {
            // Initialize a map to hold the parameters for the round trace
            Map<String, String> traceParams = new HashMap<>();
            traceParams.put("index", String.valueOf(this.index));
            traceParams.put("adType", "Full");
            traceParams.put("loadStatus", status);
            // Stop the trace with the specified parameters
            FirebaseSdk.stopTrace(ROUND_FULL_AD_LOAD_TIMER, traceParams);
            if(SHOW_DEBUG_LOG_FLAG){
                Log.d(TAG, "Stopped Round Ad Load Trace with status: " + status);
            }
        }

        /**
         * Adds the successfully loaded Ad to the WaterFallHelper queue.
         * This allows the Ad to be shown at the appropriate time based on the WaterFall logic.
         *
         * @param interstitialAd The loaded Interstitial Ad.
         */
        private void addLoadedAdToQueue(InterstitialAd interstitialAd) {
            if(SHOW_DEBUG_LOG_FLAG){
                Log.d(TAG, "Adding loaded Ad to queue. Index: "+ index);
            }
            // Queued wrappers from this listener always carry adType 1, not this.adType.
            WaterfallAdWrapper waterfallAdWrapper = new WaterfallAdWrapper(interstitialAd, index, priority, 1);
            waterfallHelper.addFullAdWrapper(waterfallAdWrapper);
        }

        /**
         * Sets the show event listeners for the loaded Interstitial Ad.
         * The listeners are used to track the state of the Ad as it is shown.
         *
         * @param interstitialAd The loaded Interstitial Ad for which the listeners are set.
         */
        private void setAdListeners(InterstitialAd interstitialAd) {
            if(SHOW_DEBUG_LOG_FLAG){
                Log.d(TAG, "Setting listeners for Interstitial Ad, Index: "+ index);
            }
            // Setup show event listener
            FullAdShowListener mShowListener = new FullAdShowListener();
            // The same ad unit id is used for click and impression callbacks and for revenue
            // reports.
            mShowListener.adUnitId = interstitialAd.getAdUnitId();
            interstitialAd.setFullScreenContentCallback(mShowListener);

            //add paid-rev event listener
            PaidEventListener mPaidListener = new PaidEventListener();
            mPaidListener.adUnitId = interstitialAd.getAdUnitId();
            mPaidListener.adSourceName = interstitialAd.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName();
            interstitialAd.setOnPaidEventListener(mPaidListener);
        }

        /**
         * Handles the scenario where the last Ad in a round fails to load.
         * It adjusts the ad index, updates the state of the round, and schedules the next ad round based on predefined conditions.
         *
         * @param loadAdError The error object indicating the reason for the load failure.
         */
        private void handleLastAdFailure(LoadAdError loadAdError, int adType) {
            if(SHOW_DEBUG_LOG_FLAG){
                Log.d(TAG, "Handling failure for last Ad in round, Error: "+ loadAdError.getMessage());
            }
            // check if the round trace is running ... if it is running, stop the trace and upload the result.
            if(FirebaseSdk.isTraceRunning(ROUND_FULL_AD_LOAD_TIMER))
            {
                // The certain round ad load trace is running , need to stop and upload the result
                stopRoundAdLoadTrace("Fail");
            }
            else
            {
                if(SHOW_DEBUG_LOG_FLAG){
                    Log.d(TAG, "onAdFailedToLoad: Round AD Load Trace is not found.");
                }
            }

            // if the device is low memory device, reset the current ad index to the i-2 point.
            if(WaterfallHelper.LOW_MEMORY_DEVICE)
            {
                // Low-memory devices restart two below the max index, so max index 6 gives 4.
                // Other devices restart from 0.
                waterfallHelper.setCurrentAdIndex(waterfallHelper.getAdMaxIndex(adType) - 2,adType);
            }
            else
            {
                // if the device is not low memory device, reset the current ad index to the 0 position.
                waterfallHelper.setCurrentAdIndex(0,adType);
            }

            // The round is closed before the wait is computed. The wait accumulates: each failure
            // with a code other than 3 adds 5000 ms to the previous value, giving 0, 5000, 10000
            // and so on, with no cap here. Code 3 sets it to 0.
            waterfallHelper.setIsInAdLoadRound(false,adType);
            waterfallHelper.setHasLoadedLastAdInThisRound(true,adType);
            /**
             * Determine the wait time before the next ad load round.
             * If the error code is 3, the next round starts without delay (0 ms).
             * Otherwise, 5 seconds (5000 ms) are added to the wait time between rounds.
             */
            long waitTime = loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL ? 0 : waterfallHelper.getLoadWaitTimeBetweenRounds(adType) + 5000;

            // Update the wait time between ad load rounds in the WaterfallHelper.
            waterfallHelper.setLoadWaitTimeBetweenRounds(waitTime,adType);
            // Initiate the start of the next ad load round.
            waterfallHelper.startLoadAdRound(adType);
        }

        /**
         * Checks if the current Ad is the last one in the current load round.
         *
         * @param adType The ad type to check.
         * @return True if this is the last Ad in the round, otherwise false.
         */
        private boolean isLastAdInRound(int adType)
        {
            if(SHOW_DEBUG_LOG_FLAG){
                Log.d(TAG, "isLastAdInRound: The index is " + this.index+" The Ad Max Index of Ad Queue "+adType+" is "+ (waterfallHelper.getAdMaxIndex(adType)));
            }
            // The ad counts as last only when its index equals getAdMaxIndex exactly; any other
            // index does not.
            return index == (waterfallHelper.getAdMaxIndex(adType));
        }
    }

    /**
     * FullAdShowListener is a listener class for handling show events of a Full Ad.
     * It captures various show-related callbacks such as when the Ad is clicked,
     * when the show fails or is dismissed, when an impression is recorded, and when the Ad is shown successfully.
     */
    class FullAdShowListener extends FullScreenContentCallback {
        String adUnitId;

        @Override
        public void onAdClicked() {
            AdSdk.onFullAdClicked(adUnitId);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            Log.e(TAG, "Full Ad failed to show: " + adError.getMessage());

            FirebaseManager.logAdFailEvent("ad_show_fail", "Full", adError.getCode(), adError.getMessage());

            // Whether the ad is reported as rewarded or as full depends on the mode stored by
            // showInterstitialAd when the show started.
            if (mAsRewardedAd) {
                AdSdk.onRewardAdCanceled();
            } else {
                AdSdk.onFullAdClosed(AD_CLOSED_ERROR);
            }

            // Cleared on failure as well as on close, so the next show starts in interstitial mode
            // with no ad held.
            mInterstitialAd = null;
            mAsRewardedAd = false;
            WaterfallHelper.getInstance().checkWhetherNeedtoLoadNextRound();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            FirebaseManager.logAdEvent("ad_show_success", "Full");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            if (mAsRewardedAd) {
                AdSdk.onRewardAdViewed();
            } else {
                AdSdk.onFullAdClosed(AD_CLOSED_SUCCESS);
            }

            mInterstitialAd = null;
            mAsRewardedAd = false;
            WaterfallHelper.getInstance().checkWhetherNeedtoLoadNextRound();
        }

        @Override
        public void onAdImpression() {
            AdSdk.onFullAdImpression(adUnitId);
        }
    }


    class PaidEventListener implements OnPaidEventListener {
        String adUnitId;
        String adSourceName;

        /**
         * Reports the paid event data of an Ad, such as revenue and currency, for tracking purposes.
         * It also logs the information using Firebase and the attribution SDK.
         *
         * @param revenue The revenue value, already converted from micros.
         * @param currencyCode The currency code of the revenue.
         */
        private void reportPaidEvent(double revenue, String currencyCode) {

            // Zero or negative revenue is flagged with a separate event but is still reported
            // below.
            if (revenue <= 0) {
                FirebaseManager.logNullParamEvent("adf_paid_0");
            }

            // Report the paid event with Firebase and the attribution SDK.
            if (mAsRewardedAd) {
                // The rewarded variant passes an extra "rewarded" argument so rewarded use of an
                // interstitial is reported apart.
                FirebaseManager.logAdRevenue("admob",
                        adUnitId,
                        "interstitial",
                        "rewarded",
                        adSourceName,
                        revenue,
                        currencyCode,
                        "interstitial");
            } else {
                FirebaseManager.logAdRevenue("admob",
                        adUnitId,
                        "interstitial",
                        adSourceName,
                        revenue,
                        currencyCode,
                        "interstitial");
            }
            AttrSdk.trackAdRevenue(adSourceName, "admob", "interstitial",
                    adUnitId,
                    revenue,
                    currencyCode);

            AdSdk.onPaidEvent(revenue, currencyCode, "interstitial", adUnitId);
        }

        @Override
        public void onPaidEvent(@NonNull AdValue adValue) {
            // Converts micros to currency units, so 1,500,000 becomes 1.5.
            double revenue = adValue.getValueMicros() / 1000000.0;
            String currencyCode = adValue.getCurrencyCode();
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, String.format(Locale.getDefault(), "full onPaidEvent: %f %s", revenue, currencyCode));
            }
            reportPaidEvent(revenue, currencyCode);
        }
    }

    /**
     * Displays an Interstitial Ad. It can show the Ad in interstitial or rewarded mode.
     * This method runs on the UI thread to ensure compatibility with UI-based operations.
     *
     * @param ad The wrapper holding the loaded Interstitial Ad to be displayed.
     * @param _asRewardedAd If true, the Ad is shown as a rewarded Ad; if false, it's shown as an interstitial Ad.
     */
    protected void showFullAd(WaterfallAdWrapper ad, boolean _asRewardedAd) {
        if (mActivity == null) {
            Log.e(TAG, "showFullAd: WaterFallFullAdLib is not initialized.");
            return;
        }
        // Returns at once; the show runs later on the UI thread.
        mActivity.runOnUiThread(() -> showInterstitialAd(ad, _asRewardedAd));
    }

    /**
     * Shows an Interstitial Ad.
     * It sets up the Ad in either interstitial or rewarded mode based on the _asRewardedAd flag.
     *
     * @param ad The wrapper holding the Interstitial Ad to be shown.
     * @param _asRewardedAd If set to true, the Ad is shown as a rewarded Ad; otherwise, it's an interstitial Ad.
     */
    private void showInterstitialAd(WaterfallAdWrapper ad, boolean _asRewardedAd) {

        FirebaseManager.logAdEvent("ad_show_start", "Full");

        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "Attempting to show Full Ad with index: " + ad.getIndex());
        }
        // A wrapper built from a native or rewarded ad returns null here, and the resulting
        // exception is caught below. Any exception ends the show as a failed show does: a reward
        // canceled or a full ad closed with error, by the mode asked for.
        try {
            mInterstitialAd = ad.getInterstitialAd();
            mAsRewardedAd = _asRewardedAd;
            mInterstitialAd.show(mActivity);
        } catch (Exception e) {
            Log.e(TAG, "Failed to show full ad: " + e.getMessage());
            FirebaseManager.logAdFailEvent("ad_show_fail", "Full", AD_CLOSED_ERROR, e.getMessage());
            if (_asRewardedAd) {
                AdSdk.onRewardAdCanceled();
            } else {
                AdSdk.onFullAdClosed(AD_CLOSED_ERROR);
            }
            mInterstitialAd = null;
            mAsRewardedAd = false;
            WaterfallHelper.getInstance().checkWhetherNeedtoLoadNextRound();
        }
    }

    private WaterfallFullAdLib() {}}
