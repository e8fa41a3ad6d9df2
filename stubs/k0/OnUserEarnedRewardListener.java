/*
 * Stand-in for Google Mobile Ads' OnUserEarnedRewardListener as the calrodex SDK uses it (a lambda
 * passed to a1.c_2.f; its obfuscated name is not in the code): told when the reward is granted.
 */
package k0;

import l0.RewardItem;

public interface OnUserEarnedRewardListener {
    void a(RewardItem rewardItem);
}
