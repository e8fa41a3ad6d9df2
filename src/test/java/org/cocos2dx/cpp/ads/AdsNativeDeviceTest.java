/*
 * Drives the native-ad overlay used for full and rewarded ads through AdsJniHelper's static entry
 * points under Robolectric. ShadowAdsJniHelper records the callbacks the game would get, and the
 * logs helper reads analytics events back. The first test follows one flow: request, show with a
 * 3-second countdown, close, reload by running the timer task by hand, a rewarded show, and
 * finally forbidding full ads while an overlay is up. The second test inflates the overlay layout
 * on its own and checks how TemplateView renders a star rating.
 */
package org.cocos2dx.cpp.ads;

import static org.cocos2dx.cpp.ads.AdsJniHelperTest.idle;
import static org.cocos2dx.cpp.ads.AdsJniHelperTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blockpuzzle.jewel.diamond.R;
import com.calrodex.gamesdk.AdSdk.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ads.AdsJniHelperTest.ShadowAdsJniHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdsJniHelper.class)
public class AdsNativeDeviceTest {

    @Test
    public void fullAndRewardedShowTheNativeOverlayAndItsCloseReportsAsTheAdType() {
        // Set before the activity is built, so any startup code that reads the device name sees
        // this value.
        ShadowBuild.setDevice("malta");
        // The CTA pulse restarts itself on every end: Robolectric's own view animations would idle forever.
        ShadowView.setUseRealViewAnimations(true);
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        AdmobAdsDelegate delegate = AdmobAdsDelegate.getInstance();
        // With the reload timer cancelled, its task never fires during idling. The test runs
        // delegate._timerTask itself at the points where a new native load is wanted.
        delegate._reloadTimer.cancel();
        AdsJniHelper.initAds();
        idle();
        AdsJniHelper.doRequestFullAd();
        idle();
        // Both the finished flag of the full request and the video-loaded flag must be true after
        // this one request before any show is tried.
        assertTrue(AdsJniHelper.isFullAdFinished() && AdsJniHelper.isVideoAdLoaded());

        AdsJniHelper.doShowFullAd();
        idle();
        View close = app.findViewById(R.id.btn_close);
        TextView time = app.findViewById(R.id.text_time);
        // The countdown starts at 3s with close hidden. After 1 second it reads 2s. After 2 more
        // seconds, 3 in all, the close button shows and the time text is gone.
        assertEquals(View.GONE, close.getVisibility());
        assertEquals("3s", time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2s", time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, time.getVisibility());
        close.performClick();
        idle();
        // Closing removes the overlay from the activity, so the lookup now returns null.
        assertNull(app.findViewById(R.id.btn_close));

        // The close queued the next native load; the timer's task loads it.
        delegate._timerTask.run();
        idle();
        AdsJniHelper.doShowVideoAd();
        // Waiting the full 3 seconds is needed, since the close button is hidden until the
        // countdown ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        app.findViewById(R.id.btn_close).performClick();
        idle();
        // No timer task runs between the previous close and this show, so nothing is loaded and
        // the game gets "canceled" instead of an overlay.
        AdsJniHelper.doShowVideoAd();
        idle();
        // In order: "closed" from the full ad, "completed" from the rewarded ad, "canceled" from
        // the show with nothing loaded.
        assertEquals(Arrays.asList("closed", "completed", "canceled"), ShadowAdsJniHelper.calls);
        // Both overlays log the same event name; only the ad_format parameter tells the full ad
        // from the rewarded one.
        assertEquals(Arrays.asList("logEvent ad_nativeFull_closed {ad_format=nativeFull}",
                "logEvent ad_nativeFull_closed {ad_format=nativeReward}"),
                logs("FirebaseAnalytics", "ad_nativeFull_closed"));
        // One revenue impression event for each overlay actually shown, so the canceled show adds
        // none.
        assertEquals(2, logs("FirebaseAnalytics", "logEvent Ad_Impression_Revenue").size());

        // Forbidding the ads while the overlay is up takes it down, and the game hears it closed.
        delegate._timerTask.run();
        idle();
        AdsJniHelper.doShowFullAd();
        idle();
        AdsJniHelper.forbidFullAds();
        idle();
        assertNull(app.findViewById(R.id.template_view));
        // Forbidding adds a fourth "closed" to the earlier three.
        assertEquals(Arrays.asList("closed", "completed", "canceled", "closed"), ShadowAdsJniHelper.calls);
    }

    @Test
    public void aPositiveStarRatingIsShownInsteadOfTheSecondaryText() {
        // Inflating with a null root needs no activity, so the template is checked without any ad
        // flow.
        View overlay = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.gnt_native_medium_view, null);
        TemplateView template = overlay.findViewById(R.id.template_view);
        // Only getStarRating is overridden, so every other field of the ad keeps what this
        // constructor gives it.
        template.setNativeAd(new NativeAd("YOUR_ADMOB_NATIVE_ID") {
            @Override
            public Double getStarRating() {
                return 4.5;
            }
        });
        RatingBar stars = template.findViewById(R.id.rating_bar);
        // A rating of 4.5 makes the bar visible with exactly 4.5 and hides the secondary text
        // view.
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(4.5f, stars.getRating(), 0f);
        assertEquals(View.GONE, template.findViewById(R.id.secondary).getVisibility());
    }
}
