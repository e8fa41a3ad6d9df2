/*
 * Stand-in for Google Mobile Ads' RewardItem: the reward a rewarded ad grants (type "Reward",
 * amount 1); the game only checks that one arrived.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final String mType;
    private final int mAmount;

    public RewardItem(String type, int amount) {
        mType = type;
        mAmount = amount;
    }

    @Override
    public String toString() {
        return mAmount + " " + mType;
    }
}
