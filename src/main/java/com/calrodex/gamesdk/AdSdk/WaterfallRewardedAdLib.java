/*
 * Loads and shows Google Mobile Ads rewarded ads as one step of a waterfall that WaterfallHelper
 * drives. loadRewardedAd posts a request to the UI thread with a fresh AdLoadListener that carries
 * the slot's priority, index, type and timeout handle. On success the listener attaches show and
 * paid callbacks and queues the ad in the helper. On failure it either asks the helper for the
 * next ad or, at the last index, resets the round and starts another. showRewardedAd plays a
 * queued ad; the reward flag set during play decides at dismissal whether viewed or canceled is
 * reported, and each dismissal or failed show asks the helper whether to load a new round. init
 * must run first, because both calls return early while the activity is null.
 */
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * A single instance shared through SingletonHolder; the fields below hold the state of the ad that
 * is currently showing, so a second show replaces mRewardedAd.
 */
public class WaterfallRewardedAdLib {
    private static final String TAG = "AdSdk-WaterFall-Reward";
    /**
     * Read once when the class loads, so a later change to the log setting has no effect on this
     * class.
     */
    private static final boolean SHOW_DEBUG_LOG_FLAG = BaseSdk.isNeedShowLog();
    /**
     * Both trace calls in this class use this one name, so starting and stopping refer to
     * whichever per-ad trace is running under it.
     */
    private static final String PER_AD_LOAD_TIMER = "req_waterfall_rewardedad";
    /**
     * In this class the round trace is only stopped: on the first successful load, or when the
     * last ad in the round fails.
     */
    private static final String ROUND_REWARDED_AD_LOAD_TIMER = "req_round_waterfall_rewarded";

    private static final int AD_CLOSED_SUCCESS = 0;
    private static final int AD_CLOSED_ERROR = -1;

    /**
     * Computed once when the class loads and attached to every per-ad load trace.
     */
    private static final String DEVICE_TOTAL_MEMORY = String.valueOf(GeneralSdk.getTotalMemory());
    private Activity mActivity = null;
    private RewardedAd mRewardedAd = null;
    private WaterfallHelper waterfallHelper;
    /**
     * Set by the reward callback during playback, then read and cleared on dismissal to choose
     * between reporting viewed and canceled.
     */
    private boolean mIsEarnedReward = false;

