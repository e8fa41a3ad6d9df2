/* Stand-in for Google Play Billing (com.android.billingclient.api): one purchase and its products. */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final List<String> mProducts;
    private final int mPurchaseState;

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    /**
     * The library's Purchase is built from the purchase JSON and a signature.
     */
    public Purchase(List<String> products, int purchaseState) {
        mProducts = products;
        mPurchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return mProducts;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }
}
