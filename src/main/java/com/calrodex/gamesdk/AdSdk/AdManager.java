package com.calrodex.gamesdk.AdSdk;

import com.calrodex.gamesdk.BaseSdk.BaseSdk;

/**
 * Holds the fallback ad units that AdSdk.init receives, and the stored remove-ads flag.
 */
public class AdManager {
    private static final String KEY_REMOVE_AD_MODE = "remove_ad_mode";
    private static AdManager instance = null;

    private String rewardedAdHighId = "";
    private String rewardedAdLowId = "";
    private String fullAdHighIdA = "";
    private String fullAdLowIdA = "";
    private String fullAdHighIdB = "";
    private String fullAdLowIdB = "";

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setFallbackAdIds(String rewardedAdHighId, String rewardedAdLowId,
                                 String fullAdHighIdA, String fullAdLowIdA,
                                 String fullAdHighIdB, String fullAdLowIdB) {
        this.rewardedAdHighId = rewardedAdHighId;
        this.rewardedAdLowId = rewardedAdLowId;
        this.fullAdHighIdA = fullAdHighIdA;
        this.fullAdLowIdA = fullAdLowIdA;
        this.fullAdHighIdB = fullAdHighIdB;
        this.fullAdLowIdB = fullAdLowIdB;
    }

    public String getRewardedAdHighId() {
        return rewardedAdHighId;
    }

    public String getRewardedAdLowId() {
        return rewardedAdLowId;
    }

    public String getFullAdHighIdA() {
        return fullAdHighIdA;
    }

    public String getFullAdLowIdA() {
        return fullAdLowIdA;
    }

    public String getFullAdHighIdB() {
        return fullAdHighIdB;
    }

    public String getFullAdLowIdB() {
        return fullAdLowIdB;
    }

    public boolean getRemoveAdMode() {
        return BaseSdk.getBoolForKey(KEY_REMOVE_AD_MODE, false);
    }
}
