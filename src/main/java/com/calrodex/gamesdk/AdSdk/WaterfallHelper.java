/*
 * Runs three ad-loading waterfalls: full-screen A, full-screen B and rewarded. Each is built at
 * init from a remote-config string of "format|priority|adUnitId" entries, plus a fallback unit
 * chosen by device memory. A round, started by startLoadAdRound, steps through a waterfall from a
 * persisted current index. Each step sends the entry to the full, native or rewarded ad library
 * and arms a 4-second per-type timer that moves on to the next entry, unless
 * cancelAdTimeoutHandler is called with that load's UUID. Wrappers passed to addFullAdWrapper and
 * addRewardedAdWrapper fill two priority queues, which showFullAd and showRewardedAd drain, and an
 * empty queue triggers checkWhetherNeedtoLoadNextRound. Per-type indexes, round flags, handler IDs
 * and wait times live in parallel fields chosen by the ADID_TYPE constants, and init must run
 * first because it sets adManager and the ad libraries.
 */
package com.calrodex.gamesdk.AdSdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.calrodex.gamesdk.BaseSdk.BaseSdk;
import com.calrodex.gamesdk.Firebase.FirebaseManager;
import com.calrodex.gamesdk.Firebase.FirebaseSdk;
import com.calrodex.gamesdk.General.GeneralSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A single shared instance holds all state in plain fields and atomics with no locks, and every
 * timer posts to the main looper.
 */
public class WaterfallHelper {
    private static final String TAG = "AdSdk-WaterFall-Helper";
    /**
     * Read once at class load; it gates only the debug logs, while warnings and errors are always
     * logged.
     */
    private static final boolean SHOW_DEBUG_LOG_FLAG = BaseSdk.isNeedShowLog();
    private static final int ADTYPE_FULL_AD = 1;  // 全屏广告
    private static final int ADTYPE_NATIVE_AD = 2;  // 原生广告占位全屏广告
    private static final int ADTYPE_REWARDED_AD = 3;  // 激励广告
    /**
     * Waterfall identifiers, passed as adIdsType throughout; they pick which list, index, flags
     * and handler apply. They are separate from the ADTYPE format codes above, which come from
     * each entry's first config field and decide which ad library loads it.
     */
    protected static final int ADID_TYPE_FULL_A = 1;
    protected static final int ADID_TYPE_FULL_B = 2;
    protected static final int ADID_TYPE_REWARDED = 3;
    /**
     * Trace names for FirebaseSdk.startTrace; full waterfalls A and B share the full-ad name.
     */
    private static final String ROUND_FULL_AD_LOAD_TIMER = "req_round_waterfall_fullad";
    private static final String ROUND_REWARDED_AD_LOAD_TIMER = "req_round_waterfall_rewarded";

    /**
     * Read once at class load; the 2048 threshold is compared against whatever unit GeneralSdk
     * reports. A low-memory device gets the low fallback ids and starts each waterfall near its
     * end (see handleLowMemoryDevice).
     */
    private static final int DEVICE_TOTAL_MEMORY = GeneralSdk.getTotalMemory();
    protected static final boolean LOW_MEMORY_DEVICE = DEVICE_TOTAL_MEMORY <= 2048;
    /**
     * Upper bound in milliseconds that setLoadWaitTimeBetweenRounds applies, that is 15000.
     */
    private static final int MAX_WAIT_TIME_BETWEEN_ROUNDS = 15 * 1000;
    /**
     * UUID of the most recent load per waterfall, set in loadAdWithTimeout. cancelAdTimeoutHandler
     * acts only when the caller's UUID matches it, so a callback from an earlier load cannot
     * cancel the current timer.
     */
    private UUID currentHandlerIDFullA = null, currentHandlerIDFullB = null, currentHandlerIDRewarded = null;
    private Activity mActivity = null;
    /**
     * Delay in ms before the first load of a round, read by startLoadAdRound; it starts at 0, so
     * the first round begins at once.
     */
    private long loadFullWaitTimeBetweenRoundsA = 0, loadFullWaitTimeBetweenRoundsB = 0, loadRewardedWaitTimeBetweenRounds = 0;

    /**
     * Position of the next entry to load in each waterfall, restored from BaseSdk storage at
     * construction and written back by setCurrentAdIndex on every change.
     */
    private int currentFullAdIndexA = BaseSdk.getIntegerForKey("current_full_ad_index", 0);
    private int currentFullAdIndexB = BaseSdk.getIntegerForKey("current_full_ad_index_b", 0);
    private int currentRewardedAdIndex = BaseSdk.getIntegerForKey("current_rewarded_ad_index", 0);

    /**
     * Last valid position in each list (size minus one), persisted. Until init rewrites it in
     * updateAdIndexes, the stored value from the previous run is what clamps the current index.
     */
    private int fullAdMaxIndexA = BaseSdk.getIntegerForKey("full_ad_max_index", 0);
    private int fullAdMaxIndexB = BaseSdk.getIntegerForKey("full_ad_max_index_b", 0);
    private int rewardedAdMaxIndex = BaseSdk.getIntegerForKey("rewarded_ad_max_index", 0);

