/*
 * Seeds a stored first-day time, a carried total of 0.75 and the currency EUR, then moves the
 * clock forward one day and calls setCoefficient. The carried total goes out as three events: 002
 * with the raw value, 003 times 1.2 and 004 times Math.log(10). After that the stored currency is
 * empty. New revenue is held back until a second amount is added, and then it is sent the same way
 * and the total is reset to 0.
 */
package org.cocos2dx.cpp.sdk;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseExtraNextDayTest {

    private static List<String> revenueEvents() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("logEvent Total_Ads_Revenue_00")).collect(Collectors.toList());
    }

    @Test
    public void after24HoursTheCarriedRevenueIsSentThenNewRevenueIsBatched() {
        Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxHelper.setStringForKey("key_first_day_time_ex", "1773014400"); // 2026-03-09 00:00 UTC
        Cocos2dxHelper.setFloatForKey("key_ad_total_revenue_ex", 0.75f);
        Cocos2dxHelper.setStringForKey("key_ad_total_code_ex", "EUR");
        // 1773014400 plus 86400 seconds gives 1773100800 ms / 1000, exactly one day on.
        SystemClock.setCurrentTimeMillis(1773100800000L); // 24 hours later
        FirebaseExtra.setCoefficient(10);
        assertEquals(List.of("logEvent Total_Ads_Revenue_002 {currency=EUR, value=0.75}",
                "logEvent Total_Ads_Revenue_003 {currency=EUR, value=" + 0.75 * 1.2 + "}",
                "logEvent Total_Ads_Revenue_004 {currency=EUR, value=" + 0.75 * Math.log(10) + "}"), revenueEvents());
        // With a null default, "" shows the key was set to an empty string, not removed.
        assertEquals("", Cocos2dxHelper.getStringForKey("key_ad_total_code_ex", null));

        // The amounts are 1/256 and 1/128, so their sum 3/256 = 0.01171875 is exact in binary and
        // the expected strings match to every digit.
        FirebaseExtra.logAdRevenue(0.00390625, "USD");
        // The first amount alone sends nothing, so the count stays at the 3 carried-total events.
        assertEquals(3, revenueEvents().size());
        FirebaseExtra.logAdRevenue(0.0078125, "USD");
        assertEquals(List.of("logEvent Total_Ads_Revenue_002 {currency=USD, value=0.01171875}",
                "logEvent Total_Ads_Revenue_003 {currency=USD, value=" + 0.01171875 * 1.2 + "}",
                "logEvent Total_Ads_Revenue_004 {currency=USD, value=" + 0.01171875 * Math.log(10) + "}"),
                revenueEvents().subList(3, 6));
        // The default of -1 would show a missing key; 0 means the total was reset after sending.
        assertEquals(0f, Cocos2dxHelper.getFloatForKey("key_ad_total_revenue_ex", -1), 0);
    }
}
