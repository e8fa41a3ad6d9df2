/*
 * Parses the product list once and connects a BillingClient. Only after a successful setup does it
 * query the owned one-time purchases. Each purchased product that appears in the non-consumable
 * part is stored as true under its id. Nothing here sets a product back to false, and the
 * consumable and subscription parts are not read after the split.
 */
package org.cocos2dx.cpp.sdk;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Restores owned purchases at start. The product list reads "consumables|non-consumables|
 * subscriptions", each part '&'-separated. Only the owned non-consumables of the list are
 * recorded, as a true bool under the product id, which the game reads.
 */
public class BillingSdk {
    private static final String TAG = "BillingSdk";
    private static BillingClient mBillingClient = null;

    public static void init(Activity activity, String products) {
        // The -1 limit keeps empty parts: for example, "coins&gems|3_remove_ads|" gives three
        // parts, and the non-consumables are [3_remove_ads].
        String[] parts = products.split("\\|", -1);
        // With no '|' there is no second part, so the list is empty and nothing is restored.
        final List<String> nonConsumables = Arrays.asList(parts.length > 1 ? parts[1].split("&") : new String[0]);
        mBillingClient = BillingClient.newBuilder(activity).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any response but OK ends here, so no purchase query runs on this connection.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "billing setup failed: " + billingResult.getResponseCode());
                    return;
                }
                mBillingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, (result, purchases) -> {
                    for (Purchase purchase : purchases) {
                        // Purchases that are not in the PURCHASED state are skipped; only
                        // completed ones are restored.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            continue;
                        }
                        // One purchase can hold several products, and each one that is listed gets
                        // stored.
                        for (String productId : purchase.getProducts()) {
                            if (nonConsumables.contains(productId)) {
                                Log.i(TAG, "restored " + productId);
                                Cocos2dxHelper.setBoolForKey(productId, true);
                            }
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "billing service disconnected");
            }
        });
    }
}
