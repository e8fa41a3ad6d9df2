/*
 * Covers the JNI-facing ad layer: banner placement, visibility and ban; interstitial and rewarded
 * load, show and close; retries of unfilled loads; and revenue events. ShadowAdsJniHelper records
 * the six callbacks into the game. Each test starts from a launched activity whose reload timer is
 * cancelled and whose ads are already initialised. Loads therefore complete only when the main
 * looper is drained or the timer task is run by hand. System properties pick units with no fill,
 * withheld rewards and paid values, and are cleared after each test.
 */
package org.cocos2dx.cpp.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ads.helpers.AdsHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdsJniHelperTest.ShadowAdsJniHelper.class)
public class AdsJniHelperTest {

    @Implements(AdsJniHelper.class)
    public static class ShadowAdsJniHelper {
        static final List<String> calls = new ArrayList<>();
        @Implementation protected static void onRewardedAdLoaded() { calls.add("loaded"); }
        @Implementation protected static void onInterstitialClosed() { calls.add("closed"); }
        @Implementation protected static void onRewardedAdCanceled() { calls.add("canceled"); }
        @Implementation protected static void onRewardedAdCompleteed() { calls.add("completed"); }
        @Implementation protected static void onBannerShow() { calls.add("show"); }
        @Implementation protected static void onBannerHide() { calls.add("hide"); }
    }

    /** An interstitial whose show fails, as a real one does once it has expired. */
    @Implements(InterstitialAd.class)
    public static class ShadowUnshowableInterstitial {
        /**
         * Robolectric injects the interstitial being shown, and the content callback set on it is
         * read from it by reflection.
         */
        @RealObject InterstitialAd ad;

        @Implementation
        protected void show(Activity activity) {
            FullScreenContentCallback callback = ReflectionHelpers.getField(ad, "mContentCallback");
            // The failure is posted rather than called directly, so it arrives after show returns,
            // once the looper runs.
            StandInAds.post(() -> callback.onAdFailedToShowFullScreenContent(new AdError(0, "Ad expired.")));
        }
    }

    /** Log lines of a tag that contain the given text. */
    static List<String> logs(String tag, String text) {
        // Matching by substring lets a prefix such as "ad_video_" select several events.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.contains(text))
                .collect(Collectors.toList());
    }

