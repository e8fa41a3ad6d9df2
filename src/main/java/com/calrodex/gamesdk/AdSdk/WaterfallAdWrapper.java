package com.calrodex.gamesdk.AdSdk;

import a1.c_2;

/**
 * Holds one loaded ad of one of three kinds. Only the field set by the chosen constructor is
 * non-null; the other two getters return null.
 */
public class WaterfallAdWrapper implements Comparable<WaterfallAdWrapper> {
    private c_2 rewardedAd;
    private int index;
    private int priority;
    private int adType;
    private com.google.android.gms.ads.nativead.a_2 nativeAd;
    private t0.a_2 interstitialAd;

    public WaterfallAdWrapper(com.google.android.gms.ads.nativead.a_2 nativeAd, int index, int priority, int adType)
    {
        this.nativeAd = nativeAd;
        this.index = index;
        this.priority = priority;
        this.adType = adType;
    }

    public WaterfallAdWrapper(t0.a_2 interstitialAd, int index, int priority, int adType)
    {
        this.interstitialAd = interstitialAd;
        this.index = index;
        this.priority = priority;
        this.adType = adType;
    }

    public WaterfallAdWrapper(c_2 rewardedAd, int index, int priority, int adType)
    {
        this.rewardedAd = rewardedAd;
        this.index = index;
        this.priority = priority;
        this.adType = adType;
    }

    public com.google.android.gms.ads.nativead.a_2 getNativeAd()
    {
        return nativeAd;
    }

    public t0.a_2 getInterstitialAd()
    {
        return interstitialAd;
    }

    public c_2 getRewardedAd()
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
        // Sorts by descending priority, so priorities 5 and 2 put 5 first. Equal priorities
        // compare as 0, so their order is left to the container.
        return Integer.compare(o.priority, this.priority);
    }
}
