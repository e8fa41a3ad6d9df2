/*
 * Turns ad lifecycle callbacks from the ad helpers into analytics events sent through
 * FirebaseDelegate, MyGameDelegate and AttrSdk. Show, failure and dismissal handlers shorten the
 * adapter class name to its last dot segment, add the current game mode and scene from
 * AdsJniHelper, then clear that game info. Paid callbacks enter through do_send_ad_paid, which
 * logs each impression, batches small revenue into a persisted total, and checks a persisted
 * same-day revenue sum against remote-configured thresholds. checkNeedClearCAPCache resets that
 * sum when the calendar date changes, and persisted show counters drive one-off milestone events.
 */
package org.cocos2dx.cpp.ads;

import android.os.Bundle;

import com.calrodex.gamesdk.AttrSdk.AttrSdk;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;

import java.util.Calendar;

import org.cocos2dx.cpp.ads.helpers.AdmobType;
import org.cocos2dx.cpp.GDPR.GdprManager;
import org.cocos2dx.cpp.sdk.FirebaseDelegate;
import org.cocos2dx.cpp.sdk.MyGameDelegate;
import org.cocos2dx.lib.Cocos2dxHelper;

public class TaichiEvent {
    /**
     * Sends one event for each remote threshold that the daily sum crosses in this step, that is
     * before < threshold <= after; a threshold of 0 never fires. Several can fire in one call:
     * with thresholds 0.05 and 0.10, before 0.04 and after 0.12 sends both the Top50 and Top40
     * events. The event's value is the threshold, not the revenue, and its name is the same key
     * the threshold was read from.
     */
    private static void LogTaichiTcpaFirebaseAdRevenueEvent(double before, double after)
    {
        double top50 = MyGameDelegate.getRemoteDoubleValue("AdLTV_OneDay_Top50Percent");
        double top40 = MyGameDelegate.getRemoteDoubleValue("AdLTV_OneDay_Top40Percent");
        double top30 = MyGameDelegate.getRemoteDoubleValue("AdLTV_OneDay_Top30Percent");
        double top20 = MyGameDelegate.getRemoteDoubleValue("AdLTV_OneDay_Top20Percent");
        double top10 = MyGameDelegate.getRemoteDoubleValue("AdLTV_OneDay_Top10Percent");
        // The index order here fixes the case numbers in the switch below, so the two must change
        // together.
        double[] array = { top50, top40, top30, top20, top10 };
        for (int i = 0; i < array.length; ++i) {
            double var = array[i];
            if (before < var && after >= var && var != 0) {
                final Bundle bundle = new Bundle();
                bundle.putDouble("value", array[i]);
                bundle.putString("currency", "USD");
                String eventName = null;
                switch (i) {
                    case 0: {
                        eventName = "AdLTV_OneDay_Top50Percent";
                        break;
                    }
                    case 1: {
                        eventName = "AdLTV_OneDay_Top40Percent";
                        break;
                    }
                    case 2: {
                        eventName = "AdLTV_OneDay_Top30Percent";
                        break;
                    }
                    case 3: {
                        eventName = "AdLTV_OneDay_Top20Percent";
                        break;
                    }
                    case 4: {
                        eventName = "AdLTV_OneDay_Top10Percent";
                        break;
                    }
                }
                FirebaseDelegate.getInstance().doEventByBundle(eventName, bundle);
            }
        }
    }
    
    /**
     * Converts the impression revenue from micros (1500 micros is 0.0015) and adds it to the
     * persisted daily sum. It then passes the old and new sums on for threshold checks. The sum is
     * kept as a float and accumulates until checkNeedClearCAPCache resets it.
     */
    private static void TaichiEventName(final AdValue adValue) {
        double adRevenue = adValue.getValueMicros() / 1000000.0;
        float dailyCacheBefAdRevenue = Cocos2dxHelper.getFloatForKey("TaichitCPAOnedayAdRevenueCache", 0.0f);
        float dailyCacheAftAdRevenue = (float)(adRevenue + dailyCacheBefAdRevenue);
        Cocos2dxHelper.setFloatForKey("TaichitCPAOnedayAdRevenueCache", dailyCacheAftAdRevenue);
        LogTaichiTcpaFirebaseAdRevenueEvent(dailyCacheBefAdRevenue, dailyCacheAftAdRevenue);
    }
    
