package org.cocos2dx.cpp.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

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
@Config(shadows = BillingSdkTest.ShadowBillingClient.class, instrumentedPackages = "com.android.billingclient.api")
public class BillingSdkTest {

    @Implements(BillingClient.class)
    public static class ShadowBillingClient {
        static boolean paid = false;
        @RealObject BillingClient real;

        @Implementation
        protected void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
            if (!paid) {
                reflector(StandIn.class, real).queryPurchasesAsync(productType, listener);
                return;
            }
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
        ShadowBillingClient.paid = false;
    }

    @Test
    public void startAsksForOwnedProductsAndRecordsNothingWhileUnpaid() {
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("BillingClient").stream()
                .anyMatch(log -> log.msg.equals("queryPurchasesAsync inapp")));
        assertFalse(Cocos2dxHelper.getBoolForKey("3_remove_ads", false));
    }

    @Test
    public void paidNonConsumableIsRecordedButNotAConsumable() {
        ShadowBillingClient.paid = true;
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Cocos2dxHelper.getBoolForKey("3_remove_ads", false));
        assertFalse(Cocos2dxHelper.getBoolForKey("10001", false));
    }
}
