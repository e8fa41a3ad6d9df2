/*
 * Checks that AdjustDelegate passes init, named events, purchase revenue and ad revenue to Adjust
 * in call order, and that the activity's pause and resume reach it, all read back from the log
 * under the Adjust tag.
 */
package org.cocos2dx.cpp.adjust;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdjustDelegateTest {

    @Test
    public void initEventsRevenueAndLifecycleReachAdjust() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AdjustDelegate adjust = AdjustDelegate.getInstance();
        // Clearing after setup drops what startup logged, so the list begins with this test's
        // init.
        ShadowLog.clear();
        adjust.init(controller.get().getApplication(), "app_token");
        adjust.logEventName("ev_level");
        // The purchase is logged in USD although no currency is passed, while the ad revenue below
        // keeps the EUR it was given.
        adjust.trackRevenueEvent("ev_buy", 1.99, "order-7");
        adjust.trackAdRevenueEvent(0.0025, "EUR");
        controller.pause().resume();
        // AttrSdk, started by the program, forwards pause and resume as well.
        assertEquals(Arrays.asList("onCreate AdjustConfig{appToken=app_token, environment=production, logLevel=VERBOSE}",
                "trackEvent AdjustEvent{eventToken=ev_level, revenue=null, currency=null, orderId=null, partnerParameters={}}",
                "trackEvent AdjustEvent{eventToken=ev_buy, revenue=1.99, currency=USD, orderId=order-7, partnerParameters={}}",
                "trackAdRevenue AdjustAdRevenue{source=admob_sdk, revenue=0.0025, currency=EUR, adRevenueUnit=null}",
                "onPause", "onPause", "onResume", "onResume"),
                ShadowLog.getLogsForTag("Adjust").stream().map(l -> l.msg).collect(Collectors.toList()));
    }
}
