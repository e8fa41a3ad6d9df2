/*
 * Drives the waterfalls' failure paths on an excluded device, where AdSdk.init is called by hand
 * with only a rewarded low fallback. A failed load moves on to the next unit at once. A round that
 * ends in no fill restarts with no wait. A round that ends on an empty unit restarts after a
 * growing wait. Show calls made with nothing loaded answer the game at once, and a later fill ends
 * a round early.
 */
package com.calrodex.gamesdk.AdSdk;

import static com.calrodex.gamesdk.AdSdk.WaterfallShowTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaterfallShowTest.ShadowAdSdk.class)
public class WaterfallRoundTest {
    /**
     * Leaves out rewarded 2, so setting the no-fill list to this alone lets rewarded 2 fill while
     * every other config unit still fails.
     */
    private static final String CONFIG_UNITS = "YOUR_ADMOB_WATERFALL_NATIVE_A1,YOUR_ADMOB_WATERFALL_FULL_A1,"
            + "YOUR_ADMOB_WATERFALL_FULL_A2,YOUR_ADMOB_WATERFALL_FULL_B1,YOUR_ADMOB_WATERFALL_FULL_B2,"
            + "YOUR_ADMOB_WATERFALL_REWARDED_1";

    @After
    public void clearStandInSwitches() {
        System.clearProperty("ads.nofill");
    }

    @Test
    public void failuresMoveOnAtOnceAndTheLastOneRestartsTheRoundAfterItsOwnWait() {
        // An excluded device skips the program's AdSdk.init: here the full fallbacks are empty
        // (error 1) and the rewarded one has no fill (error 3).
        ShadowBuild.setDevice("dandelion");
        // Rewarded 2 and the rewarded fallback fail too, so the first rewarded round runs out of
        // units.
        System.setProperty("ads.nofill", CONFIG_UNITS + ",YOUR_ADMOB_WATERFALL_REWARDED_2,REWARDED_LOW");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AdSdk.init(activity, "", "REWARDED_LOW", "", "", "", "", "", "", "", false, new String[0]);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Kept so the test can show later that the rewarded restart did not move the clock.
        long start = SystemClock.uptimeMillis();
        String lastFailure = "RewardedAd failed to load adUnitId=REWARDED_LOW .*";
        // Stops right after the last rewarded unit's failure is logged, before the restart runs.
        for (int task = 0; task < 100 && logs("GoogleMobileAds", lastFailure).isEmpty(); task++) {
            looper.runOneTask();
        }
        WaterfallHelper helper = WaterfallHelper.getInstance();
        assertFalse(helper.hasRewardedAd());
        helper.showFullAd();
        helper.showRewardedAd();
        // With nothing loaded, the full show reports -1 and the rewarded show reports canceled,
        // both at once.
        assertEquals(List.of("closed -1", "canceled"), WaterfallShowTest.ShadowAdSdk.calls);
        // Error 3 restarts the rewarded round with no wait; rewarded 2 fills this time.
        System.setProperty("ads.nofill", CONFIG_UNITS);
        looper.idle();
        // idle runs only the tasks that are due now, so an unchanged clock shows the restart was
        // posted with no delay.
        assertEquals(start, SystemClock.uptimeMillis());
        assertTrue(helper.hasRewardedAd());
        // Indexes 0 to 2 fail, index 2 being the rewarded fallback, and the round trace closes at
        // index 2; the next round fills at index 0.
        assertEquals(List.of("start req_round_waterfall_rewarded {totalMemory=0}",
                "start req_waterfall_rewardedad {adType=Rewarded, index=0, totalMemory=0}",
                "stop req_waterfall_rewardedad {adType=Rewarded, index=0, loadStatus=Fail, totalMemory=0}",
                "start req_waterfall_rewardedad {adType=Rewarded, index=1, totalMemory=0}",
                "stop req_waterfall_rewardedad {adType=Rewarded, index=1, loadStatus=Fail, totalMemory=0}",
                "start req_waterfall_rewardedad {adType=Rewarded, index=2, totalMemory=0}",
                "stop req_waterfall_rewardedad {adType=Rewarded, index=2, loadStatus=Fail, totalMemory=0}",
                "stop req_round_waterfall_rewarded {adType=Rewarded, index=2, loadStatus=Fail, totalMemory=0}",
                "start req_round_waterfall_rewarded {totalMemory=0}",
                "start req_waterfall_rewardedad {adType=Rewarded, index=0, totalMemory=0}",
                "stop req_waterfall_rewardedad {adType=Rewarded, index=0, loadStatus=Success, totalMemory=0}",
                "stop req_round_waterfall_rewarded {adType=Rewarded, index=0, loadStatus=Success, totalMemory=0}"),
                logs("FirebasePerf", ".*rewarded.*"));
        // Error 1 on the last (empty) full unit: A and B each wait 5 s, 10 s, then 15 s at most,
        // and every round runs through all its units at once.
        for (long wait : new long[] {5000, 10000, 15000, 15000}) {
            // The number of loads of the empty full unit so far.
            int emptyLoads = logs("GoogleMobileAds", "InterstitialAd load adUnitId=").size();
            // One millisecond short of the wait, neither waterfall has restarted yet.
            looper.idleFor(Duration.ofMillis(wait - 1));
            assertEquals(emptyLoads, logs("GoogleMobileAds", "InterstitialAd load adUnitId=").size());
            looper.idleFor(Duration.ofMillis(1));
            // At the wait, A and B each run their round again and reach their empty unit, adding
            // 2.
            assertEquals(emptyLoads + 2, logs("GoogleMobileAds", "InterstitialAd load adUnitId=").size());
        }
        // Full B1 fills: B's round ends there and queues it; only A reaches its empty unit.
        System.setProperty("ads.nofill", CONFIG_UNITS.replace("YOUR_ADMOB_WATERFALL_FULL_B1,", ""));
        looper.idleFor(Duration.ofSeconds(15));
        // That is 2 from the first rounds, 2 for each of the four waits and 1 from A alone now: 2
        // + 8 + 1 = 11.
        assertEquals(11, logs("GoogleMobileAds", "InterstitialAd load adUnitId=").size());
        assertTrue(helper.hasFullAd());
    }
}
