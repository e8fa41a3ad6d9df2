/*
 * Checks that the JNI ad entry points do nothing before the program has started. After startup,
 * queued loads wait for initAds to succeed and are then sent out by runs of the reload timer's
 * task. The test reuses AdsJniHelperTest's callback shadow, log filter and idle helper.
 */
package org.cocos2dx.cpp.ads;

import static org.cocos2dx.cpp.ads.AdsJniHelperTest.idle;
import static org.cocos2dx.cpp.ads.AdsJniHelperTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ads.AdsJniHelperTest.ShadowAdsJniHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdsJniHelper.class)
public class AdsInitTest {

    @Test
    public void callsAreNoOpsBeforeInitAndQueuedLoadsWaitForMobileAdsThenTheReloadTimer() {
        // Nothing has started the program in this JVM yet.
        AdsJniHelper.initAds();
        AdsJniHelper.startLoadAds();
        AdsJniHelper.doRequestFullAd();
        AdsJniHelper.toLoadVideoAd();
        AdsJniHelper.setBannerVisible(true);
        AdsJniHelper.doShowFullAd();
        AdsJniHelper.doShowVideoAd();
        AdsJniHelper.forbidBannerAds();
        AdsJniHelper.forbidFullAds();
        idle();
        assertFalse(AdsJniHelper.isBannerLoaded() || AdsJniHelper.isFullAdFinished() || AdsJniHelper.isVideoAdLoaded());
        assertEquals(0f, AdsJniHelper.getBannerHeight(), 0f);
        assertTrue(ShadowAdsJniHelper.calls.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("GoogleMobileAds").isEmpty());

        Robolectric.buildActivity(AppActivity.class).setup();
        AdmobAdsDelegate delegate = AdmobAdsDelegate.getInstance();
        // The real timer thread first runs after 15 s; its task is run by hand.
        delegate._reloadTimer.cancel();
        AdsJniHelper.startLoadAds();
        AdsJniHelper.doRequestFullAd();
        delegate._timerTask.run();
        idle();
        assertTrue(logs("AdmobAdsDelegate", "createAd").isEmpty());

        AdsJniHelper.initAds();
        idle();
        assertEquals(1, logs("AdmobAdsDelegate", "initAds Succ").size());
        // Two runs in a row with no idle between them create only the banner; the full ad is
        // created by the first run after the looper drains.
        delegate._timerTask.run();
        delegate._timerTask.run();
        assertEquals(Arrays.asList("Banner createAd AdId"), logs("AdmobAdsDelegate", "createAd"));
        idle();
        delegate._timerTask.run();
        idle();
        assertEquals(Arrays.asList("Banner createAd AdId", "FullAd createAd"), logs("AdmobAdsDelegate", "createAd"));
        assertTrue(AdsJniHelper.isBannerLoaded() && AdsJniHelper.isFullAdFinished());
    }
}
