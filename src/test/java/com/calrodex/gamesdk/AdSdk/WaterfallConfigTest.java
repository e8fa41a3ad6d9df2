/*
 * Feeds the waterfalls a remote config that has malformed entries and an empty B list, then calls
 * AdSdk.init by hand on an excluded device. It steps the main looper one task at a time so the
 * load order is checked before later callbacks run. Then it drains the looper, after which both a
 * full ad and a rewarded ad must be ready.
 */
package com.calrodex.gamesdk.AdSdk;

import static com.calrodex.gamesdk.AdSdk.WaterfallShowTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrodex.gamesdk.Firebase.FirebaseManager;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaterfallConfigTest.ShadowFirebaseManager.class)
public class WaterfallConfigTest {

    /** The remote config as a server may send it: entries that don't parse, A holds its high unit, B is empty. */
    @Implements(FirebaseManager.class)
    public static class ShadowFirebaseManager {
        @Implementation
        protected static String getStringRemoteConfig(String key) {
            // The default branch answers every other key, including the one behind the rewarded
            // units.
            return switch (key) {
                // Holds one entry with an empty id and one that names the high full unit 3.
                case "WaterFallAdIds" -> "1|10|FULL_A1,1|20|,1|30|YOUR_ADMOB_UNIT_ID_3";
                case "WaterFallAdIdsB" -> "";
                // The second entry has only two fields.
                default -> "3|40|REWARDED_1,3|50";
            };
        }
    }

    @After
    public void clearStandInSwitches() {
        // Clears the no-fill list so that later tests in the same JVM start with every unit
        // filling.
        System.clearProperty("ads.nofill");
    }

    @Test
    public void unparsedEntriesAreSkippedAndTheHighUnitGivesWayToTheLowOneOnALowMemoryDevice() {
        // An excluded device skips the program's AdSdk.init; it is called here with the program's units.
        ShadowBuild.setDevice("dandelion");
        System.setProperty("ads.nofill", "REWARDED_1");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A and B get the same high/low pair, 3 and 4; the banner, app open and native ids are
        // empty, and debug is off.
        AdSdk.init(activity, "YOUR_ADMOB_UNIT_ID_1", "YOUR_ADMOB_UNIT_ID_2", "YOUR_ADMOB_UNIT_ID_3",
                "YOUR_ADMOB_UNIT_ID_4", "YOUR_ADMOB_UNIT_ID_3", "YOUR_ADMOB_UNIT_ID_4", "", "", "", false, new String[0]);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        String rewardedFallback = "RewardedAd load adUnitId=YOUR_ADMOB_UNIT_ID_2";
        // Runs at most 50 tasks, stopping as soon as the rewarded fallback's load is logged.
        for (int task = 0; task < 50 && logs("GoogleMobileAds", rewardedFallback).isEmpty(); task++) {
            looper.runOneTask();
        }
        // Rewarded 1 fails and is not the last entry: the round moves on to the fallback.
        assertEquals(List.of("InterstitialAd load adUnitId=YOUR_ADMOB_UNIT_ID_4",
                "InterstitialAd load adUnitId=YOUR_ADMOB_UNIT_ID_4", "RewardedAd load adUnitId=REWARDED_1",
                rewardedFallback), logs("GoogleMobileAds", "\\w+ load .*"));
        looper.idle();
        WaterfallHelper helper = WaterfallHelper.getInstance();
        assertTrue(helper.hasFullAd() && helper.hasRewardedAd());
    }
}
