/*
 * Keeps one process-wide AdManager that holds the six fallback ad unit ids AdSdk.init passes in: a
 * high/low pair for rewarded and one for each of the full waterfalls A and B. It also answers
 * whether ads are removed, by reading the bool the game's store keeps under the remove-ads product
 * id.
 */
package com.calrodex.gamesdk.AdSdk;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Holds the fallback ad units that AdSdk.init receives, and tells whether ads are removed.
 */
public class AdManager {
    /** The remove-ads product; BillingSdk records it in the game's store once it is owned. */
    private static final String REMOVE_ADS_PRODUCT_ID = "3_remove_ads";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AdManager instance = null;

    /**
     * All six ids are empty strings until setFallbackAdIds runs, so a getter called earlier
     * returns an empty id.
     */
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

    /**
     * Replaces all six ids together, exactly as given; a later call overwrites the earlier one.
     */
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

    /**
     * Reads false until a true bool is stored under the product id, so a product that was never
     * bought or never restored leaves ads on.
     */
    public boolean getRemoveAdMode() {
        return Cocos2dxHelper.getBoolForKey(REMOVE_ADS_PRODUCT_ID, false);
    }
}