    /**
     * Clears the daily revenue sum whenever today's date differs from the stored last-login date,
     * then stores today. On a first run the stored parts default to 0, which matches no real date,
     * so the sum is reset then too.
     */
    public static void checkNeedClearCAPCache() {
        final Calendar calendar = Calendar.getInstance();
        final int lastLoginYear = Cocos2dxHelper.getIntegerForKey("LastLoginYear", 0);
        final int lastLoginMonth = Cocos2dxHelper.getIntegerForKey("LastLoginMonth", 0);
        final int lastLoginDay = Cocos2dxHelper.getIntegerForKey("LastLoginDay", 0);
        final int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is stored as 1.
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (lastLoginYear != year || lastLoginMonth != month || lastLoginDay != day) {
            Cocos2dxHelper.setFloatForKey("TaichitCPAOnedayAdRevenueCache", 0.0f);
            Cocos2dxHelper.setIntegerForKey("LastLoginYear", year);
            Cocos2dxHelper.setIntegerForKey("LastLoginMonth", month);
            Cocos2dxHelper.setIntegerForKey("LastLoginDay", day);
        }
    }
    
    /**
     * Sends a per-impression event with the format, country code and ad level. It then adds the
     * revenue to a persisted running total that is reported only once it reaches 0.01. Example:
     * impressions of 0.004 and then 0.007 first store 0.004, then reach 0.011, which is sent as
     * Total_Ads_Revenue_001, and the total goes back to 0.
     */
    private static void currentImpressionRevenue(AdValue adValue, AdmobType adsType) {
        double rawAdRevenue = adValue.getValueMicros() / 1000000.0;
        final Bundle bundle = new Bundle();
        bundle.putDouble("value", rawAdRevenue);
        bundle.putString("currency", "USD");
        bundle.putString("ad_format", TaichiEvent.getAdFormat(adsType));
        bundle.putString("CountryCode", GdprManager.getCountryCode());
        bundle.putInt("Ad_Level", GdprManager.getAdLevels());
        FirebaseDelegate.getInstance().doEventByBundle("Ad_Impression_Revenue", bundle);
        float totalNoneJackpotAdRevenue = (float)(Cocos2dxHelper.getFloatForKey("TaichiTroasCache", 0.0f) + rawAdRevenue);
        if (totalNoneJackpotAdRevenue >= 0.01) {
            final Bundle bundle2 = new Bundle();
            bundle2.putDouble("value", totalNoneJackpotAdRevenue);
            bundle2.putString("currency", "USD");
            FirebaseDelegate.getInstance().doEventByBundle("Total_Ads_Revenue_001", bundle2);
            Cocos2dxHelper.setFloatForKey("TaichiTroasCache", 0.0f);
        }
        else {
            Cocos2dxHelper.setFloatForKey("TaichiTroasCache", totalNoneJackpotAdRevenue);
        }
    }
    
    /**
     * Adds the game mode and scene currently held by AdsJniHelper; the item name is added only
     * when it is non-empty. The game info is cleared afterwards, so a later event does not carry
     * this one's context.
     */
    public static void doEventVideoAd(final String eventName, final String advertiser) {
        final Bundle bundle = new Bundle();
        bundle.putString("advertiser", advertiser);
        bundle.putString("game_mode", AdsJniHelper.getCurGameMode());
        bundle.putString("gameScene", AdsJniHelper.getCurGameScene());
        if (AdsJniHelper.getCurItemName().length() > 0) {
            bundle.putString("itemname", AdsJniHelper.getCurItemName());
        }
        MyGameDelegate.doEventByBundle(eventName, bundle);
        AdsJniHelper.setGameInfo("", "", "");
    }
    
    /**
     * These codes are not AdmobType ordinals: 0 means banner here, while AD_Unknow is ordinal 0 in
     * the enum. Any code outside 0 to 5 gives "unknow".
     */
    private static String getAdFormat(final int n) {
        if (n == 0) {
            return "banner";
        }
        if (n == 1) {
            return "interstitial";
        }
        if (n == 2) {
            return "rewarded";
        }
        if (n == 3) {
            return "appopen";
        }
        if (n == 4) {
            return "collapsible";
        }
        if (n == 5) {
            return "nativeFull";
        }
        return "unknow";
    }
    
