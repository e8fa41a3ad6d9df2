/*
 * Drives the waterfall ad helper through a rewarded show, a native full-screen show closed by its
 * button, a second rewarded show, and a full show made after ads are removed. A shadow records
 * every AdSdk callback to the game. System properties, set before and during the run, choose which
 * ad units get no fill and what each paid event is worth. At the end the test checks the recorded
 * callbacks, the Firebase Analytics impression events and the Adjust revenue calls; all three must
 * agree in order and value.
 */
package com.calrodex.gamesdk.AdSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.calrodex.gamesdk.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaterfallShowTest.ShadowAdSdk.class)
public class WaterfallShowTest {

    @Implements(AdSdk.class)
    public static class ShadowAdSdk {
        /**
         * No method here clears this list, so the final assertion compares every call recorded, in
         * order.
         */
        public static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void onFullAdClosed(int code) {
            // The code is 0 after the native overlay's close button and -1 for the full show made
            // once remove-ads is set.
            calls.add("closed " + code);
        }

        @Implementation
        protected static void onRewardAdViewed() {
            calls.add("viewed");
        }

        @Implementation
        protected static void onRewardAdCanceled() {
            calls.add("canceled");
        }

        @Implementation
        protected static void onPaidEvent(double value, String currency, String adFormat, String adUnitId) {
            // The value arrives as a double, so 1,500,000 micros prints as 1.5.
            calls.add("paid " + value + " " + currency + " " + adFormat + " " + adUnitId);
        }
    }

    /**
     * String.matches needs the whole message to match, so each pattern ends in .* to allow a
     * prefix.
     */
    static List<String> logs(String tag, String regex) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg)
                .filter(msg -> msg.matches(regex)).collect(Collectors.toList());
    }

    /**
     * System properties are process-wide, so both are removed to keep them from steering ads in
     * later tests in the same JVM.
     */
    @After
    public void clearStandInSwitches() {
        System.clearProperty("ads.nofill");
        System.clearProperty("ads.valueMicros");
    }

    @Test
    public void showsTheBestQueuedAdAndReportsItsRevenue() {
        // The overlay's button animation restarts itself endlessly: frames follow the clock, so the
        // looper is advanced in steps of a second.
        ShadowChoreographer.setPaused(true);
        System.setProperty("ads.nofill",
                "YOUR_ADMOB_WATERFALL_FULL_B2,YOUR_ADMOB_WATERFALL_FULL_B1,YOUR_ADMOB_WATERFALL_REWARDED_2");
        // Every paid event in the run is worth 1,500,000 micros, so each check at the end expects
        // 1.5 USD.
        System.setProperty("ads.valueMicros", "1500000");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(1));
        WaterfallHelper helper = WaterfallHelper.getInstance();

        // Full queue: native (20) and B's fallback (100); rewarded queue: rewarded 1 (40).
        helper.showRewardedAd();
        // The new list replaces the old one, so after the first show B1 and rewarded 2 can fill
        // again while A2 and B2 fail.
        System.setProperty("ads.nofill", "YOUR_ADMOB_WATERFALL_FULL_A2,YOUR_ADMOB_WATERFALL_FULL_B2");
        looper.idleFor(Duration.ofSeconds(1));
        // Refilled with a native (20) and full B1 (15): the native overlay closes only after 5 s.
        helper.showFullAd();
        View close = activity.findViewById(R.id.btn_close);
        // After four one-second steps the button is still hidden and the fifth step shows it,
        // which puts the delay between four and five seconds.
        for (int second = 1; second < 5; second++) {
            looper.idleFor(Duration.ofSeconds(1));
        }
        assertEquals(View.GONE, close.getVisibility());
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        looper.idleFor(Duration.ofSeconds(1));
        assertNull(activity.findViewById(R.id.template_view));
        helper.showRewardedAd();
        looper.idleFor(Duration.ofSeconds(1));
        // With this key set, the last full show ends at once with code -1 and logs no paid event,
        // as the end of the expected list shows.
        Cocos2dxHelper.setBoolForKey("3_remove_ads", true);
        helper.showFullAd();

        // The first rewarded show was served by an interstitial unit, so its paid event carries
        // the interstitial format while the game still hears viewed.
        assertEquals(List.of("paid 1.5 USD interstitial YOUR_ADMOB_UNIT_ID_4", "viewed",
                "paid 1.5 USD native AdMob Network", "closed 0",
                "paid 1.5 USD rewarded YOUR_ADMOB_WATERFALL_REWARDED_1", "viewed", "closed -1"), ShadowAdSdk.calls);
        assertEquals(List.of("logEvent ad_impression {ad_format=interstitial, ad_label=rewarded, ad_platform=admob, "
                        + "ad_source=AdMob Network, ad_type=interstitial, ad_unit_name=YOUR_ADMOB_UNIT_ID_4, currency=USD, value=1.5}",
                "logEvent ad_impression {ad_format=native, ad_label=interstitial, ad_platform=admob, ad_source="
                        + "YOUR_ADMOB_WATERFALL_NATIVE_A1, ad_type=native, ad_unit_name=AdMob Network, "
                        + "currency=USD, value=1.5}",
                "logEvent ad_impression {ad_format=rewarded, ad_platform=admob, ad_source=AdMob Network, ad_type=rewarded, "
                        + "ad_unit_name=YOUR_ADMOB_WATERFALL_REWARDED_1, currency=USD, value=1.5}"),
                logs("FirebaseAnalytics", "logEvent ad_impression .*"));
        String revenue = "trackAdRevenue AdjustAdRevenue{source=admob_sdk, revenue=1.5, currency=USD, adRevenueUnit=";
        assertEquals(List.of(revenue + "YOUR_ADMOB_UNIT_ID_4}", revenue + "YOUR_ADMOB_WATERFALL_NATIVE_A1}",
                revenue + "YOUR_ADMOB_WATERFALL_REWARDED_1}"), logs("Adjust", "trackAdRevenue .*"));
    }
}