    /**
     * Set when the entry at the max index has been sent to load, so later loadNextAd calls in the
     * same round stop stepping.
     */
    private final AtomicBoolean hasLoadedLastFullAdInThisRoundA = new AtomicBoolean(false);
    private final AtomicBoolean hasLoadedLastFullAdInThisRoundB = new AtomicBoolean(false);
    private final AtomicBoolean hasLoadedLastRewardedAdInThisRound = new AtomicBoolean(false);
    /**
     * Set true by startLoadAdRound and cleared only through setIsInAdLoadRound(false); while true
     * it blocks a second round of the same type and lets loadNextAd proceed.
     */
    private final AtomicBoolean isInFullAdLoadRoundA = new AtomicBoolean(false);
    private final AtomicBoolean isInFullAdLoadRoundB = new AtomicBoolean(false);
    private final AtomicBoolean isInRewardedAdLoadRound = new AtomicBoolean(false);
    /**
     * Reset to false at round start; once true, any pending loadNextAd for that type returns
     * without loading.
     */
    private final AtomicBoolean isFullAdLoadedSuccessfullyInRoundA = new AtomicBoolean(false);
    private final AtomicBoolean isFullAdLoadedSuccessfullyInRoundB = new AtomicBoolean(false);
    private final AtomicBoolean isRewardedAdLoadedSuccessfullyInRound = new AtomicBoolean(false);
    /**
     * Per-round priority slot, reset to 0 at each round start; this class only stores and returns
     * it through the set and get methods below.
     */
    private final AtomicInteger maxPriorityInRoundFullA = new AtomicInteger(0);
    private final AtomicInteger maxPriorityInRoundFullB = new AtomicInteger(0);
    private final AtomicInteger maxPriorityInRoundRewarded = new AtomicInteger(0);
    private AdManager adManager;
    private WaterfallFullAdLib mWaterFallFullAdLib;
    private WaterfallNativeAdLib mWaterFallNativeAdLib;
    private WaterfallRewardedAdLib mWaterFallRewardedAdLib;
    /**
     * Parsed waterfalls in load order, where each entry's index equals its position.
     * processWaterFallAdIds appends to them and nothing here clears them.
     */
    private final List<AdIdObject> mFullAdIdsA = new ArrayList<>();
    private final List<AdIdObject> mFullAdIdsB = new ArrayList<>();
    private final List<AdIdObject> mRewardedAdIds = new ArrayList<>();
    /**
     * Ads ready to show, ordered by WaterfallAdWrapper's own comparison. The rewarded path may
     * also take from the full queue (see getNextRewardedAdWrapper).
     */
    private final PriorityQueue<WaterfallAdWrapper> mFullAdWrapperQueue = new PriorityQueue<>();
    private final PriorityQueue<WaterfallAdWrapper> mRewardedAdWrapperQueue = new PriorityQueue<>();
    /**
     * One main-looper Handler per waterfall. Because removeCallbacksAndMessages(null) clears only
     * that handler's own messages, clearing one type's pending step leaves the others alone.
     */
    private final Handler timeoutHandlerFullA = new Handler(Looper.getMainLooper());
    private final Handler timeoutHandlerFullB = new Handler(Looper.getMainLooper());
    private final Handler timeoutHandlerRewarded = new Handler(Looper.getMainLooper());