    /**
     * AD_Unknow, null and any constant not listed all fall through to "unknow".
     */
    public static String getAdFormat(final AdmobType admobType) {
        if (admobType == AdmobType.AD_Banner) {
            return "banner";
        }
        if (admobType == AdmobType.AD_Full) {
            return "interstitial";
        }
        if (admobType == AdmobType.AD_Reward) {
            return "rewarded";
        }
        if (admobType == AdmobType.AD_AppOpen) {
            return "appopen";
        }
        if (admobType == AdmobType.AD_Collapsible) {
            return "collapsible";
        }
        if (admobType == AdmobType.AD_Native) {
            return "native";
        }
        if (admobType == AdmobType.AD_NativeFull) {
            return "nativeFull";
        }
        if (admobType == AdmobType.AD_NativeReward) {
            return "nativeReward";
        }
        return "unknow";
    }
    
    public static void init() {
    }
    
    public static void send_bannerImpression() {
        MyGameDelegate.doEventByName("ad_banner_impression");
    }
    
    /**
     * A null adapter name is reported as state fake_ready and returns without clearing the game
     * info. Otherwise the last dot segment is sent as state show_failed; for example,
     * "com.example.MyAdapter" gives "MyAdapter".
     */
    public static void send_fullShowFailed(final String adapterName) {
        if (adapterName == null) {
            final Bundle bundle = new Bundle();
            bundle.putString("state", "fake_ready");
            FirebaseDelegate.getInstance().doEventByBundle("ad_fullscreen_blank", bundle);
            return;
        }
        final String[] split = adapterName.split("\\.");
        String adapter;
        // split drops trailing empty strings, so a name made only of dots, such as "...", yields
        // an empty array and the full name is kept.
        if (split.length > 0) {
            adapter = split[split.length - 1];
        }
        else {
            adapter = adapterName;
        }
        final Bundle bundle2 = new Bundle();
        bundle2.putString("state", "show_failed");
        bundle2.putString("adapter", adapter);
        FirebaseDelegate.getInstance().doEventByBundle("ad_fullscreen_blank", bundle2);
        AdsJniHelper.setGameInfo("", "", "");
    }
    
    /**
     * Reports a full-screen show with a running count that is stored before the milestone checks.
     * The count rises on every call, but milestones are checked only while the old count is below
     * 100. So each of 35, 50, 70 and 100 fires at most once, and only if contain7Days() holds on
     * that very show; a milestone missed then is never retried.
     */
    public static void send_fullShowed(final String adapterName) {
        // adapterName must not be null, because split would throw.
        final String[] split = adapterName.split("\\.");
        String adapter;
        if (split.length > 0) {
            adapter = split[split.length - 1];
        }
        else {
            adapter = adapterName;
        }
        final int watchFullCount = Cocos2dxHelper.getIntegerForKey("watchFullCount", 0);
        final Bundle bundle = new Bundle();
        bundle.putString("advertiser", adapter);
        bundle.putString("game_mode", AdsJniHelper.getCurGameMode());
        bundle.putString("gameScene", AdsJniHelper.getCurGameScene());
        // The count sent is the 1-based number of this show, so the first show ever sends 1.
        final int showCount = watchFullCount + 1;
        bundle.putInt("counts", showCount);
        MyGameDelegate.doEventByBundle("ad_fullscreen_show", bundle);
        AdsJniHelper.setGameInfo("", "", "");
        Cocos2dxHelper.setIntegerForKey("watchFullCount", showCount);
        if (watchFullCount < 100 && MyGameDelegate.contain7Days()) {
            if (showCount == 35) {
                MyGameDelegate.doEventByName("first_fullscreen_7_35");
                MyGameDelegate.doEventAdjust("hgcmkc");
            }
            else if (showCount == 50) {
                MyGameDelegate.doEventByName("first_fullscreen_7_50");
                MyGameDelegate.doEventAdjust("oclwsa");
            }
            else if (showCount == 70) {
                MyGameDelegate.doEventByName("first_fullscreen_7_70");
                MyGameDelegate.doEventAdjust("j5o0jx");
            }
            else if (showCount == 100) {
                MyGameDelegate.doEventByName("first_fullscreen_7_100");
                MyGameDelegate.doEventAdjust("hzq1e4");
            }
        }
        // This is sent on every show, not once, whenever the ad level is anything other than 2.
        if (GdprManager.getAdLevels() != 2) {
            MyGameDelegate.doEventByName("cmp_no_show_full");
        }
    }
    
