/*
 * Accumulates ad revenue in Cocos2dx key-value storage and reports it to Firebase as three derived
 * events. For the first 24 hours after the stored day start, revenue is only summed. After that,
 * each call adds to any leftover and sends once the sum reaches 0.01. setCoefficient must be
 * called to run the start-up check, which may flush the first-day total; until then every call
 * takes the first-day branch.
 */
package org.cocos2dx.cpp.sdk;

import android.os.Bundle;

import com.calrodex.gamesdk.Firebase.FirebaseSdk;

import java.util.Objects;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FirebaseExtra {
    private static final String TAG = "FirebaseManager";

    private static final String KEY_AD_REVENUE_EX_TIME = "key_first_day_time_ex";  
    private static final String KEY_AD_REVENUE_EX_VALUE = "key_ad_total_revenue_ex"; 
    private static final String KEY_AD_REVENUE_EX_CODE = "key_ad_total_code_ex";     //货币单位

    private static final String KEY_AD_REVENUE_EX_002 = "Total_Ads_Revenue_002";    //隔天广告收益
    private static final String KEY_AD_REVENUE_EX_003 = "Total_Ads_Revenue_003";    //隔天广告收益*1.2
    private static final String KEY_AD_REVENUE_EX_004 = "Total_Ads_Revenue_004";    //隔天广告收益*log(事件系数)

    private static boolean mIsFirstDay = true;
    private static boolean mIsInittialized = false;
    /**
     * Multiplier passed to Math.log for the 004 event. The default 1 gives log 1 = 0, so that
     * event's value is 0 until the coefficient is set.
     */
    private static int mCoefficient = 1;

    private static void initTaichiDailyExtra () {
        final long time = System.currentTimeMillis() / 1000;       //此刻时间
        // Rounds down to a multiple of 86400 seconds. For example, time 90000 gives today 86400,
        // so the stored start is midnight UTC.
        final long today = time - time % 86400;  //今天0点时间   86400=24*3600
        final long firstDayTime = Long.parseLong(Cocos2dxHelper.getStringForKey(KEY_AD_REVENUE_EX_TIME, "0"));

        // With no stored start, this is the first launch: record today's start and keep
        // collecting.
        if(firstDayTime==0) {
            mIsFirstDay = true;   
            Cocos2dxHelper.setStringForKey(KEY_AD_REVENUE_EX_TIME, Long.toString(today));
        } else {
            // Hours since the stored day start. For example, stored 86400 and time 194400 give 30
            // hours, which passes the 24-hour test.
            long diffHours = (time - firstDayTime) / 3600;
            if (diffHours >= 24) {   //第一个24小时：跳过  、第二个24小时：设置mIsFirstDay=false
                mIsFirstDay = false;

                float totalRevenue = Cocos2dxHelper.getFloatForKey(KEY_AD_REVENUE_EX_VALUE, 0.0f);
                String currencyCode = Cocos2dxHelper.getStringForKey(KEY_AD_REVENUE_EX_CODE, "USD");
                // The code is cleared to an empty string after a flush, so this test lets the
                // first-day total be sent only once across launches.
                if(!Objects.equals(currencyCode, "")) {
                    logEvent(KEY_AD_REVENUE_EX_002, totalRevenue, currencyCode);
                    logEvent(KEY_AD_REVENUE_EX_003, totalRevenue*1.2, currencyCode);
                    double value004 = totalRevenue * Math.log(mCoefficient);
                    logEvent(KEY_AD_REVENUE_EX_004, value004, currencyCode);

                    Cocos2dxHelper.setFloatForKey(KEY_AD_REVENUE_EX_VALUE, 0);
                    Cocos2dxHelper.setStringForKey(KEY_AD_REVENUE_EX_CODE, "");
                    MyUtils.d(TAG, "InitRevenueEx curValue:" + totalRevenue + "|curCode:" + currencyCode + "|value004:" + value004);
                }
            } else {
                mIsFirstDay = true;
            }
        }
    }

    public static void logAdRevenue(double revenue, String currencyCode) {
        MyUtils.d(TAG, "logAdRevenue revenue:" + revenue + "|currencyCode:" + currencyCode);
        // In the first-day branch, add to the stored total and store the currency, sending
        // nothing.
        if(mIsFirstDay) {
            float totalRevenue = Cocos2dxHelper.getFloatForKey(KEY_AD_REVENUE_EX_VALUE, 0.0f);
            totalRevenue += revenue;
            Cocos2dxHelper.setFloatForKey(KEY_AD_REVENUE_EX_VALUE, totalRevenue);
            String storedCurrencyCode = Cocos2dxHelper.getStringForKey(KEY_AD_REVENUE_EX_CODE, "USD");
            if(storedCurrencyCode!=currencyCode) {
                Cocos2dxHelper.setStringForKey(KEY_AD_REVENUE_EX_CODE, currencyCode);
            }
        } else {
            float totalRevenue = Cocos2dxHelper.getFloatForKey(KEY_AD_REVENUE_EX_VALUE, 0);
            totalRevenue += revenue;

            // Amounts below 0.01 carry over in storage. For example, 0.004 then 0.007 sum to
            // 0.011, which is sent, and the stored total returns to 0.
            if(totalRevenue>=0.01) {
                logEvent(KEY_AD_REVENUE_EX_002, totalRevenue, currencyCode);
                logEvent(KEY_AD_REVENUE_EX_003, totalRevenue*1.2, currencyCode);
                double value004 = totalRevenue * Math.log(mCoefficient);
                logEvent(KEY_AD_REVENUE_EX_004, value004, currencyCode);

                MyUtils.d(TAG, "SendRevenueEx curValue:" + totalRevenue + "|value004:" + value004);
                totalRevenue = 0;
            }
            Cocos2dxHelper.setFloatForKey(KEY_AD_REVENUE_EX_VALUE, totalRevenue);
        }
    }

    /**
     * Puts the value and currency in a Bundle under the keys value and currency and hands it to
     * FirebaseSdk.
     */
    private static void logEvent(String event, double value, String currencyCode) {
        Bundle params = new Bundle();
        params.putString("currency", currencyCode);
        params.putDouble("value", value);
        FirebaseSdk.logEvent(event, params);
    }
    
    public static void setCoefficient(int coefficient){
        FirebaseExtra.mCoefficient = coefficient;
        MyUtils.d(TAG, "setCoefficient setCoefficient:" + FirebaseExtra.mCoefficient);
        // Only the first call runs the start-up check; later calls only change the coefficient
        // used by later events.
        if(mIsInittialized == false) {
            mIsInittialized = true;
            MyUtils.d(TAG, "initTaichiDailyExtra");
            initTaichiDailyExtra();
        }
    }

}