    private WaterfallHelper() {
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "WaterfallHelper: Instance created.");
        }
    }

    /**
     * Holder idiom: the instance is built on the first call, and JVM class initialisation makes
     * that creation thread-safe.
     */
    public static WaterfallHelper getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        static final WaterfallHelper instance = new WaterfallHelper();
    }

    /**
     * Appends the fallback unit at the end of the list. listSize is the size before adding, so the
     * new entry's index equals its position. Full A and B use format full with priority 100;
     * rewarded uses format rewarded with priority 110. Any other adIdType adds nothing.
     */
    private void addFallbackHighPriorityAd(int listSize, int adIdType, @NonNull List<AdIdObject> targetAdList) {
        String fallbackAdId;
        switch (adIdType) {
            case ADID_TYPE_FULL_A:
                fallbackAdId = LOW_MEMORY_DEVICE ? adManager.getFullAdLowIdA() : adManager.getFullAdHighIdA();
                targetAdList.add(new AdIdObject(listSize, ADTYPE_FULL_AD, adIdType, 100, fallbackAdId));
                if (SHOW_DEBUG_LOG_FLAG) {
                    Log.d(TAG, "addFallbackHighPriorityAd: Add fallback ad for full ad A. The adUnit id is " + fallbackAdId);
                }
                break;
            case ADID_TYPE_FULL_B:
                fallbackAdId = LOW_MEMORY_DEVICE ? adManager.getFullAdLowIdB() : adManager.getFullAdHighIdB();
                targetAdList.add(new AdIdObject(listSize, ADTYPE_FULL_AD, adIdType, 100, fallbackAdId));
                if (SHOW_DEBUG_LOG_FLAG) {
                    Log.d(TAG, "addFallbackHighPriorityAd: Add fallback ad for full ad B. The adUnit id is " + fallbackAdId);
                }
                break;
            case ADID_TYPE_REWARDED:
                fallbackAdId = LOW_MEMORY_DEVICE ? adManager.getRewardedAdLowId() : adManager.getRewardedAdHighId();
                targetAdList.add(new AdIdObject(listSize, ADTYPE_REWARDED_AD, adIdType, 110, fallbackAdId));
                if (SHOW_DEBUG_LOG_FLAG) {
                    Log.d(TAG, "addFallbackHighPriorityAd: Add fallback ad for full ad B. The adUnit id is " + fallbackAdId);
                }
                break;
        }
    }

    /**
     * Compares only against the high ids, so a config that already lists the low id still counts
     * as lacking the fallback and gets one appended.
     */
    private boolean checkFallbackAdId(int adIdType, String adId) {
        return (adIdType == ADID_TYPE_FULL_A && adId.equals(adManager.getFullAdHighIdA())) ||
                (adIdType == ADID_TYPE_FULL_B && adId.equals(adManager.getFullAdHighIdB())) ||
                (adIdType == ADID_TYPE_REWARDED && adId.equals(adManager.getRewardedAdHighId()));
    }

    /**
     * Unknown types read as index 0.
     */
    private int getCurrentAdIndex(int adIdsType) {
        return switch (adIdsType) {
            case ADID_TYPE_FULL_A -> currentFullAdIndexA;
            case ADID_TYPE_FULL_B -> currentFullAdIndexB;
            case ADID_TYPE_REWARDED -> currentRewardedAdIndex;
            default -> 0;
        };
    }

    private UUID getCurrentHandlerID(int adIdsType) {
        switch (adIdsType) {
            case ADID_TYPE_FULL_A:
                return currentHandlerIDFullA;
            case ADID_TYPE_FULL_B:
                return currentHandlerIDFullB;
            case ADID_TYPE_REWARDED:
                return currentHandlerIDRewarded;
            default:
                Log.w(TAG, "getCurrentHandlerID : Unknown ad type: " + adIdsType);
                return null;
        }
    }

    /**
     * These accessors map adIdsType to its field and return null for unknown types. The public
     * getters below turn that null into false or 0, and the setters ignore it.
     */
    private AtomicBoolean getHasLoadedLastAdInThisRoundAtomic(int adIdsType) {
        switch (adIdsType) {
            case ADID_TYPE_FULL_A:
                return hasLoadedLastFullAdInThisRoundA;
            case ADID_TYPE_FULL_B:
                return hasLoadedLastFullAdInThisRoundB;
            case ADID_TYPE_REWARDED:
                return hasLoadedLastRewardedAdInThisRound;
            default:
                Log.e(TAG, "getHasLoadedLastAdInThisRoundAtomic: Invalid adIdsType.");
                return null;
        }
    }

    private AtomicBoolean getIsAdLoadedSuccessfullyInRoundAtomic(int adIdsType) {
        switch (adIdsType) {
            case ADID_TYPE_FULL_A:
                return isFullAdLoadedSuccessfullyInRoundA;
            case ADID_TYPE_FULL_B:
                return isFullAdLoadedSuccessfullyInRoundB;
            case ADID_TYPE_REWARDED:
                return isRewardedAdLoadedSuccessfullyInRound;
            default:
                Log.e(TAG, "setLoadWaitTimeBetweenRounds: Invalid adIdsType.");
                return null;
        }
    }

    private AtomicBoolean getIsInAdLoadRoundAtomic(int adIdsType) {
        switch (adIdsType) {
            case ADID_TYPE_FULL_A:
                return isInFullAdLoadRoundA;
            case ADID_TYPE_FULL_B:
                return isInFullAdLoadRoundB;
            case ADID_TYPE_REWARDED:
                return isInRewardedAdLoadRound;
            default:
                Log.e(TAG, "Invalid adIdsType.");
                return null;
        }
    }

    private AtomicInteger getMaxAdPriorityInRoundAtomic(int adIdsType) {
        switch (adIdsType) {
            case ADID_TYPE_FULL_A:
                return maxPriorityInRoundFullA;
            case ADID_TYPE_FULL_B:
                return maxPriorityInRoundFullB;
            case ADID_TYPE_REWARDED:
                return maxPriorityInRoundRewarded;
            default:
                Log.e(TAG, "setLoadWaitTimeBetweenRounds: Invalid adIdsType.");
                return null;
        }
    }

    /**
     * Returns the entry at the current index and stores the index plus one, which
     * setCurrentAdIndex clamps to the max. Example: with max 3 and current 3, it returns entry 3;
     * the index becomes 4 and is stored as 3. The list must have an entry at the current index,
     * and startLoadAdRound rejects an empty list before any round.
     */
    private AdIdObject getNextAdIdToLoad(int adIdsType) {
        AdIdObject nextAdId;
        List<AdIdObject> targetAdList;
        int currentAdIndex = getCurrentAdIndex(adIdsType);
        switch (adIdsType) {
            case ADID_TYPE_FULL_A:
                targetAdList = mFullAdIdsA;
                nextAdId = targetAdList.get(currentAdIndex++);
                break;
            case ADID_TYPE_FULL_B:
                targetAdList = mFullAdIdsB;
                nextAdId = targetAdList.get(currentAdIndex++);
                break;
            case ADID_TYPE_REWARDED:
                targetAdList = mRewardedAdIds;
                nextAdId = targetAdList.get(currentAdIndex++);
                break;
            default:
                Log.w(TAG, "Unknown ad type: " + adIdsType);
                nextAdId = null;
        }
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, String.format("getNextAdIdToLoad: currentAdIndex of ad queue %d is %d", adIdsType, currentAdIndex));
        }
        setCurrentAdIndex(currentAdIndex, adIdsType);
        return nextAdId;
    }

    /**
     * poll removes the head, so an ad is taken out of the queue as it is handed out; it returns
     * null when the queue is empty.
     */
    private WaterfallAdWrapper getNextFullAdWrapper() {
        if (SHOW_DEBUG_LOG_FLAG && mFullAdWrapperQueue.isEmpty()) {
            Log.d(TAG, "getNextFullAdWrapper: Queue empty, return null.");
        }
        return mFullAdWrapperQueue.poll();
    }

    /**
     * Chooses the queue whose head has the higher priority, counting an empty queue as 0; ties go
     * to the rewarded queue. Examples: rewarded head 110 and full head 100 give rewarded; an empty
     * rewarded queue and full head 50 give full; both empty gives null. A full head with priority
     * 0 or below and an empty rewarded queue also gives null.
     */
    private WaterfallAdWrapper getNextRewardedAdWrapper() {
        int rewardedAdPriority = mRewardedAdWrapperQueue.isEmpty() ? 0 : mRewardedAdWrapperQueue.peek().getPriority();
        int fullAdPriority = mFullAdWrapperQueue.isEmpty() ? 0 : mFullAdWrapperQueue.peek().getPriority();
        if (fullAdPriority > rewardedAdPriority) {
            return getNextFullAdWrapper();
        } else {
            return getRewardedAdWrapper();
        }
    }

    private WaterfallAdWrapper getRewardedAdWrapper() {
        if (SHOW_DEBUG_LOG_FLAG && mRewardedAdWrapperQueue.isEmpty()) {
            Log.d(TAG, "getRewardedAdWrapper: Queue empty, return null.");
        }
        return mRewardedAdWrapperQueue.poll();
    }

    /**
     * An unknown type gives null, and processWaterFallAdIds then returns without building
     * anything.
     */
    private List<AdIdObject> getTargetAdList(int adIdsType) {
        switch (adIdsType) {
            case ADID_TYPE_FULL_A -> {
                return mFullAdIdsA;
            }
            case ADID_TYPE_FULL_B -> {
                return mFullAdIdsB;
            }
            case ADID_TYPE_REWARDED -> {
                return mRewardedAdIds;
            }
            default -> {
                Log.e(TAG, "Invalid adID type: " + adIdsType);
                return null;
            }
        }
    }

    private Handler getTimeoutHandler(int adIdsType) {
        switch (adIdsType) {
            case ADID_TYPE_FULL_A:
                return timeoutHandlerFullA;
            case ADID_TYPE_FULL_B:
                return timeoutHandlerFullB;
            case ADID_TYPE_REWARDED:
                return timeoutHandlerRewarded;
            default:
                Log.w(TAG, "getTimeoutHandler: Unknown ad type: " + adIdsType);
                return null;
        }
    }

    /**
     * On low-memory devices, moves the start to two entries before the last, so a round starting
     * there tries at most the last three entries. Examples: max 4 gives 2; max 1 gives 0 through
     * Math.max.
     */
    private void handleLowMemoryDevice(int adIdsType) {
        if (LOW_MEMORY_DEVICE) {
            setCurrentAdIndex(Math.max(0, getAdMaxIndex(adIdsType) - 2), adIdsType);
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, String.format("processWaterFallAdIds: Low Memory, Type %s ad max index updated.", adIdsType));
            }
        }
    }

    /**
     * Starts one Firebase trace per round, tagged with the device memory value; A and B both use
     * the full-ad trace name.
     */
    private void initAdRoundLoadTimer(int adIdsType) {
        Map<String, String> customParams = new HashMap<>();
        customParams.put("totalMemory", String.valueOf(DEVICE_TOTAL_MEMORY));
        if (adIdsType == ADID_TYPE_FULL_A || adIdsType == ADID_TYPE_FULL_B) {
            FirebaseSdk.startTrace(ROUND_FULL_AD_LOAD_TIMER, customParams);
        } else {
            FirebaseSdk.startTrace(ROUND_REWARDED_AD_LOAD_TIMER, customParams);
        }
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "initRoundLoadTimer: Timer initiated. The Memory is " + DEVICE_TOTAL_MEMORY);
        }
    }

    /**
     * Chooses the library by the entry's format (its first config field), not by its waterfall, so
     * a native-format entry in a full waterfall loads through the native library. An unknown
     * format only logs.
     */
    private void loadAdByType(@NonNull AdIdObject adIdObject, UUID uuid) {
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "loadAdByType: Loading ad with type " + adIdObject.getAdType());
        }
        switch (adIdObject.getAdType()) {
            case ADTYPE_FULL_AD -> mWaterFallFullAdLib.loadFullAd(adIdObject, uuid);
            case ADTYPE_NATIVE_AD -> mWaterFallNativeAdLib.loadNativeAd(adIdObject, uuid);
            case ADTYPE_REWARDED_AD -> mWaterFallRewardedAdLib.loadRewardedAd(adIdObject, uuid);
            default -> Log.w(TAG, "Unknown ad type: " + adIdObject.getAdType());
        }
    }

    /**
     * Registers a fresh UUID as the type's current load, then starts the load. Unless this is the
     * last entry, it also arms a 4000 ms timer that calls loadNextAd. Example with max 2: entries
     * 0 and 1 each get a timer, but entry 2 gets none, so the round ends on that load's own
     * result.
     */
    private void loadAdWithTimeout(@NonNull AdIdObject adIdObject) {
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "loadAdWithTimeout: Initiating load for AdId " + adIdObject.getIndex());
        }
        UUID loadID = UUID.randomUUID();
        switch (adIdObject.getAdIdType()) {
            case ADID_TYPE_FULL_A:
                currentHandlerIDFullA = loadID;
                break;
            case ADID_TYPE_FULL_B:
                currentHandlerIDFullB = loadID;
                break;
            case ADID_TYPE_REWARDED:
                currentHandlerIDRewarded = loadID;
                break;
        }
        // The load starts before the timer is armed. An entry with an unknown format still gets a
        // timer, so the waterfall moves past it after 4 s.
        loadAdByType(adIdObject, loadID);
        if (adIdObject.getIndex() != getAdMaxIndex(adIdObject.getAdIdType())) {
            switch (adIdObject.getAdIdType()) {
                case ADID_TYPE_FULL_A:
                    // Clearing first leaves at most one pending step per type. Only
                    // cancelAdTimeoutHandler with this UUID stops the timer.
                    timeoutHandlerFullA.removeCallbacksAndMessages(null);
                    timeoutHandlerFullA.postDelayed(() -> loadNextAd(ADID_TYPE_FULL_A), 4 * 1000);
                    break;
                case ADID_TYPE_FULL_B:
                    timeoutHandlerFullB.removeCallbacksAndMessages(null);
                    timeoutHandlerFullB.postDelayed(() -> loadNextAd(ADID_TYPE_FULL_B), 4 * 1000);
                    break;
                case ADID_TYPE_REWARDED:
                    timeoutHandlerRewarded.removeCallbacksAndMessages(null);
                    timeoutHandlerRewarded.postDelayed(() -> loadNextAd(ADID_TYPE_REWARDED), 4 * 1000);
                    break;
            }
        }
    }

    /**
     * Expects "format|priority|adUnitId", for example "1|50|unit" gives format 1 and priority 50.
     * The adIdsType argument is stored as the waterfall type; the format comes from the first
     * field. A wrong field count or a non-numeric field gives null.
     */
    private AdIdObject parseAdId(String adIdText, int adIdsType, int index) {
        try {
            // split takes a regex, so the pipe is escaped. Trailing empty strings are dropped, so
            // "1|50|" yields two fields and is rejected.
            String[] fields = adIdText.split("\\|");
            if (fields.length == 3) {
                if (SHOW_DEBUG_LOG_FLAG) {
                    Log.d(TAG, String.format(Locale.US, "parseAdId: Parse Ad Id Success. The index is %d, The adIdsType is %d, The adType is %s, The priority is %s, The adUnit is %s", index, adIdsType, fields[0], fields[1], fields[2]));
                }
                // Any int is accepted for format and priority, including negatives; only text that
                // fails to parse is rejected.
                return new AdIdObject(index, Integer.parseInt(fields[0]), adIdsType, Integer.parseInt(fields[1]), fields[2]);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Failed to parse ad info: " + adIdText, e);
        }
        return null;
    }

    /**
     * Walks the raw entries from last to first, so the list is in reverse of the config string.
     * Each parsed entry gets its position in the list as index; unparseable ones are skipped.
     * Returns whether any parsed id equals the high fallback id.
     */
    private boolean processAdIds(@NonNull String[] rawIds, int adIdsType, List<AdIdObject> targetAdList) {
        boolean hasFallbackAdId = false;
        // Example: "1|10|a,1|20|b" yields [b at index 0, a at index 1].
        for (int i = rawIds.length - 1; i >= 0; i--) {
            String rawId = rawIds[i];
            AdIdObject waterFallAdId = parseAdId(rawId, adIdsType, targetAdList.size());
            if (waterFallAdId == null) {
                continue;
            }
            // Matching stops once a high id is found, but later entries are still added.
            if (!hasFallbackAdId) {
                hasFallbackAdId = checkFallbackAdId(adIdsType, waterFallAdId.getAdId());
            }
            targetAdList.add(waterFallAdId);
        }
        return hasFallbackAdId;
    }

    /**
     * The caller passes listSize before anything is added, so an appended fallback's index matches
     * its slot.
     */
    private void processFallbackAd(int listSize, boolean hasFallbackAdId, int adIdsType, List<AdIdObject> targetAdList) {
        if (!hasFallbackAdId) {
            addFallbackHighPriorityAd(listSize, adIdsType, targetAdList);
        } else {
            replaceFallbackWithLowPriorityAd(adIdsType, targetAdList);
        }
    }

    /**
     * Appends to whatever the list already holds, then records size minus one as the max index.
     * Example: an empty config splits into one empty field, which fails parsing, so the list holds
     * only the fallback at index 0 and the max is 0.
     */
    private void processWaterFallAdIds(String rawAdIds, int adIdsType) {
        List<AdIdObject> targetAdList = getTargetAdList(adIdsType);
        if (targetAdList == null) {
            Log.e(TAG, "Invalid targetAdList");
            return;
        }
        String[] rawIds =rawAdIds.split(",");
        boolean hasFallbackAdId = processAdIds(rawIds, adIdsType, targetAdList);
        processFallbackAd(targetAdList.size(), hasFallbackAdId, adIdsType, targetAdList);
        updateAdIndexes(adIdsType, targetAdList.size() - 1);
    }

    /**
     * Runs only when the config already holds the high id. On low-memory devices, the first entry
     * with the high id is replaced, at its position, by a low-id entry with that index and the
     * fallback priority. On other devices the list is left as it is.
     */
    private void replaceFallbackWithLowPriorityAd(int adIdsType, @NonNull List<AdIdObject> targetAdList) {
        if (LOW_MEMORY_DEVICE) {
            int index = 0;
            // The loop has no bound because it runs only after processAdIds found a high id in
            // this list.
            while (!checkFallbackAdId(adIdsType, targetAdList.get(index).getAdId())) {
                index++;
            }
            // Removing and then inserting at the same position keeps every other entry's index
            // equal to its position.
            targetAdList.remove(index);
            // The replaced entry's configured format and priority are dropped in favour of the
            // fixed fallback values.
            switch (adIdsType) {
                case ADID_TYPE_FULL_A -> {
                    targetAdList.add(index, new AdIdObject(index, ADTYPE_FULL_AD, adIdsType, 100, adManager.getFullAdLowIdA()));
                    if (SHOW_DEBUG_LOG_FLAG) {
                        Log.d(TAG, "replaceFallbackWithLowPriorityAd: replace fallback ad for full ad A. The adUnit id is " + adManager.getFullAdLowIdA());
                    }
                }
                case ADID_TYPE_FULL_B -> {
                    targetAdList.add(index, new AdIdObject(index, ADTYPE_FULL_AD, adIdsType, 100, adManager.getFullAdLowIdB()));
                    if (SHOW_DEBUG_LOG_FLAG) {
                        Log.d(TAG, "replaceFallbackWithLowPriorityAd: replace fallback ad for full ad B. The adUnit id is " + adManager.getFullAdLowIdB());
                    }
                }
                case ADID_TYPE_REWARDED -> {
                    targetAdList.add(index, new AdIdObject(index, ADTYPE_REWARDED_AD, adIdsType, 110, adManager.getRewardedAdLowId()));
                    if (SHOW_DEBUG_LOG_FLAG) {
                        Log.d(TAG, "replaceFallbackWithLowPriorityAd: replace fallback ad for rewarded ad. The adUnit id is " + adManager.getRewardedAdLowId());
                    }
                }
            }
        } else if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "replaceFallbackWithLowPriorityAd: This device is not a low memory device.");
        }
    }

    /**
     * Persists the max index only when it changed. It then brings the current index back into
     * range and applies the low-memory start, in that order, so on a low-memory device the
     * low-memory start always wins. Example: stored current 5 and new max 3 reset the index to 0,
     * then a low-memory device sets it to 1. An unknown type returns before any index work.
     */
    private void updateAdIndexes(int adIdsType, int maxIndex) {
        switch (adIdsType) {
            case ADID_TYPE_FULL_A:
                if (fullAdMaxIndexA != maxIndex) {
                    fullAdMaxIndexA = maxIndex;
                    BaseSdk.setIntegerForKey("full_ad_max_index", fullAdMaxIndexA);
                }
                break;
            case ADID_TYPE_FULL_B:
                if (fullAdMaxIndexB != maxIndex) {
                    fullAdMaxIndexB = maxIndex;
                    BaseSdk.setIntegerForKey("full_ad_max_index_b", fullAdMaxIndexB);
                }
                break;
            case ADID_TYPE_REWARDED:
                if (rewardedAdMaxIndex != maxIndex) {
                    rewardedAdMaxIndex = maxIndex;
                    BaseSdk.setIntegerForKey("rewarded_ad_max_index", rewardedAdMaxIndex);
                }
                break;
            default:
                Log.e(TAG, "updateAdIndexes: Unknown ad type: " + adIdsType);
                return;
        }
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "updateAdIndexes: The max ad index of type " + adIdsType + " is " + maxIndex);
        }
        updateCurrentIndex(adIdsType);
        handleLowMemoryDevice(adIdsType);
    }

    /**
     * Resets to the start instead of clamping, so a shortened config restarts its waterfall from
     * entry 0.
     */
    private void updateCurrentIndex(int adIdsType) {
        if (getCurrentAdIndex(adIdsType) > getAdMaxIndex(adIdsType)) {
            setCurrentAdIndex(0, adIdsType);
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, String.format("processWaterFallAdIds: Type %d ad current index updated to 0.", adIdsType));
            }
        }
    }

    /**
     * Nothing in this class calls these adders; the queues order whatever is added by
     * WaterfallAdWrapper's comparison.
     */
    protected void addFullAdWrapper(@NonNull WaterfallAdWrapper adWrapper) {
        mFullAdWrapperQueue.add(adWrapper);
    }

    protected void addRewardedAdWrapper(@NonNull WaterfallAdWrapper adWrapper) {
        mRewardedAdWrapperQueue.add(adWrapper);
    }

    /**
     * Only when loadID is the type's latest load does this return true and clear every pending
     * callback on that type's handler. A stale or unknown ID returns false and leaves the
     * next-step timer running.
     */
    protected boolean cancelAdTimeoutHandler(UUID loadID, int adIdsType) {
        Handler handler = getTimeoutHandler(adIdsType);
        UUID currentHandlerID = getCurrentHandlerID(adIdsType);
        if (handler == null || currentHandlerID == null || !currentHandlerID.equals(loadID)) {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "Invalid handler ID, cancellation failed.");
            }
            return false;
        }
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "Canceling timeout handler." + loadID);
        }
        handler.removeCallbacksAndMessages(null);
        return true;
    }

    /**
     * Full rounds start when fewer than 4 full ads are queued, and a rewarded round when none is
     * queued. startLoadAdRound ignores a type that is already mid-round, so repeated calls do not
     * start a second round.
     */
    protected void checkWhetherNeedtoLoadNextRound() {
        if (mFullAdWrapperQueue.size() < 4) {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "checkWhetherNeedtoLoadNextRound: Low full ad count, start to load next full ad round.");
            }
            startLoadAdRound(ADID_TYPE_FULL_A);
            startLoadAdRound(ADID_TYPE_FULL_B);
        }
        if (mRewardedAdWrapperQueue.isEmpty()) {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "checkWhetherNeedtoLoadNextRound: Low rewarded ad count, start to load next rewarded ad round.");
            }
            startLoadAdRound(ADID_TYPE_REWARDED);
        }
    }

    /**
     * Unknown types give 0.
     */
    protected int getAdMaxIndex(int adIdsType) {
        return switch (adIdsType) {
            case ADID_TYPE_FULL_A -> fullAdMaxIndexA;
            case ADID_TYPE_FULL_B -> fullAdMaxIndexB;
            case ADID_TYPE_REWARDED -> rewardedAdMaxIndex;
            default -> 0;
        };
    }

    /**
     * These getters treat an unknown type as false.
     */
    protected boolean getHasLoadedLastAdInThisRound(int adIdsType) {
        AtomicBoolean atomic = getHasLoadedLastAdInThisRoundAtomic(adIdsType);
        return atomic != null && atomic.get();
    }

    protected boolean getIsAdLoadedSuccessfullyInRound(int adIdsType) {
        AtomicBoolean atomic = getIsAdLoadedSuccessfullyInRoundAtomic(adIdsType);
        return atomic != null && atomic.get();
    }

    protected boolean getIsInAdLoadRound(int adIdsType) {
        AtomicBoolean atomic = getIsInAdLoadRoundAtomic(adIdsType);
        return atomic != null && atomic.get();
    }

    /**
     * An unknown type logs and yields 0; the log text names the setter.
     */
    protected long getLoadWaitTimeBetweenRounds(int adIdsType) {
        return switch (adIdsType) {
            case ADID_TYPE_FULL_A -> loadFullWaitTimeBetweenRoundsA;
            case ADID_TYPE_FULL_B -> loadFullWaitTimeBetweenRoundsB;
            case ADID_TYPE_REWARDED -> loadRewardedWaitTimeBetweenRounds;
            default -> {
                Log.e(TAG, "setLoadWaitTimeBetweenRounds: Invalid adIdsType.");
                yield 0;
            }
        };
    }

    protected int getMaxAdPriorityInRound(int adIdsType) {
        AtomicInteger atomicPriority = getMaxAdPriorityInRoundAtomic(adIdsType);
        return (atomicPriority != null) ? atomicPriority.get() : 0;
    }

    /**
     * Looks only at the full queue; rewarded ads do not count here.
     */
    public boolean hasFullAd() {
        boolean hasFullAd = !mFullAdWrapperQueue.isEmpty();
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "hasFullAd: Ad availability is " + hasFullAd);
        }
        return hasFullAd;
    }

    /**
     * True when either queue holds an ad, matching showRewardedAd, which may show a full ad in
     * place of a rewarded one.
     */
    public boolean hasRewardedAd() {
        boolean hasRewardedAd = !mRewardedAdWrapperQueue.isEmpty() || !mFullAdWrapperQueue.isEmpty();
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "hasRewardedAd: Ad availability is " + hasRewardedAd);
        }
        return hasRewardedAd;
    }

    /**
     * adManager is assigned before the waterfalls are built because the fallback ids come from it.
     * The ad libraries are created and initialised afterwards, so a load or show before init would
     * find them null.
     */
    public void init(Activity activity) {
        mActivity = activity;
        adManager = AdManager.getInstance();
        String waterFallAdIds = FirebaseManager.getStringRemoteConfig("WaterFallAdIds");
        String waterFallAdIdsB = FirebaseManager.getStringRemoteConfig("WaterFallAdIdsB");
        String waterFallRewardedAdIds = FirebaseManager.getStringRemoteConfig("WaterFallAdIdsRewarded");
        // These checks only log. Processing below runs even for an empty string, which leaves that
        // waterfall with just its fallback entry.
        if (waterFallAdIds.isEmpty() && SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "init: WaterFallAdIds from Firebase is empty, initialization halted.");
        }
        if (waterFallAdIdsB.isEmpty() && SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "init: waterFallAdIdsB from Firebase is empty, initialization halted.");
        }
        if (waterFallRewardedAdIds.isEmpty() && SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "init: waterFallRewardedAdIds from Firebase is empty, initialization halted.");
        }
        processWaterFallAdIds(waterFallAdIds, ADID_TYPE_FULL_A);
        processWaterFallAdIds(waterFallAdIdsB, ADID_TYPE_FULL_B);
        processWaterFallAdIds(waterFallRewardedAdIds, ADID_TYPE_REWARDED);
        mWaterFallFullAdLib = WaterfallFullAdLib.getInstance();
        mWaterFallFullAdLib.init(mActivity);
        mWaterFallNativeAdLib = WaterfallNativeAdLib.getInstance();
        mWaterFallNativeAdLib.init(mActivity);
        mWaterFallRewardedAdLib = WaterfallRewardedAdLib.getInstance();
        mWaterFallRewardedAdLib.init(mActivity);
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "init: WaterfallHelper initialized successfully.");
        }
    }

    /**
     * Three guards, checked in order, each end the step: a success in this round, no active round,
     * or the last entry already sent. Otherwise it takes the next entry, sets the last-entry flag
     * if that entry's index is the max, and starts the load with its timer.
     */
    protected void loadNextAd(int adIdsType) {
        if (getIsAdLoadedSuccessfullyInRound(adIdsType)) {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, String.format("loadNextAd:  adIdType %d has loaded successfully in this round, skipping", adIdsType));
            }
            return;
        }
        if (!getIsInAdLoadRound(adIdsType)) {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, String.format("loadNextAd:  not in a adIdType %d load round, skipping", adIdsType));
            }
            return;
        }
        if (getHasLoadedLastAdInThisRound(adIdsType)) {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, String.format("loadNextAd: has loaded last adIdType %d in this round, skipping", adIdsType));
            }
            return;
        }
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "loadNextFullAd: Loading next full ad.");
        }
        AdIdObject nextAdIdToLoad = getNextAdIdToLoad(adIdsType);
        // The flag is set before loading, so any later call in this round stops at the third
        // guard.
        if (nextAdIdToLoad.getIndex() == getAdMaxIndex(adIdsType)) {
            setHasLoadedLastAdInThisRound(true, adIdsType);
        }
        loadAdWithTimeout(nextAdIdToLoad);
    }

    /**
     * Clamps to the range 0 to max and persists every write, even when the value is unchanged.
     * Examples: -1 becomes 0, and 7 with max 4 becomes 4.
     */
    protected void setCurrentAdIndex(int index, int adIdsType) {
        switch (adIdsType) {
            case ADID_TYPE_FULL_A:
                currentFullAdIndexA = Math.max(index, 0);
                currentFullAdIndexA = Math.min(currentFullAdIndexA, getAdMaxIndex(adIdsType));
                BaseSdk.setIntegerForKey("current_full_ad_index", currentFullAdIndexA);
                break;
            case ADID_TYPE_FULL_B:
                currentFullAdIndexB = Math.max(index, 0);
                currentFullAdIndexB = Math.min(currentFullAdIndexB, getAdMaxIndex(adIdsType));
                BaseSdk.setIntegerForKey("current_full_ad_index_b", currentFullAdIndexB);
                break;
            case ADID_TYPE_REWARDED:
                currentRewardedAdIndex = Math.max(index, 0);
                currentRewardedAdIndex = Math.min(currentRewardedAdIndex, getAdMaxIndex(ADID_TYPE_REWARDED));
                BaseSdk.setIntegerForKey("current_rewarded_ad_index", currentRewardedAdIndex);
                break;
            default:
                Log.w(TAG, "Unknown ad type: " + adIdsType);
        }
    }

    /**
     * The boolean setters ignore unknown types.
     */
    protected void setHasLoadedLastAdInThisRound(boolean flag, int adIdsType) {
        AtomicBoolean atomic = getHasLoadedLastAdInThisRoundAtomic(adIdsType);
        if (atomic != null) {
            atomic.set(flag);
        }
    }

    protected void setIsAdLoadedSuccessfullyInRound(boolean flag, int adIdsType) {
        AtomicBoolean atomic = getIsAdLoadedSuccessfullyInRoundAtomic(adIdsType);
        if (atomic != null) {
            atomic.set(flag);
        }
    }

    protected void setIsInAdLoadRound(boolean flag, int adIdsType) {
        AtomicBoolean atomic = getIsInAdLoadRoundAtomic(adIdsType);
        if (atomic != null) {
            atomic.set(flag);
        }
    }

    /**
     * Caps the delay at 15000 ms: 20000 becomes 15000, while 8000 stays 8000. No lower bound is
     * applied here.
     */
    protected void setLoadWaitTimeBetweenRounds(long time, int adIdsType) {
        switch (adIdsType) {
            case ADID_TYPE_FULL_A:
                loadFullWaitTimeBetweenRoundsA = Math.min(MAX_WAIT_TIME_BETWEEN_ROUNDS, time);
                if (SHOW_DEBUG_LOG_FLAG) {
                    Log.d(TAG, "Set waiting time between rounds of adIdType " + adIdsType + " to" + loadFullWaitTimeBetweenRoundsA / 1000 + " seconds.");
                }
                break;
            case ADID_TYPE_FULL_B:
                loadFullWaitTimeBetweenRoundsB = Math.min(MAX_WAIT_TIME_BETWEEN_ROUNDS, time);
                if (SHOW_DEBUG_LOG_FLAG) {
                    Log.d(TAG, "Set waiting time between rounds of adIdType " + adIdsType + " to" + loadFullWaitTimeBetweenRoundsB / 1000 + " seconds.");
                }
                break;
            case ADID_TYPE_REWARDED:
                loadRewardedWaitTimeBetweenRounds = Math.min(MAX_WAIT_TIME_BETWEEN_ROUNDS, time);
                if (SHOW_DEBUG_LOG_FLAG) {
                    Log.d(TAG, "Set waiting time between rounds of adIdType " + adIdsType + " to" + loadRewardedWaitTimeBetweenRounds / 1000 + " seconds.");
                }
                break;
            default:
                Log.e(TAG, "setLoadWaitTimeBetweenRounds: Invalid adIdsType.");
        }
    }

    /**
     * Unknown types are ignored.
     */
    protected void setMaxAdPriorityInRound(int priority, int adIdsType) {
        AtomicInteger atomicPriority = getMaxAdPriorityInRoundAtomic(adIdsType);
        if (atomicPriority != null) {
            atomicPriority.set(priority);
        }
    }

    /**
     * In remove-ad mode, when no ad is queued, or when the wrapper type is unsupported, the close
     * callback fires at once with -1. An empty queue also triggers a refill check.
     */
    public void showFullAd() {
        if (adManager.getRemoveAdMode()) {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "showFullAd: Ad removal mode active, skipping ad display.");
            }
            AdSdk.onFullAdClosed(-1);
            return;
        }
        WaterfallAdWrapper adWrapper = getNextFullAdWrapper();
        if (adWrapper == null) {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "showFullAd: No ads available for display.");
            }
            checkWhetherNeedtoLoadNextRound();
            AdSdk.onFullAdClosed(-1);
            return;
        }
        // Passes false where showRewardedAd passes true. A wrapper with the rewarded format in the
        // full queue takes the default branch.
        switch (adWrapper.getAdType()) {
            case ADTYPE_FULL_AD -> mWaterFallFullAdLib.showFullAd(adWrapper, false);
            case ADTYPE_NATIVE_AD -> mWaterFallNativeAdLib.showNativeAd(adWrapper, false);
            default -> {
                Log.w(TAG, "showFullAd: Unsupported ad type: " + adWrapper.getAdType());
                AdSdk.onFullAdClosed(-1);
            }
        }
    }

    /**
     * No remove-ad check is made here, so rewarded shows go ahead in remove-ad mode. An empty
     * choice triggers a refill check and the cancel callback.
     */
    public void showRewardedAd() {
        WaterfallAdWrapper adWrapper = getNextRewardedAdWrapper();
        if (adWrapper == null) {
            if (SHOW_DEBUG_LOG_FLAG) {
                Log.d(TAG, "showRewardedAd: No ads available for display.");
            }
            checkWhetherNeedtoLoadNextRound();
            AdSdk.onRewardAdCanceled();
            return;
        }
        switch (adWrapper.getAdType()) {
            case ADTYPE_FULL_AD -> mWaterFallFullAdLib.showFullAd(adWrapper, true);
            case ADTYPE_NATIVE_AD -> mWaterFallNativeAdLib.showNativeAd(adWrapper, true);
            case ADTYPE_REWARDED_AD -> mWaterFallRewardedAdLib.showRewardedAd(adWrapper);
            default -> {
                Log.w(TAG, "showFullAd: Unsupported ad type: " + adWrapper.getAdType());
                AdSdk.onRewardAdCanceled();
            }
        }
    }

    public void startLoadAdRound(int adIdsType) {
        // Remove-ad mode stops only the full waterfalls; rewarded rounds still start.
        if ((adIdsType == ADID_TYPE_FULL_A || adIdsType == ADID_TYPE_FULL_B) && adManager.getRemoveAdMode()) {
            Log.d(TAG, "startLoadAdRound: Ads are removed.");
            return;
        }
        if (getIsInAdLoadRound(adIdsType)) {
            Log.d(TAG, "startLoadAdRound: Already in a loading round of adIdsType " + adIdsType);
            return;
        }
        // An empty list ends the call here before any state changes, which keeps getNextAdIdToLoad
        // from reading an empty list.
        switch (adIdsType) {
            case ADID_TYPE_FULL_A:
                if (mFullAdIdsA.isEmpty()) {
                    Log.e(TAG, "startLoadAdRound: No valid ad info found in WaterFallAdIds.");
                    return;
                }
                break;
            case ADID_TYPE_FULL_B:
                if (mFullAdIdsB.isEmpty()) {
                    Log.e(TAG, "startLoadAdRound: No valid ad info found in WaterFallAdIdsB.");
                    return;
                }
                break;
            case ADID_TYPE_REWARDED:
                if (mRewardedAdIds.isEmpty()) {
                    Log.e(TAG, "startLoadAdRound: No valid ad info found in WaterFallAdIdsRewarded.");
                    return;
                }
                break;
        }
        if (SHOW_DEBUG_LOG_FLAG) {
            Log.d(TAG, "startLoadAdRound: Initiating new ad loading round of adIdsType " + adIdsType);
        }
        // Round state is reset before the first step is posted, so loadNextAd sees a fresh round.
        // The first step waits getLoadWaitTimeBetweenRounds ms on a new main-looper Handler. That
        // handler is separate from the type's timeout handler, so removeCallbacksAndMessages on
        // the timeout handler does not clear it.
        initAdRoundLoadTimer(adIdsType);
        setIsAdLoadedSuccessfullyInRound(false, adIdsType);
        setIsInAdLoadRound(true, adIdsType);
        setHasLoadedLastAdInThisRound(false, adIdsType);
        setMaxAdPriorityInRound(0, adIdsType);
        new Handler(Looper.getMainLooper()).postDelayed(() -> loadNextAd(adIdsType), getLoadWaitTimeBetweenRounds(adIdsType));
    }
}
