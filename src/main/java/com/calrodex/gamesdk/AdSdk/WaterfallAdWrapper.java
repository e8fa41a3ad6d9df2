/*
 * Carries one loaded ad (native, interstitial or rewarded) together with its waterfall index,
 * priority and type code. Each constructor fills exactly one ad field and leaves the other two
 * null, so a caller must use the getter that matches how the wrapper was built. Ordering is by
 * priority alone, highest first.
 */
package com.calrodex.gamesdk.AdSdk;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class WaterfallAdWrapper implements Comparable<WaterfallAdWrapper> {
    private RewardedAd rewardedAd;
    private int index;
    private int priority;
    /**
     * Stores whatever type code the caller passes; the interstitial loader in this program passes
     * 1.
     */
    private int adType;
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;

    public WaterfallAdWrapper(NativeAd nativeAd, int index, int priority, int adType)
    {
        this.nativeAd = nativeAd;
        this.index = index;
        this.priority = priority;
        this.adType = adType;
    }

    public WaterfallAdWrapper(InterstitialAd interstitialAd, int index, int priority, int adType)
    {
        this.interstitialAd = interstitialAd;
        this.index = index;
        this.priority = priority;
        this.adType = adType;
    }

    public WaterfallAdWrapper(RewardedAd rewardedAd, int index, int priority, int adType)
    {
        this.rewardedAd = rewardedAd;
        this.index = index;
        this.priority = priority;
        this.adType = adType;
    }

    public NativeAd getNativeAd()
    {
        return nativeAd;
    }

    public InterstitialAd getInterstitialAd()
    {
        return interstitialAd;
    }

    public RewardedAd getRewardedAd()
    {
        return rewardedAd;
    }

    public int getAdType()
    {
        return adType;
    }

    public int getIndex()
    {
        return index;
    }

    public int getPriority()
    {
        return priority;
    }

    @Override
    public int compareTo(WaterfallAdWrapper o) {
        // Arguments are swapped to sort in descending order: this at 5 against o at 2 gives
        // Integer.compare(2, 5) = -1, so priority 5 comes first. Equal priorities give 0, and
        // index is not used to break ties.
        return Integer.compare(o.priority, this.priority);
    }
}