    /**
     * Runs the tasks waiting on the main looper, which is where loads and callbacks complete in
     * these tests.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AppActivity app;
    private AdmobAdsDelegate delegate;

    @Before
    public void startProgram() {
        ShadowAdsJniHelper.calls.clear();
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        delegate = AdmobAdsDelegate.getInstance();
        // The real timer thread first runs after 15 s; tests run its task by hand.
        delegate._reloadTimer.cancel();
        // Initialising and then idling here means every test starts with ads ready to load.
        AdsJniHelper.initAds();
        idle();
    }

    @After
    public void clearSwitches() {
        System.clearProperty("ads.nofill");
        System.clearProperty("ads.noreward");
        System.clearProperty("ads.valueMicros");
    }

    /**
     * The qualifiers fix the screen width and density, which set the adaptive banner height
     * checked below.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void bannerLoadsHiddenIntoTheRootLayoutShowsHidesAndIsForbiddenForGood() {
        ViewGroup root = (ViewGroup) app.getWindow().getDecorView();
        int before = root.getChildCount();
        AdsJniHelper.startLoadAds();
        // The banner view is appended to the decor view, hidden, as soon as loads start and before
        // its load completes.
        View banner = root.getChildAt(before);
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(AdsJniHelper.isBannerLoaded());
        // 411 dp wide: the adaptive height is 62 dp, 186 px at density 3.
        assertEquals(186f, AdsJniHelper.getBannerHeight(), 0f);

        idle();
        assertTrue(AdsJniHelper.isBannerLoaded());
        assertEquals(1, logs("FirebaseAnalytics", "logEvent ad_banner_impression {}").size());
        AdsJniHelper.setBannerVisible(false);
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        AdsJniHelper.setBannerVisible(true);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Visible is the default, so the banner already showed once loaded.
        assertEquals(Arrays.asList("show", "hide", "show"), ShadowAdsJniHelper.calls);

        // After the ban, a fresh start adds no view and removes the old one, so the child count
        // returns to its value before the test.
        AdsJniHelper.forbidBannerAds();
        idle();
        AdsJniHelper.startLoadAds();
        idle();
        assertEquals(before, root.getChildCount());
        assertFalse(AdsJniHelper.isBannerLoaded());
    }

    @Test
    public void bannerMadeVisibleFromTheGameThreadRightAfterItIsForbiddenIsToldHidden() throws Exception {
        AdsJniHelper.startLoadAds();
        idle();
        // The game calls from its own thread, so both UI tasks are queued before either runs.
        Thread game = new Thread(() -> {
            AdsJniHelper.forbidBannerAds();
            AdsJniHelper.setBannerVisible(true);
        });
        game.start();
        game.join();
        idle();
        // The forbid task runs first, so the queued visible request shows nothing and the last
        // callback is hide.
        assertEquals(Arrays.asList("show", "hide"), ShadowAdsJniHelper.calls);
    }

    @Test
    public void interstitialShowsCountsAndTellsTheGameItClosedThenQueuesTheNextLoad() {
        AdsJniHelper.doRequestFullAd();
        idle();
        assertTrue(AdsJniHelper.isFullAdFinished());
        AdsJniHelper.setGameInfo("classic", "home", "");
        // Game info set before the show is copied into the show event, and counts is 1 for the
        // first show.
        AdsJniHelper.doShowFullAd();
        idle();
        assertEquals(Arrays.asList(
                "logEvent ad_fullscreen_show {advertiser=AdMobAdapter, counts=1, gameScene=home, game_mode=classic}"),
                logs("FirebaseAnalytics", "ad_fullscreen_show"));
        assertEquals(Arrays.asList("closed"), ShadowAdsJniHelper.calls);
        assertFalse(AdsJniHelper.isFullAdFinished());
        // The queued load is handed out once: the first call returns it and the second finds the
        // queue empty.
        assertNotNull(AdsHelper.getReloadAds());
        assertNull(AdsHelper.getReloadAds());
    }

    @Test
    @Config(shadows = ShadowUnshowableInterstitial.class)
    public void interstitialThatFailsToShowStillClosesAndQueuesTheNextLoad() {
        AdsJniHelper.doRequestFullAd();
        idle();
        AdsJniHelper.doShowFullAd();
        idle();
        // A failed show logs ad_fullscreen_blank with state show_failed instead of a show event,
        // and the game still gets closed.
        assertEquals(Arrays.asList("logEvent ad_fullscreen_blank {adapter=AdMobAdapter, state=show_failed}"),
                logs("FirebaseAnalytics", "ad_fullscreen_blank"));
        assertEquals(Arrays.asList("closed"), ShadowAdsJniHelper.calls);
        assertFalse(AdsJniHelper.isFullAdFinished());
        assertNotNull(AdsHelper.getReloadAds());
    }

    @Test
    public void aSecondRequestWhileAnAdIsHeldLeavesLaterLoadsFree() {
        AdsJniHelper.doRequestFullAd();
        idle();
        // A second request while the first ad is still held leaves later loads unblocked, so the
        // banner still loads.
        AdsJniHelper.doRequestFullAd();
        idle();
        AdsJniHelper.startLoadAds();
        idle();
        assertTrue(AdsJniHelper.isBannerLoaded());
    }

    @Test
    public void fullAdShownWithNothingLoadedStillClosesAndForbidStopsIt() {
        AdsJniHelper.doShowFullAd();
        idle();
        assertEquals(Arrays.asList("closed"), ShadowAdsJniHelper.calls);
        assertEquals(Arrays.asList("logEvent ad_fullscreen_blank {state=fake_ready}"),
                logs("FirebaseAnalytics", "ad_fullscreen_blank"));

        // After forbidFullAds, a request, a show and a timer run add no closed callback and never
        // request the full ad unit.
        AdsJniHelper.forbidFullAds();
        AdsJniHelper.doRequestFullAd();
        AdsJniHelper.doShowFullAd();
        delegate._timerTask.run();
        idle();
        assertEquals(Arrays.asList("closed"), ShadowAdsJniHelper.calls);
        assertTrue(logs("GoogleMobileAds", "YOUR_ADMOB_FULL_ID").isEmpty());
    }

    @Test
    public void rewardedLoadsShowsAndCompletesWithTheGameInfoInItsEvents() {
        AdsJniHelper.toLoadVideoAd();
        idle();
        assertTrue(AdsJniHelper.isVideoAdLoaded());
        AdsJniHelper.setGameInfo("classic", "revive", "bomb");
        AdsJniHelper.doShowVideoAd();
        idle();
        // Completed arrives with no closed callback. The game info is already empty by the time
        // the finish event is logged, and the item name reads back empty after the show.
        assertEquals(Arrays.asList("loaded", "completed"), ShadowAdsJniHelper.calls);
        assertEquals(Arrays.asList(
                "logEvent ad_video_show {advertiser=AdMobAdapter, gameScene=revive, game_mode=classic, itemname=bomb}",
                "logEvent ad_video_finish {advertiser=AdMobAdapter, gameScene=, game_mode=}"),
                logs("FirebaseAnalytics", "ad_video_"));
        assertEquals("", AdsJniHelper.getCurItemName());
        assertFalse(AdsJniHelper.isVideoAdLoaded());
    }

    @Test
    public void rewardedClosedBeforeItsRewardIsCanceled() {
        // With the reward withheld, closing counts as a cancel: the game hears canceled instead of
        // completed, and ad_video_interupt is logged.
        System.setProperty("ads.noreward", "true");
        AdsJniHelper.toLoadVideoAd();
        idle();
        AdsJniHelper.doShowVideoAd();
        idle();
        assertEquals(Arrays.asList("loaded", "canceled"), ShadowAdsJniHelper.calls);
        assertEquals(1, logs("FirebaseAnalytics", "logEvent ad_video_interupt").size());
    }

    @Test
    public void unfilledLoadIsRetriedByTheReloadTimerAtMostFiveTimes() {
        System.setProperty("ads.nofill", "YOUR_ADMOB_FULL_ID");
        AdsJniHelper.doRequestFullAd();
        idle();
        // Eight timer runs produce five failed loads in all; after that no reload is queued and no
        // interstitial is held.
        for (int tick = 0; tick < 8; tick++) {
            delegate._timerTask.run();
            idle();
        }
        assertEquals(5, logs("GoogleMobileAds", "InterstitialAd failed to load adUnitId=YOUR_ADMOB_FULL_ID").size());
        assertNull(AdsHelper.getReloadAds());
        assertFalse(AdsJniHelper.isFullAdFinished());
    }

    @Test
    public void paidEventsSendRevenueBatchTheTotalFromOneCentAndCrossOneDayThresholds() {
        // Three banner impressions worth 4,000, 4,000 and 60,000 micros become 0.004, 0.004 and
        // 0.06 USD. After two of them the total of 0.008 is under one cent, so no total event is
        // sent; the third brings it to 0.068, which sends the total event once.
        System.setProperty("ads.valueMicros", "4000");
        AdsJniHelper.startLoadAds();
        idle();
        AdsJniHelper.startLoadAds();
        idle();
        assertTrue(logs("FirebaseAnalytics", "Total_Ads_Revenue_001").isEmpty());
        System.setProperty("ads.valueMicros", "60000");
        AdsJniHelper.startLoadAds();
        idle();
        assertEquals(Arrays.asList(
                "logEvent Ad_Impression_Revenue {Ad_Level=2, CountryCode=US, ad_format=banner, currency=USD, value=0.004}",
                "logEvent Ad_Impression_Revenue {Ad_Level=2, CountryCode=US, ad_format=banner, currency=USD, value=0.004}",
                "logEvent Ad_Impression_Revenue {Ad_Level=2, CountryCode=US, ad_format=banner, currency=USD, value=0.06}"),
                logs("FirebaseAnalytics", "Ad_Impression_Revenue"));
        // The total is matched by prefix because it is a sum of doubles that may print extra
        // digits. 0.068 passes the 0.05 threshold but not 0.08, so only the top-50% event fires,
        // carrying the threshold value rather than the total.
        assertEquals(1, logs("FirebaseAnalytics", "logEvent Total_Ads_Revenue_001 {currency=USD, value=0.068").size());
        // Remote config defaults: top 50% at 0.05, top 40% at 0.08.
        assertEquals(Arrays.asList("logEvent AdLTV_OneDay_Top50Percent {currency=USD, value=0.05}"),
                logs("FirebaseAnalytics", "AdLTV_OneDay"));
        // Adjust receives each impression's own value with an empty adRevenueUnit, in the same
        // order as the analytics events.
        assertEquals(Arrays.asList(
                "trackAdRevenue AdjustAdRevenue{source=admob_sdk, revenue=0.004, currency=USD, adRevenueUnit=}",
                "trackAdRevenue AdjustAdRevenue{source=admob_sdk, revenue=0.004, currency=USD, adRevenueUnit=}",
                "trackAdRevenue AdjustAdRevenue{source=admob_sdk, revenue=0.06, currency=USD, adRevenueUnit=}"),
                logs("Adjust", "trackAdRevenue"));
    }
}
