/*
 * Seeds the SDK's stored waterfall cursors as a previous launch would leave them, then launches
 * the app on a 2049 MB device. It checks that each waterfall resumes from its stored cursor and
 * that the high fallbacks are used above 2048 MB. It also checks which cursors and max indexes are
 * stored after the loads.
 */
package com.calrodex.gamesdk.AdSdk;

import static com.calrodex.gamesdk.AdSdk.WaterfallShowTest.logs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaterfallRelaunchTest {

    @After
    public void clearStandInSwitches() {
        System.clearProperty("ads.nofill");
    }

    @Test
    public void relaunchResumesTheStoredCursorsAndFallsBackToTheHighUnitAbove2048Mb() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // One MB above the 2048 MB boundary, so the high fallbacks, 3 and 1, are the ones loaded.
        memory.totalMem = 2049L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Uses the same file name and private mode that BaseSdk uses for its own store.
        SharedPreferences stored = app.getSharedPreferences("calrodex_gamesdk", Context.MODE_PRIVATE);
        // B's cursor lies past its max index (2), so it restarts at 0.
        stored.edit().putInt("current_full_ad_index", 2).putInt("full_ad_max_index", 3)
                .putInt("current_full_ad_index_b", 7).putInt("current_rewarded_ad_index", 1).commit();
        // A1 and rewarded 1 get no fill, so A and rewarded move on to their fallbacks while B2
        // fills.
        System.setProperty("ads.nofill", "YOUR_ADMOB_WATERFALL_FULL_A1,YOUR_ADMOB_WATERFALL_REWARDED_1");
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // A fills from its fallback 3, B from B2 and rewarded from its fallback 1. Afterwards
        // every cursor reads 0, because any success index up to 3, minus 3, is at most 0. The
        // store also gains max indexes for B and rewarded, which were not seeded.
        assertEquals(List.of("InterstitialAd load adUnitId=YOUR_ADMOB_WATERFALL_FULL_A1",
                "InterstitialAd load adUnitId=YOUR_ADMOB_WATERFALL_FULL_B2",
                "RewardedAd load adUnitId=YOUR_ADMOB_WATERFALL_REWARDED_1",
                "InterstitialAd load adUnitId=YOUR_ADMOB_UNIT_ID_3", "RewardedAd load adUnitId=YOUR_ADMOB_UNIT_ID_1"),
                logs("GoogleMobileAds", "\\w+ load .*"));
        // Each success stores its index minus 3, at least 0.
        assertEquals(Map.of("current_full_ad_index", 0, "full_ad_max_index", 3, "current_full_ad_index_b", 0,
                "full_ad_max_index_b", 2, "current_rewarded_ad_index", 0, "rewarded_ad_max_index", 2), stored.getAll());
    }
}