    public static void send_nativeFull_closed(final AdmobType admobType) {
        MyGameDelegate.doEventByValue("ad_nativeFull_closed", "ad_format", getAdFormat(admobType));
        AdsJniHelper.setGameInfo("", "", "");
    }
    
    public static void send_outOfMemory(final AdmobType admobType) {
        final String adFormat = getAdFormat(admobType);
        final Bundle bundle = new Bundle();
        bundle.putString("ad_format", adFormat);
        FirebaseDelegate.getInstance().doEventByBundle("ad_load_lowMemory", bundle);
    }
    
    /**
     * Logs ad_video_finish when a reward was earned, otherwise ad_video_interupt. Both go through
     * doEventVideoAd, which clears the game info.
     */
    public static void send_rewardDismissed(String adapterName, final boolean rewarded) {
        final String[] split = adapterName.split("\\.");
        if (split.length > 0) {
            adapterName = split[split.length - 1];
        }
        if (rewarded) {
            TaichiEvent.doEventVideoAd("ad_video_finish", adapterName);
            return;
        }
        TaichiEvent.doEventVideoAd("ad_video_interupt", adapterName);
    }
    
    public static void send_rewardShowFailed(final String adapterName, final AdError showError) {
        final String[] split = adapterName.split("\\.");
        String adapter;
        if (split.length > 0) {
            adapter = split[split.length - 1];
        }
        else {
            adapter = adapterName;
        }
        doEventVideoAd("ad_video_failure", adapter);
    }
    
    /**
     * Logs the show, then advances a persisted video counter that stops at 30. Milestones 2 and 3
     * always fire; 10, 20 and 30 also need contain7Days() on the show that reaches them. Because
     * the counter moves on either way, a milestone skipped there never fires later.
     */
    public static void send_rewardShowed(final String adapterName) {
        final String[] split = adapterName.split("\\.");
        String adapter;
        if (split.length > 0) {
            adapter = split[split.length - 1];
        }
        else {
            adapter = adapterName;
        }
        TaichiEvent.doEventVideoAd("ad_video_show", adapter);
        int watchVideoCount = Cocos2dxHelper.getIntegerForKey("watchVideoCount", 0);
        if (watchVideoCount < 30) {
            // This is a pre-increment, so the stored and compared value is the new count and the
            // second show ever matches 2.
            Cocos2dxHelper.setIntegerForKey("watchVideoCount", ++watchVideoCount);
            if (watchVideoCount == 2) {
                MyGameDelegate.doEventByName("first_ad_2");
                MyGameDelegate.doEventAdjust("71q37f");
            }
            else if (watchVideoCount == 3) {
                MyGameDelegate.doEventByName("first_ad_3");
                MyGameDelegate.doEventAdjust("9pdgvb");
            }
            else if (watchVideoCount == 10 && MyGameDelegate.contain7Days()) {
                MyGameDelegate.doEventByName("first_video_7_10");
                MyGameDelegate.doEventAdjust("wy3mgi");
            }
            else if (watchVideoCount == 20 && MyGameDelegate.contain7Days()) {
                MyGameDelegate.doEventByName("first_video_7_20");
                MyGameDelegate.doEventAdjust("dnq62q");
            }
            else if (watchVideoCount == 30 && MyGameDelegate.contain7Days()) {
                MyGameDelegate.doEventByName("first_video_7_30");
                MyGameDelegate.doEventAdjust("jlqmc2");
            }
        }
        if (GdprManager.getAdLevels() != 2) {
            MyGameDelegate.doEventByName("cmp_no_show_video");
        }
    }
    
    /**
     * This is the entry point for paid callbacks from the helpers. Per-impression Firebase events
     * go first, then AttrSdk revenue tracking with the country code, "admob", the format label, an
     * empty string, the revenue in units and the ad's currency code. The daily threshold check
     * comes last.
     */
    public static void do_send_ad_paid(final AdValue paidValue, final AdmobType admobType) {
        currentImpressionRevenue(paidValue, admobType);
        AttrSdk.trackAdRevenue(GdprManager.getCountryCode(), "admob", getAdFormat(admobType), "", paidValue.getValueMicros() / 1000000.0, paidValue.getCurrencyCode());
        TaichiEventName(paidValue);
    }
}
