/*
 * Launches the app on a device that reports 2048 MB, with every config unit set to get no fill. It
 * checks that the loads go one per waterfall per step through the config lists, then on to the low
 * fallbacks, since 2048 MB counts as low memory. It also checks that the round traces carry the
 * memory size, and that the shows use the fallbacks, with ShadowAdSdk recording the natives.
 */
package com.calrodex.gamesdk.AdSdk;

import static com.calrodex.gamesdk.AdSdk.WaterfallShowTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaterfallShowTest.ShadowAdSdk.class)
public class WaterfallInitTest {

    @After
    public void clearStandInSwitches() {
        System.clearProperty("ads.nofill");
    }

    @Test
    public void initLoadsTheReversedConfigThenTheLowFallbackOnA2048MbDevice() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2048 MB in bytes is 2,147,483,648, one past the int range; the L makes the product a
        // long, so it does not wrap to a negative number.
        memory.totalMem = 2048L * 1024 * 1024;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Every config unit that the rounds reach gets no fill, so each round ends on its
        // fallback.
        System.setProperty("ads.nofill", "YOUR_ADMOB_WATERFALL_NATIVE_A1,YOUR_ADMOB_WATERFALL_FULL_A1,"
                + "YOUR_ADMOB_WATERFALL_FULL_B2,YOUR_ADMOB_WATERFALL_FULL_B1,"
                + "YOUR_ADMOB_WATERFALL_REWARDED_2,YOUR_ADMOB_WATERFALL_REWARDED_1");
        Robolectric.buildActivity(AppActivity.class).setup();
        // Runs every queued main-looper task, so all the load rounds finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // A low-memory device starts each list two entries before its fallback (A: 1, B and rewarded: 0).
        assertEquals(List.of("AdLoader native load adUnitId=YOUR_ADMOB_WATERFALL_NATIVE_A1",
                "InterstitialAd load adUnitId=YOUR_ADMOB_WATERFALL_FULL_B2",
                "RewardedAd load adUnitId=YOUR_ADMOB_WATERFALL_REWARDED_2",
                "InterstitialAd load adUnitId=YOUR_ADMOB_WATERFALL_FULL_A1",
                "InterstitialAd load adUnitId=YOUR_ADMOB_WATERFALL_FULL_B1",
                "RewardedAd load adUnitId=YOUR_ADMOB_WATERFALL_REWARDED_1",
                "InterstitialAd load adUnitId=YOUR_ADMOB_UNIT_ID_4", "InterstitialAd load adUnitId=YOUR_ADMOB_UNIT_ID_4",
                "RewardedAd load adUnitId=YOUR_ADMOB_UNIT_ID_2"), logs("GoogleMobileAds", "\\w+( native)? load .*"));
        // Only the round starts are matched, and each one carries the device memory in MB.
        assertEquals(List.of("start req_round_waterfall_fullad {totalMemory=2048}",
                "start req_round_waterfall_rewarded {totalMemory=2048}"), logs("FirebasePerf", "start req_round.*"));
        // The rewarded fallback (110) goes before the full ones (100).
        WaterfallHelper helper = WaterfallHelper.getInstance();
        assertTrue(helper.hasFullAd() && helper.hasRewardedAd());
        helper.showRewardedAd();
        // Idling between the two shows lets each ad's callbacks reach ShadowAdSdk in turn.
        shadowOf(Looper.getMainLooper()).idle();
        helper.showFullAd();
        shadowOf(Looper.getMainLooper()).idle();
        // Each shown ad reports its paid event before its result: viewed for the rewarded ad,
        // closed with code 0 for the full one.
        assertEquals(List.of("paid 0.0 USD rewarded YOUR_ADMOB_UNIT_ID_2", "viewed",
                "paid 0.0 USD interstitial YOUR_ADMOB_UNIT_ID_4", "closed 0"), WaterfallShowTest.ShadowAdSdk.calls);
    }
}
