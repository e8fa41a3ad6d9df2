/*
 * Checks how MyGameDelegate's event calls reach Firebase Analytics and Adjust, reading both back
 * from ShadowLog by tag. sendAll fires one event of each kind: by name, by one value, by paired
 * '&' lists, by Bundle and by Adjust token. With the default version code the app counts as a
 * release build, so Firebase gets each event and Adjust runs in production and tracks the token.
 * Setting the version code to 1 before startup makes it a debug build, in which no game event
 * reaches Firebase and Adjust runs in sandbox and tracks nothing.
 */
package org.cocos2dx.cpp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Returns only the messages for one tag, in logging order.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static void sendAll() {
        MyGameDelegate.doEventByName("level_start");
        MyGameDelegate.doEventByValue("level_end", "level", "3");
        // Keys and values are split on '&' and paired by position: "a&b&c" with "1&2" gives {a=1,
        // b=2}, and c is dropped.
        MyGameDelegate.doEventByParam("shop", "a&b&c", "1&2");
        Bundle bundle = new Bundle();
        bundle.putString("mode", "classic");
        bundle.putInt("score", 120);
        MyGameDelegate.doEventByBundle("game_over", bundle);
        MyGameDelegate.doEventAdjust("abc123");
    }

    @Test
    public void releaseBuildSendsEventsToFirebaseAndAdjust() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // The count taken here leaves out events already logged during startup.
        int before = logs("FirebaseAnalytics").size();
        sendAll();
        List<String> events = logs("FirebaseAnalytics");
        assertEquals(List.of("logEvent level_start {}", "logEvent level_end {level=3}", "logEvent shop {a=1, b=2}",
                "logEvent game_over {mode=classic, score=120}"), events.subList(before, events.size()));
        MyGameDelegate.clearFirebaseCache();
        // The reset is logged directly after the four game events.
        assertEquals("resetAnalyticsData", logs("FirebaseAnalytics").get(events.size()));
        // FirebaseDelegate pairs the lists the same way, up to the shorter one.
        FirebaseDelegate.getInstance().doEventByParam("shop", "a&b", "1&");
        // In "a&b" with "1&", the key b has no value to pair with, so only a=1 is logged.
        assertEquals("logEvent shop {a=1}", logs("FirebaseAnalytics").get(events.size() + 1));
        List<String> adjust = logs("Adjust");
        // The third-party-sharing call is logged before Adjust's onCreate, and under the default
        // locale eea is 0.
        assertEquals("trackThirdPartySharing AdjustThirdPartySharing{isEnabled=null, granularOptions={google_dma="
                + "{eea=0, ad_personalization=1, ad_user_data=1}}}", adjust.get(0));
        assertEquals("onCreate AdjustConfig{appToken=YOUR_ADJUST_APP_TOKEN, environment=production, logLevel=SUPRESS}",
                adjust.get(1));
        // The last Adjust log is the event tracked for the token that doEventAdjust passed.
        assertEquals("trackEvent AdjustEvent{eventToken=abc123, revenue=null, currency=null, orderId=null, "
                + "partnerParameters={}}", adjust.get(adjust.size() - 1));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void debugBuildSendsNothingAndStartsAdjustInSandbox() {
        Application context = RuntimeEnvironment.getApplication();
        // The version code must be set before the activity is built, so that startup already
        // treats the app as a debug build.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 1;
        Robolectric.buildActivity(AppActivity.class).setup();
        sendAll();
        assertTrue(logs("FirebaseAnalytics").stream()
                .noneMatch(m -> m.matches("logEvent (level_start|level_end|shop|game_over) .*")));
        List<String> adjust = logs("Adjust");
        assertTrue(adjust.get(0).contains("{eea=1,")); // FR is a listed DMA country
        assertEquals("onCreate AdjustConfig{appToken=YOUR_ADJUST_APP_TOKEN, environment=sandbox, logLevel=VERBOSE}",
                adjust.get(1));
        assertTrue(adjust.stream().noneMatch(m -> m.startsWith("trackEvent")));
    }
}
