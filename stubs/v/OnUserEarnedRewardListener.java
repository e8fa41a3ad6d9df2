/*
 * Stand-in for Google Mobile Ads' OnUserEarnedRewardListener: told when a rewarded ad grants its
 * reward.
 */
package v;

import l0.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
