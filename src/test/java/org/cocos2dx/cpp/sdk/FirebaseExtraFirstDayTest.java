/*
 * On the first day, FirebaseExtra stores the start of the current UTC day in seconds, adds each ad
 * revenue to a stored total with its currency, and sends no Total_Ads_Revenue event yet.
 */
package org.cocos2dx.cpp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// FirebaseExtra runs its day check once per process, so the later day is in FirebaseExtraNextDayTest.
@RunWith(RobolectricTestRunner.class)
public class FirebaseExtraFirstDayTest {

    @Test
    public void firstLaunchStoresItsMidnightAndCarriesRevenue() {
        Robolectric.buildActivity(AppActivity.class).setup();
        SystemClock.setCurrentTimeMillis(1773147600000L); // 2026-03-10 13:00 UTC
        FirebaseExtra.setCoefficient(10);
        FirebaseExtra.logAdRevenue(0.5, "EUR");
        FirebaseExtra.logAdRevenue(0.25, "EUR");
        // Taking 1773147600 seconds back by 13 hours (46800 s) gives 1773100800, the stored start
        // of the day.
        assertEquals("1773100800", Cocos2dxHelper.getStringForKey("key_first_day_time_ex", ""));
        // 0.5 plus 0.25 gives the stored total of 0.75.
        assertEquals(0.75f, Cocos2dxHelper.getFloatForKey("key_ad_total_revenue_ex", 0), 0);
        assertEquals("EUR", Cocos2dxHelper.getStringForKey("key_ad_total_code_ex", ""));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .noneMatch(l -> l.msg.contains("Total_Ads_Revenue")));
    }
}
