package com.calrodex.gamesdk.AdSdk;

/**
 * One ad unit of a waterfall: its place in the list, its format (full, native, rewarded), the
 * waterfall it belongs to, its priority and the ad unit id.
 */
public class AdIdObject {
    private final int index;
    private final int adType;
    private final int adIdType;
    private final int priority;
    private final String adId;

    public AdIdObject(int index, int adType, int adIdType, int priority, String adId) {
        this.index = index;
        this.adType = adType;
        this.adIdType = adIdType;
        this.priority = priority;
        this.adId = adId;
    }

    public int getIndex() {
        return index;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdIdType() {
        return adIdType;
    }

    public int getPriority() {
        return priority;
    }

    public String getAdId() {
        return adId;
    }
}