    /**
     * A new listener is built for each request, so its callbacks report the index and priority of
     * the ad they loaded, and loadHandlerId lets them cancel that request's timeout.
     */
    private AdLoadListener createAdLoadListener(AdIdObject adIdObject, UUID loadHandlerId) {
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "Creating Ad Load Listener for Ad index: " + adIdObject.getIndex() + ", LoadHandlerID: " + loadHandlerId);
        }
        AdLoadListener adLoadListener = new AdLoadListener();
        adLoadListener.priority = adIdObject.getPriority();
        adLoadListener.index = adIdObject.getIndex();
        adLoadListener.adIdType = adIdObject.getAdIdType();
        adLoadListener.loadHandlerId = loadHandlerId;
        return adLoadListener;
    }

    public static WaterfallRewardedAdLib getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void startAdLoadTrace(AdIdObject adIdObject) {
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "Starting Ad Load Trace for Ad index: " + adIdObject.getIndex());
        }
        Map<String, String> attributes = new HashMap<>();

        attributes.put("adType", "Rewarded");
        attributes.put("index", String.valueOf(adIdObject.getIndex()));
        attributes.put("totalMemory", DEVICE_TOTAL_MEMORY);

        FirebaseSdk.startTrace(PER_AD_LOAD_TIMER, attributes);
    }

    /**
     * Must run before loadRewardedAd or showRewardedAd; the stored activity is used both for
     * UI-thread posting and as the ad context.
     */
    public void init(Activity mainActivity) {
        mActivity = mainActivity;
        waterfallHelper = WaterfallHelper.getInstance();
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "WaterfallRewardedAdLib initialized.");
        }
    }

    protected void loadRewardedAd(final AdIdObject adIdObject, final UUID loadHandlerId) {
        if (mActivity == null) {
            Log.e(TAG, "loadRewardedAd: WaterfallRewardedAdLib is not initialized.");
            return;
        }

        // The trace is started just before RewardedAd.load, so the listener's stopAdLoadTrace
        // measures only the network load.
        mActivity.runOnUiThread(() -> {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Starting to load Rewarded Ad. Ad index: " + adIdObject.getIndex() + ", LoadHandlerID: " + loadHandlerId);
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            AdLoadListener adLoadListener = createAdLoadListener(adIdObject, loadHandlerId);
            startAdLoadTrace(adIdObject);
            RewardedAd.load(mActivity, adIdObject.getAdId(), adRequest, adLoadListener);
        });
    }

    protected void showRewardedAd(WaterfallAdWrapper waterfallAdWrapper) {
        if (mActivity == null) {
            Log.e(TAG, "showRewardedAd: WaterfallRewardedAdLib is not initialized.");
            return;
        }

        // The show-start event is logged before the ad is fetched from the wrapper, so it is
        // recorded even when showing then throws.
        mActivity.runOnUiThread(() -> {
            FirebaseManager.logAdEvent("ad_show_start", "Rewarded");
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Attempting to show Rewarded Ad with index: "
                        + waterfallAdWrapper.getIndex()
                );
            }
            // If getRewardedAd yields null or show throws, the catch logs code -1, reports a
            // cancel and runs the next-round check, the same outcome as
            // onAdFailedToShowFullScreenContent.
            try {
                mRewardedAd = waterfallAdWrapper.getRewardedAd();
                // The reward callback only sets the flag; the reward itself is reported when the
                // ad is dismissed.
                mRewardedAd.show(mActivity, rewardItem -> {
                    mIsEarnedReward = true;
                });
            } catch (Exception e) {
                Log.e(TAG, "Failed to show rewarded ad: " + e.getMessage());
                FirebaseManager.logAdFailEvent("ad_show_fail", "Rewarded", AD_CLOSED_ERROR, e.getMessage());
                AdSdk.onRewardAdCanceled();
                mRewardedAd = null;
                WaterfallHelper.getInstance().checkWhetherNeedtoLoadNextRound();
            }
        });
    }

    /**
     * Non-static so it can read and clear the outer instance's reward flag and ad reference;
     * adUnitId is filled in by attachAdListeners.
     */
    class RewardedAdCallback extends FullScreenContentCallback {

        String adUnitId;

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            AdSdk.onRewardAdClicked(adUnitId);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Viewed is reported only if the reward fired before dismissal; the flag is then reset
            // so the next ad starts unrewarded.
            if (mIsEarnedReward) {
                AdSdk.onRewardAdViewed();
            } else {
                AdSdk.onRewardAdCanceled();
            }
            mIsEarnedReward = false;
            mRewardedAd = null;
            WaterfallHelper.getInstance().checkWhetherNeedtoLoadNextRound();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            Log.e(TAG, "Reward Ad failed to show: " + adError.getMessage());
            FirebaseManager.logAdFailEvent("ad_show_fail", "Rewarded", adError.getCode(), adError.getMessage());
            AdSdk.onRewardAdCanceled();
            mRewardedAd = null;
            WaterfallHelper.getInstance().checkWhetherNeedtoLoadNextRound();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            AdSdk.onRewardAdImpression(adUnitId);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Only logs the event; the reward flag is not touched until dismissal.
            FirebaseManager.logAdEvent("ad_show_success", "Rewarded");
        }
    }

    /**
     * Static, so it holds no outer state; both fields are set by attachAdListeners before the
     * listener is registered.
     */
    static class RewardedPaidListener implements OnPaidEventListener {
        String adUnitId;
        String adSourceName;

        private void reportPaidEvent(double revenue, String currencyCode) {
            // Zero or negative revenue logs an extra event but is still passed unchanged to all
            // three reporters below.
            if (revenue <= 0) {
                FirebaseManager.logNullParamEvent("adr_paid_0");
            }
            FirebaseManager.logAdRevenue(
                    "admob",
                    adUnitId,
                    "rewarded",
                    adSourceName,
                    revenue,
                    currencyCode,
                    "rewarded"
            );
            AttrSdk.trackAdRevenue(
                    adSourceName,
                    "admob",
                    "rewarded",
                    adUnitId,
                    revenue,
                    currencyCode
            );
            AdSdk.onPaidEvent(revenue, currencyCode, "rewarded", adUnitId);
        }

        @Override
        public void onPaidEvent(@NonNull AdValue adValue) {
            // The value in micros is divided by one million before reporting, e.g. 2,500,000
            // becomes 2.5; every reporter below receives this scaled value.
            double revenue = adValue.getValueMicros() / 1000000d;
            String currencyCode = adValue.getCurrencyCode();
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, String.format(Locale.getDefault(), "rewarded onPaidEvent: %f %s", revenue, currencyCode));
            }
            reportPaidEvent(revenue, currencyCode);

        }
    }


    /**
     * One instance per load request; its fields are copied from the AdIdObject in
     * createAdLoadListener and never change afterwards.
     */
    class AdLoadListener extends RewardedAdLoadCallback {
        int priority;
        int index;
        int adIdType;
        UUID loadHandlerId;

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            Log.e(TAG, "Rewarded Ad load failed: " + adError.getMessage()
                    + " Index: " + index + "The errorCode is: " + adError.getCode()
            );
            stopAdLoadTrace("Fail");
            // A non-last ad moves the waterfall on only when cancelAdTimeoutHandler returns true
            // for this request; if it returns false, nothing more happens here. The last index
            // ends the round through handleLastAdFailure.
            boolean isLastAdInRound = isLastAdInRound(adIdType);
            if (!isLastAdInRound) {
                if (waterfallHelper.cancelAdTimeoutHandler(loadHandlerId, adIdType)) {
                    if (SHOW_DEBUG_LOG_FLAG) {
                        Log.d(TAG, "Moving to the next Ad in sequence after failure.");
                    }
                    waterfallHelper.loadNextAd(adIdType);
                }
            } else handleLastAdFailure(adError);
        }

        @Override
        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Rewarded Ad load Success. The Ad Index is " + index);
            }
            boolean isLastAdInRound = isLastAdInRound(adIdType);
            // Only non-last ads have their timeout handler canceled here, matching the failure
            // path.
            if (!isLastAdInRound) {
                waterfallHelper.cancelAdTimeoutHandler(loadHandlerId, adIdType);
            }
            stopAdLoadTrace("Success");
            // Any successful load stops the round trace and marks the round as finished and
            // successful for this ad type.
            stopRoundLoadTrace("Success");
            waterfallHelper.setIsInAdLoadRound(false, adIdType);
            waterfallHelper.setIsAdLoadedSuccessfullyInRound(true, adIdType);
            FirebaseManager.logAdEvent("ad_load_success", "Rewarded");
            // Uses <=, so an equal priority also moves the index. Example: the round maximum is 2
            // and this ad has priority 2, so the maximum stays 2 and the current index becomes
            // index - 3. With priority 1 nothing changes.
            if (waterfallHelper.getMaxAdPriorityInRound(adIdType) <= priority) {
                waterfallHelper.setMaxAdPriorityInRound(priority, adIdType);
                if (SHOW_DEBUG_LOG_FLAG) {
                    Log.d(TAG, "onAdLoaded: Set index to " + (index - 3));
                }
                waterfallHelper.setCurrentAdIndex(index - 3, adIdType);
            }
            // Listeners are attached before the ad is queued, so an ad taken from the queue
            // already reports clicks, impressions and revenue.
            attachAdListeners(rewardedAd);

            addLoadedAdToQueue(rewardedAd);
        }

        private void addLoadedAdToQueue(RewardedAd rewardedAd) {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Adding loaded Ad to queue. Index: " + index);
            }
            // The wrapper records this listener's index and priority with the ad, and
            // showRewardedAd later reads the index back for logging.
            WaterfallAdWrapper waterfallAdWrapper = new WaterfallAdWrapper(rewardedAd, index, priority, 3);
            waterfallHelper.addRewardedAdWrapper(waterfallAdWrapper);
        }

        private void attachAdListeners(RewardedAd rewardedAd) {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Setting listeners for Rewarded Ad, Index: " + index);
            }
            RewardedAdCallback adCallback = new RewardedAdCallback();
            adCallback.adUnitId = rewardedAd.getAdUnitId();
            rewardedAd.setFullScreenContentCallback(adCallback);
            RewardedPaidListener paidListener = new RewardedPaidListener();
            paidListener.adUnitId = rewardedAd.getAdUnitId();
            paidListener.adSourceName = rewardedAd.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName();
            rewardedAd.setOnPaidEventListener(paidListener);
        }

        /**
         * An ad is last when its index equals the helper's maximum index for this ad type.
         */
        private boolean isLastAdInRound(int adType) {
            return this.index == waterfallHelper.getAdMaxIndex(adType);
        }

        private void handleLastAdFailure(LoadAdError adError) {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Handling failure for last Ad in round, Error: " + adError.getMessage());
            }
            // The round trace is stopped only if it is running; otherwise this path just logs.
            if (FirebaseSdk.isTraceRunning(ROUND_REWARDED_AD_LOAD_TIMER)) {
                stopRoundLoadTrace("Fail");
            } else {
                if (SHOW_DEBUG_LOG_FLAG) {
                    Log.d(TAG, "onAdFailedToLoad: Round AD Load Trace is not found.");
                }
            }
            // Sets where the next round starts: low-memory devices resume at the maximum index
            // minus 2, others at 0. Example: with a maximum index of 8, a low-memory device
            // resumes at 6.
            if (WaterfallHelper.LOW_MEMORY_DEVICE) {
                waterfallHelper.setCurrentAdIndex(
                        waterfallHelper.getAdMaxIndex(adIdType) - 2, adIdType);
            } else {
                waterfallHelper.setCurrentAdIndex(0, adIdType);
            }
            waterfallHelper.setIsInAdLoadRound(false, adIdType);
            waterfallHelper.setHasLoadedLastAdInThisRound(true, adIdType);
            updateRoundWaitAndStart(adError.getCode());
        }


        /**
         * Example: with a stored wait of 10000 ms, error code 2 stores 15000 ms, and the next
         * failure adds another 5000 ms. A no-fill error stores 0. The round is started right after
         * the wait is stored.
         */
        private void updateRoundWaitAndStart(int errorCode) {
            // Error code 3 resets the wait; any other error extends it by 5 seconds
            long retryInterval = errorCode == AdRequest.ERROR_CODE_NO_FILL
                    ? 0L
                    : waterfallHelper.getLoadWaitTimeBetweenRounds(adIdType)
                    + 5000L;
            waterfallHelper.setLoadWaitTimeBetweenRounds(retryInterval, adIdType);
            waterfallHelper.startLoadAdRound(adIdType);
        }

        /**
         * Stops the trace by its shared name, with the outcome given as an attribute.
         */
        private void stopAdLoadTrace(String status) {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("loadStatus", status);
            FirebaseSdk.stopTrace(PER_AD_LOAD_TIMER, attributes);
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Stopped Ad Load Trace with status: " + status);
            }
        }


        /**
         * Records the index of the ad that ended the round, whether it succeeded or was the last
         * ad and failed.
         */
        private void stopRoundLoadTrace(String status) {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("index", String.valueOf(index));
            attributes.put("adType", "Rewarded");
            attributes.put("loadStatus", status);
            FirebaseSdk.stopTrace(ROUND_REWARDED_AD_LOAD_TIMER, attributes);
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Stopped Round Ad Load Trace with status: " + status);
            }
        }
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization keeps that creation thread-safe.
     */
    private static final class SingletonHolder {
        static final WaterfallRewardedAdLib INSTANCE = new WaterfallRewardedAdLib();
    }

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private WaterfallRewardedAdLib() {
    }
}
