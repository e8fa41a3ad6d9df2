/*
 * Checks how the billing purchase query made at startup decides which products are stored as owned
 * and whether ads are removed. ShadowBillingClient either passes the query to the instrumented
 * BillingClient's own method or, when paid is set, answers OK with two purchased products.
 * WaterfallShowTest.ShadowAdSdk records what the game is told. An unpaid start logs the inapp
 * query and stores nothing. A paid start stores 3_remove_ads but not 10001, and then full ads
 * close at once while rewarded ads still play.
 */
package org.cocos2dx.cpp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.calrodex.gamesdk.AdSdk.WaterfallHelper;
import com.calrodex.gamesdk.AdSdk.WaterfallShowTest;

import java.util.List;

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
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BillingSdkTest.ShadowBillingClient.class, WaterfallShowTest.ShadowAdSdk.class},
        instrumentedPackages = "com.android.billingclient.api")
public class BillingSdkTest {

    @Implements(BillingClient.class)
    public static class ShadowBillingClient {
        /**
         * Static, so tests set it before the activity creates its client; unpaid() resets it after
         * each test.
         */
        static boolean paid = false;
        @RealObject BillingClient real;

        @Implementation
        protected void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
            if (!paid) {
                // The @Direct reflector call runs BillingClient's own method body past this
                // shadow, so an unpaid query acts as if no shadow were there.
                reflector(StandIn.class, real).queryPurchasesAsync(productType, listener);
                return;
            }
            // The listener is called at once, during the query call, with an OK result and both
            // products in the PURCHASED state.
            listener.onQueryPurchasesResponse(new BillingResult(BillingClient.BillingResponseCode.OK), List.of(
                    new Purchase(List.of("3_remove_ads"), Purchase.PurchaseState.PURCHASED),
                    new Purchase(List.of("10001"), Purchase.PurchaseState.PURCHASED)));
        }

        @ForType(BillingClient.class)
        interface StandIn {
            @Direct
            void queryPurchasesAsync(String productType, PurchasesResponseListener listener);
        }
    }

    @After
    public void unpaid() {
        // Put back to unpaid so a later test starts with the real query path.
        ShadowBillingClient.paid = false;
    }

    @Test
    public void startAsksForOwnedProductsAndRecordsNothingWhileUnpaid() {
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("BillingClient").stream()
                .anyMatch(log -> log.msg.equals("queryPurchasesAsync inapp")));
        // Nothing was purchased, so the default false comes back.
        assertFalse(Cocos2dxHelper.getBoolForKey("3_remove_ads", false));
    }

    @Test
    public void paidNonConsumableIsRecordedButNotAConsumableAndRemoveAdsStopsFullAds() {
        ShadowBillingClient.paid = true;
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Cocos2dxHelper.getBoolForKey("3_remove_ads", false));
        assertFalse(Cocos2dxHelper.getBoolForKey("10001", false));
        // The waterfall's full-ad rounds (A and B) don't start and a full ad closes at once, while
        // rewarded ads go on.
        assertEquals(2, ShadowLog.getLogsForTag("AdSdk-WaterFall-Helper").stream()
                .filter(log -> log.msg.equals("startLoadAdRound: Ads are removed.")).count());
        WaterfallHelper.getInstance().showFullAd();
        WaterfallHelper.getInstance().showRewardedAd();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> game = WaterfallShowTest.ShadowAdSdk.calls;
        // The first game call, "closed -1", comes from the full ad that closed at once, and the
        // last, "viewed", from the rewarded ad that still played.
        assertEquals(List.of("closed -1", "viewed"), List.of(game.get(0), game.get(game.size() - 1)));
    }
}
