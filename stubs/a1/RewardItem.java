/*
 * Stand-in for Google Mobile Ads' RewardItem as the calrodex SDK sees it (its obfuscated name is
 * not in the code): the reward a rewarded ad grants (type "Reward", amount 1).
 */
package a1;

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
