/*
 * Serves ads through a shared waterfall helper, and also counts first-day ad shows and offers
 * device checks. initManager must run first: it stores the activity, picks ad unit IDs by device
 * memory, starts the shared WaterfallHelper and may register this device as a test device. initAds
 * then starts MobileAds on a background thread, and its callback sets adsInited and notifies
 * AdSdk. Show methods take AdWrapper entries from the helper's fullAdQueue and rewardAdQueue and
 * route them by adType (1 full, 2 native, 3 reward) to the matching component. When nothing is
 * queued they start a load round and report the close or cancel to AdSdk at once. onPause and
 * onResume set and clear pause flags on the helper and each component, and resume ends with a new
 * load round.
 */
package com.bravebex.gamesdk.admanager.admobwaterfalladapter;

import adformat.WaterfallBanner;
import adformat.WaterfallNative;
import adformat.WaterfallOpen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.bravebex.gamesdk.admanager.admobwaterfalladapter.common.CommonHelper;
import com.bravebex.gamesdk.core.ad.AdSdk;
import com.bravebex.gamesdk.core.ad.IAdManager;
import com.bravebex.gamesdk.core.attribution.AttrSdk;
import com.bravebex.gamesdk.core.base.BaseSdk;
import com.bravebex.gamesdk.core.firebase.FirebaseSdk;
import com.bravebex.gamesdk.core.util.UtilSdk;

import waterfall.AdWrapper;
import waterfall.AdmobWaterfallAdManagerHolder;
import waterfall.WaterfallFull;
import waterfall.WaterfallHelper;
import waterfall.WaterfallHelperHolder;
import waterfall.WaterfallReward;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AdManager implementation backed by the Admob waterfall helper.
 */
public class AdmobWaterfallAdManager implements IAdManager {
    private static final String TAG = "AdSDK-AdmobManager-WF";
    
    /**
     * Works in parallel with adShowCounts: when the first-day ad count equals adShowCounts[i], the
     * event adShowKeys[i] is tracked. For example, the third first-day ad gives count 3, which is
     * index 1, so "ad_show_3" is tracked. Both arrays must keep the same length and order.
     */
    public static final String[]  adShowKeys= {
        "ad_show_1",
        "ad_show_3",
        "ad_show_5",
    };
    /**
     * Milestone counts, matched by index to adShowKeys. A count between or beyond these values
     * tracks no event.
     */
    public static final int[]  adShowCounts= {1, 3, 5};

    /**
     * Returns the reward unit chosen by memory in initManager, or the field's initial value if
     * initManager has not run.
     */
    public String RewardAdId() {
        return rewardAdId;
    }

    public String FullAdId() {
        return fullAdId;
    }

    /**
     * Always returns an empty string, because open ads are served from native wrappers in the full
     * queue, not from a separate unit.
     */
    public String OpenAdId() {
        Log.e(TAG, "OpenAdId is not used in Admob Waterfall Adapter.");
        return "";
    }

    public String BannerAdId() {
        return bannerAdId;
    }

    // Ad unit IDs
    public String rewardAdId = "ca-app-pub-3940256099942544/5224354917";
    /**
     * Replaced in initManager by the high- or low-memory full unit.
     */
    public String fullAdId = "ca-app-pub-3940256099942544/1033173712";
    public String bannerAdId = "ca-app-pub-3940256099942544/6300978111";
    
    // Low/high memory ad unit IDs
    public String fullAdIdHighMem = "ca-app-pub-3940256099942544/1033173712";
    /**
     * initManager writes these memory-specific IDs, but its selection reads the method parameters
     * directly, not these fields.
     */
    public String fullAdIdLowMem = "ca-app-pub-3940256099942544/1033173712";
    public String rewardAdIdHighMem = "ca-app-pub-3940256099942544/5224354917";
    public String rewardAdIdLowMem = "ca-app-pub-3940256099942544/5224354917";

    // State tracking
    public boolean adsInited = false;
    /**
     * Set in initManager when the app's signing SHA-1 is in the supplied list. When true,
     * onAdInitComplete opens the ad inspector.
     */
    public boolean isTestDevice = false;
    /**
     * Assigned in initManager. isConnectNetwork, isPad and isChromeBook dereference it without a
     * null check, so they need initManager to have run.
     */
    public Activity activity;
    /**
     * Set by onPause and checked by onResume, which never resets it. After the first pause, the
     * waterfall.isPaused check is what stops repeated resumes.
     */
    public boolean paused = false;
    /**
     * Stays null until initManager runs, and every ad method checks it and returns early or
     * returns a default value.
     */
    public WaterfallHelper waterfall;
    /**
     * Created later on the UI thread, so it can still be null just after initManager returns.
     */
    public CommonHelper commonHelper;
    
    // First day user tracking
    private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
    /**
     * Persisted count of ads shown while the user is in their first UTC day. No shown code resets
     * it.
     */
    private static final String KEY_FIRST_DAY_AD_COUNT = "first_day_ad_count";
    /**
     * Three states: null means not yet checked, true means first day, false means past the first
     * day. Once false it stays false for the life of the process, because the method returns at
     * the top.
     */
    public Boolean firstDayUser =  null;
    /**
     * Time of the last recheck, compared with now to find out when the cached result belongs to an
     * earlier UTC day.
     */
    public long firstDayCheckTime = 0;
    /**
     * Call once per ad show. It works out whether the user is still in the UTC day of first
     * launch, caches that per UTC day, and on the first day raises the persisted counter and
     * tracks the milestone event.
     */
    public final void handleFirstDayUserAdShow() {
        // Check if this is the first day user (result cached per UTC day)
        if (firstDayUser != null && firstDayUser == false) {
            // No later day can become the first day again, so a false result skips all storage
            // reads.
            return;
        }
        
        long currentTime = System.currentTimeMillis();
        boolean isFirstDay;
        
        // If first time or day changed, recheck and update firstDay variable
        if (firstDayUser == null || !isSameUtcDay(firstDayCheckTime, currentTime)) {
            // Get or set first launch time
            long firstLaunchTime = BaseSdk.getLongForKey(KEY_FIRST_LAUNCH_TIME, 0L);
            // Zero is the stored default, meaning no launch time has been recorded yet. The
            // current call then counts as the first launch.
            if (firstLaunchTime == 0L) {
                // First time launch, record current time
                BaseSdk.setLongForKey(KEY_FIRST_LAUNCH_TIME, currentTime);
                // This show runs on the first day, so it goes on to be counted below.
                firstLaunchTime = currentTime;
                Log.d(TAG, "isFirstDayUser: First launch detected, recording current time: " + currentTime);
                firstDayUser = true;
                firstDayCheckTime = currentTime;
                isFirstDay = true;
            } else {
                // Check if current UTC day is the same as first launch UTC day
                isFirstDay = isSameUtcDay(firstLaunchTime, currentTime);

                if (BaseSdk.isNeedShowLog()) {
                    Log.d(TAG, String.format("isFirstDayUser: First launch: %d, Current: %d, Is first day: %b",
                            firstLaunchTime, currentTime, isFirstDay));
                }
                // Caches the result together with the check time, so later calls on the same UTC
                // day skip the storage read.
                firstDayUser = isFirstDay;
                firstDayCheckTime = currentTime;
            }
        } else {
            // Use cached result (same day as previous check)
            isFirstDay = firstDayUser;
        }
        
        // Past the first day, nothing is counted or tracked.
        if(!isFirstDay){
            return;
        }
        // The counter is read, incremented and written back on every first-day show. For example,
        // a stored 2 becomes 3, which matches the milestone "ad_show_3".
        int adCount = BaseSdk.getIntegerForKey(KEY_FIRST_DAY_AD_COUNT, 0) + 1;
        BaseSdk.setIntegerForKey(KEY_FIRST_DAY_AD_COUNT, adCount);
        Log.d(TAG, "handleFirstDayUserAdShow: First day user ad count updated to: " + adCount);

        // Check if ad count matches any target milestone
        for (int i = 0; i < adShowCounts.length; i++) {
            // The milestone counts are distinct, so at most one event fires per show.
            if (adCount == adShowCounts[i]) {
                String eventName = adShowKeys[i];
                // Track event based on ad count
                AttrSdk.trackEvent(eventName);
                Log.d(TAG, "handleFirstDayUserAdShow: First day user ad show event tracked: " + eventName);
                break;
            }
        }

    }
    /**
     * Check if two timestamps are on the same UTC day
     * @param timestamp1 First timestamp
     * @param timestamp2 Second timestamp
     * @return true if both timestamps are on the same UTC day, false otherwise
     */
    public static boolean isSameUtcDay(long timestamp1, long timestamp2) {
        // Days are compared in UTC so the result does not depend on the device time zone. For
        // example, 23:30 and 00:30 UTC on the next day count as different days even if both fall
        // on the same local date.
        TimeZone utc = TimeZone.getTimeZone("UTC");
        Calendar calendar1 = Calendar.getInstance(utc);
        calendar1.setTimeInMillis(timestamp1);
        
        Calendar calendar2 = Calendar.getInstance(utc);
        calendar2.setTimeInMillis(timestamp2);
        
        // All three fields are needed, because the day of the month alone repeats every month.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
               calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
               calendar1.get(Calendar.DATE) == calendar2.get(Calendar.DATE);
    }

    /**
     * Writes each byte as two uppercase hex digits; the formatter turns a negative byte into its
     * unsigned value, so -1 gives "FF". A 20-byte SHA-1 digest gives 40 characters.
     */
    public static String bytesToHex(byte[] bytes){
        StringBuilder buf = new StringBuilder();
        for(byte b: bytes)
        {
            buf.append(String.format("%02X", b));
        }
        Log.i(TAG ,"getSignatureSHA1.bytesToHex:"+buf);
        return buf.toString();
    }

    /**
     * Returns the MD5 of src as 32 uppercase hex characters, using the platform default charset
     * for the bytes. It returns an empty string only if MD5 is unavailable, and a null src throws
     * a NullPointerException.
     */
    public static String md5Hex(String src){
        try {
            //获取md5加密对象
            MessageDigest instance = MessageDigest.getInstance("MD5");
            //对字符串进行加密
            instance.update(src.getBytes());
            //获取加密后的字节数组
            byte []b=instance.digest();
            //循环遍历数组
            StringBuilder buf = new StringBuilder();
            for(int i=0;i< b.length;i++){
                //int值
                int a=b[i];
                // Maps a signed byte to 0..255; for example -1 becomes 255, which prints as "ff".
                if(a<0){
                    a+=256;
                }
                // Pads values below 16 to two digits, so 10 becomes "0a" and not "a".
                if(a<16){
                    buf.append("0");
                }
                buf.append(Integer.toHexString(a));
            }
            // Uppercased so the output matches the case of bytesToHex.
            return buf.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True only when brand and manufacturer are both "google" and isPad measures a diagonal of at
     * least 11 inches.
     */
    public boolean isChromeBook(){
        return getDeviceBrand().equals("google") && getDeviceManufacturer().equals("google") && isPad();
    }
    public String getDeviceBrand() {
        String deviceBrand = Build.BRAND;
        // Lowercased so the comparison in isChromeBook ignores case.
        deviceBrand= deviceBrand.toLowerCase();
        Log.d(TAG, "getDeviceBrand: " + deviceBrand);
        return deviceBrand;
    }

    public String getDeviceManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        manufacturer = manufacturer.toLowerCase();
        Log.d(TAG, "getDeviceManufacturer:" + manufacturer);
        return manufacturer;
    }

    /**
     * Reads the persisted flag that setRemoveAdMode writes, defaulting to false. showFullAd checks
     * it through the helper's adManager.
     */
    @Override
    public boolean getRemoveAdMode() {
        return BaseSdk.getBoolForKey("Remove_Ad_Mode", false);
    }
    @Override
    public void setWinWidth(int winWidth) {
        // Does nothing until initManager has created the helper and the helper has a banner.
        if (this.waterfall != null) {
            WaterfallBanner bannerWrapper = this.waterfall.bannerAd;
            if (bannerWrapper != null) {
                bannerWrapper.winWidth = winWidth;
                // The scale is the physical screen width divided by the game window width; for
                // example 1080 / 720 gives 1.5. It uses float division, so a zero winWidth gives
                // Infinity rather than an exception.
                bannerWrapper.scale = (float) bannerWrapper.screenHelper.getScreenWidth(bannerWrapper.activity) / bannerWrapper.winWidth;
            }
        }
    }
    /**
     * Returns the single shared instance held by AdmobWaterfallAdManagerHolder.
     */
    public static AdmobWaterfallAdManager getInstance() {
        return AdmobWaterfallAdManagerHolder.INSTANCE;
    }
    /**
     * Returns an empty string when no activity is set, the uppercase SHA-1 hex of the first
     * signing certificate when one exists, and null when there are no signatures or the lookup
     * fails. initManager compares this value against the uppercased test list.
     */
    @Override
    public String getSignatureSHA1(){
        String sha1Hex;
        try {// 获得包管理器
            final Context appContext = this.activity;
            if(appContext==null){
                return "";
            }
            Context context1 = appContext.getApplicationContext();
            PackageManager pm = context1.getPackageManager();
            // 获得包名
            String packageName = context1.getPackageName();
            // 获得包的相关信息
            PackageInfo packageInfo = pm.getPackageInfo(packageName,PackageManager.GET_SIGNATURES);
            // 获得证书
            Signature[] signatures = packageInfo.signatures;
            MessageDigest md  = MessageDigest.getInstance("SHA-1");
            // Only the first certificate is hashed; any others are ignored.
            if(signatures.length>0)
            {
                md.update(signatures[0].toByteArray());
                return bytesToHex(md.digest());
            }
            // Reached only when the package has no signatures.
            sha1Hex = null;
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            sha1Hex = null ;
        }
        return sha1Hex ;
    }

    /**
     * Clears both the standard and native banner views and cancels the pending switch runnable.
     * After this, isBannerAdVisible reports false.
     */
    @Override
    public void removeBannerAd() {
        if (waterfall != null) {
            WaterfallBanner bannerAdWrapper = waterfall.bannerAd;
            if (bannerAdWrapper != null) {
                if (WaterfallBanner.debugLog) {
                    Log.d("AdSdk-WaterFall-Banner", "remove: into remove");
                }
                bannerAdWrapper.removeBannerView();
                bannerAdWrapper.removeNativeView();
                bannerAdWrapper.isVisible = false;
                bannerAdWrapper.isNativeLoading = false;
                // The runnable is removed from the handler and the field set to null, so onPause
                // and later calls see that no switch is scheduled.
                Runnable adSwitchRunnable = bannerAdWrapper.adSwitchRunnable;
                if (adSwitchRunnable != null) {
                    bannerAdWrapper.adSwitchHandler.removeCallbacks(adSwitchRunnable);
                    bannerAdWrapper.adSwitchRunnable = null;
                    Log.d("AdSdk-WaterFall-Banner", "stopAdSwitchChecker: stop adSwitchHandler success!");
                } else {
                    Log.d("AdSdk-WaterFall-Banner", "stopAdSwitchChecker: no need to stop the adSwitchHandler");
                }
            }
        }
    }

    /**
     * Requires initManager first, so that the activity is set and any test device configuration is
     * applied before MobileAds starts.
     */
    @Override
    public void initAds() {
        if (waterfall == null) {
            Log.e(TAG, "initAds:  You may not initialize Ad SDK!");
            return;
        }

        // adsInited becomes true only in the completion callback, so a second call made before
        // initialization finishes passes this check as well.
        if (adsInited == true) {
            Log.d(TAG, "initAds: Ads has been initialized!");
            return;
        }
        Log.d(TAG, "initAds: Begin Init Ads");
        // MobileAds.initialize runs on a new thread, and its completion listener calls
        // onAdInitComplete.
        new Thread(() -> {
           MobileAds.initialize(activity, initializationStatus ->{
                onAdInitComplete();
            });
        }).start();
    }

    public void setAdmobVolumeEnable(boolean enable) {
        // Does nothing before initManager has set the activity.
        if (activity == null) {
            return;
        }
        // Posted to the UI thread. Passing false mutes app ads and passing true unmutes them.
        activity.runOnUiThread(()->{
            MobileAds.setAppMuted(!enable);
        });
    }
    /**
     * Sets adsInited first, then opens the ad inspector on test devices, then notifies AdSdk.
     * Because of this order, hasInitedAds already returns true inside the AdSdk callback.
     */
    @Deprecated
    public void onAdInitComplete() {
        adsInited = true;

        Log.d(TAG, "onAdInitComplete: Init Ad Complete");
        if (isTestDevice) {
            MobileAds.openAdInspector(activity, error -> {
                // Error will be non-null if ad inspector closed due to an error.
                if (error != null) {
                    Log.d(TAG, "Ad Inspector Closed with Error: " + error.getMessage());
                }
            });
        }


        AdSdk.onAdInitialized();
    }

    /**
     * Both legacy overloads only log a warning. Nothing is stored and the helper is not created,
     * so every other method stays a no-op.
     */
    @Override
    public void initManager(Activity activity,
                            String interstitialAdUnitId,
                            String videoAdUnitId,
                            String bannerAdUnitId,
                            String openAdUnitId,
                            boolean isPrivacyAuthCheckReady,
                            String[] testDevices) {
        Log.w(TAG, "initManager: AdmobWaterfallAdManager doesn't support this init method, use other init methods instead.");
    }

    @Override
    public void initManager(Activity activity,
                            String interstitialAdUnitId,
                            String videoAdUnitId,
                            String bannerAdUnitId,
                            String openAdUnitId,
                            boolean isPrivacyAuthCheckReady,
                            String testDevice) {
        Log.w(TAG, "initManager: AdmobWaterfallAdManager doesn't support this init method, use other init methods instead.");
    }


    /**
     * Initialize manager with all parameters
     */
    @Override
    public void initManager(Activity activity, 
                            String rewardAdUnitIdHighMem,
                            String rewardAdUnitIdLowMem,
                            String fullAdUnitIdHighMem, 
                            String fullAdUnitIdLowMem,
                            String bannerAdUnitId,
                            String[] testDeviceSignatures) {
        // Store activity reference
        this.activity = activity;
        
        // Store ad unit IDs for both memory classes
        this.rewardAdIdHighMem = rewardAdUnitIdHighMem;
        // Parameter order is reward high, reward low, full high, full low, then banner. Swapping
        // them would put the wrong ad types into the queues.
        this.rewardAdIdLowMem = rewardAdUnitIdLowMem;
        this.fullAdIdHighMem = fullAdUnitIdHighMem;
        this.fullAdIdLowMem = fullAdUnitIdLowMem;
        // Select appropriate ad units based on device memory
        int totalMemory = UtilSdk.getTotalMemory();
        // A total above 2048 selects the high-memory units, and exactly 2048 or less selects the
        // low-memory ones. The banner unit is the same in both branches.
        if (totalMemory > 2048) {
            rewardAdId = rewardAdUnitIdHighMem;
            fullAdId = fullAdUnitIdHighMem;
            bannerAdId = bannerAdUnitId;
        } else {
            rewardAdId = rewardAdUnitIdLowMem;
            fullAdId = fullAdUnitIdLowMem;
            bannerAdId = bannerAdUnitId;
        }

        // Get WaterfallHelper instance
        waterfall = WaterfallHelperHolder.INSTANCE;
        
        // Initialize waterfall with activity context
        waterfall.init(activity);
        
        // Initialize common helper if needed
        if (commonHelper == null) {
            // The helper is built on the UI thread only if none exists, so it stays null until
            // that runnable has run.
            this.activity.runOnUiThread(()->{
                commonHelper = new CommonHelper();
            });
        }
        
        // Configure test devices
        HashSet<String> testDeviceSet = new HashSet<>();
        // A null array throws here. Entries are uppercased so they match the uppercase hex from
        // getSignatureSHA1.
        for (String device : testDeviceSignatures) {
            testDeviceSet.add(device.toUpperCase());
        }
        
        String signatureSHA1 = getSignatureSHA1();
        Log.d(TAG, "initManager: The signature SHA1 is:" + signatureSHA1);
        // A match means this build is signed with a listed certificate. The device's ANDROID_ID is
        // then MD5-hashed to uppercase hex and registered as the only test device ID.
        if (testDeviceSet.contains(signatureSHA1)) {
            // Set as test device
            isTestDevice = true;
            String android_id = Settings.Secure.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.i(TAG, "ANDROID_ID:" + md5Hex(android_id));
            List<String> testDeviceIds = Collections.singletonList(md5Hex(android_id));
            Log.d(TAG, "testDeviceIds:" + testDeviceIds);
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(testDeviceIds)
                            .build();
            // Applied before initAds calls MobileAds.initialize, so requests made after
            // initialization use this configuration.
            MobileAds.setRequestConfiguration(configuration);
        }

        // Log initialization complete
        Log.d(TAG, "initManager: Init finished. The AdmobWaterfallAdManager Adapter Version is 1.0.47.");
    }

    /**
     * Kept only for interface compatibility; it logs and ignores the argument.
     */
    @Deprecated
    public void addRequestAd(String ad) {
        Log.e(TAG, "addRequestAd is not used in Admob Waterfall Adapter.");
    }

    @Deprecated
    public String getNextAdToLoad() {
        Log.e(TAG, "getNextAdToLoad is not used in Admob Waterfall adapter.");
        return "";
    }

    /**
     * Unscaled banner height from the banner wrapper, or 0 when there is no helper or no banner.
     */
    @Override
    public float getBannerAdHeight() {
        if (waterfall != null) {
            WaterfallBanner bannerAdWrapper = waterfall.bannerAd;
            if (bannerAdWrapper != null) {
                return bannerAdWrapper.adHeight;
            }
        }
        return 0;
    }

    /**
     * Height after the banner's scale is applied. The scale comes from setWinWidth, and the result
     * is 0 when there is no banner.
     */
    @Override
    public float getBannerAdHeightWithScale() {
        if (waterfall != null) {
            WaterfallBanner bannerAdWrapper = waterfall.bannerAd;
            if (bannerAdWrapper != null) {
                return bannerAdWrapper.adHeightWithScale;
            }
        }
        return 0;
    }

    /**
     * True only after the MobileAds completion callback has run, not merely after initAds was
     * called.
     */
    @Override
    public boolean hasInitedAds() {
        return adsInited;
    }

    @Override
    public boolean isBannerAdVisible() {
        if (waterfall != null) {
            WaterfallBanner bannerAdWrapper = waterfall.bannerAd;
            if (bannerAdWrapper != null) {
                return bannerAdWrapper.isVisible;
            }
        }
        return false;
    }

    @Override
    public boolean isBannerLoaded() {
        if (waterfall != null) {
            WaterfallBanner bannerAdWrapper = waterfall.bannerAd;
            if (bannerAdWrapper != null) {
                // Either a loaded native banner or an existing standard AdView counts as loaded.
                if (bannerAdWrapper.isNativeLoaded || bannerAdWrapper.adView != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Always returns false.
     */
    public boolean isBannerAdLoading() {
        Log.e(TAG, "isBannerAdLoading is not used in Admob Waterfall Adapter.");
        return false;
    }

    @Override
    public boolean isFullAdLoaded() {
        if (waterfall != null) {
            // Besides answering, an empty queue starts waterfall.loadNextRound, so polling this
            // method also drives loading.
            boolean fullAdAvailability = !waterfall.fullAdQueue.isEmpty();
            if (WaterfallHelper.debugLog) {
                Log.d("AdSdk-WaterFall-Helper", "hasFullAd: Ad availability is " + fullAdAvailability);
            }
            if (!fullAdAvailability) {
                waterfall.loadNextRound();
            }
            return fullAdAvailability;
        }
        return false;
    }

    public boolean isFullAdLoading() {
        if (waterfall != null) {
            // The body matches isFullAdLoaded: it reports whether the full queue holds an ad and
            // starts a round when it is empty, rather than reading a loading flag.
            boolean fullAdAvailability = !waterfall.fullAdQueue.isEmpty();
            if (WaterfallHelper.debugLog) {
                Log.d("AdSdk-WaterFall-Helper", "hasFullAd: Ad availability is " + fullAdAvailability);
            }
            if (!fullAdAvailability) {
                waterfall.loadNextRound();
            }
            return fullAdAvailability;
        }
        return false;
    }

    @Override
    public boolean isRewardAdLoaded() {
        if (waterfall != null) {
            boolean rewardQueueEmpty = waterfall.rewardAdQueue.isEmpty();
            boolean fullQueueEmpty = waterfall.fullAdQueue.isEmpty();
            
            boolean rewardedAdAvailability;
            // Entries in the full queue count too, because showRewardAd can serve a full or native
            // wrapper as the reward. Unlike isFullAdLoaded, this method starts no load.
            rewardedAdAvailability = !rewardQueueEmpty || !fullQueueEmpty;
            if (WaterfallHelper.debugLog) {
                Log.d("AdSdk-WaterFall-Helper", "hasRewardedAd: Ad availability is " + rewardedAdAvailability);
            }
            return rewardedAdAvailability;
        }
        return false;
    }

    public boolean isRewardAdLoading() {
        if (waterfall != null) {
            // Reads the helper's shared flag. onPause clears it, so it reports false after a pause
            // until loading starts again.
            AtomicBoolean isLoading = waterfall.rewardAdLoading;
            if (isLoading != null) {
                return isLoading.get();
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isOpenAdLoaded() {
        boolean isLoaded = false;
        if (waterfall != null) {
            // Scans without removing anything and returns true on the first native wrapper (type
            // 2). showOpenAd later removes the highest-priority one.
            for (Object ad: waterfall.fullAdQueue) {
                // Native ads (type 2) serve as open ads
                if (((AdWrapper) ad).adType == 2) {
                    isLoaded = true;
                    break;
                }
            }
        }
        return isLoaded;
    }

    public boolean isOpenAdLoading() {
        if (waterfall != null) {
            AtomicBoolean isLoading = waterfall.openAdLoading;
            if (isLoading != null) {
                return isLoading.get();
            }
            return false;
        }
        return false;
    }

    /**
     * Native banners load through the helper, and a load that is already running is not started
     * twice. Otherwise the banner wrapper loads a standard banner.
     */
    @Override
    public void loadBannerAd() {
        if (waterfall != null) {
            WaterfallBanner bannerAdWrapper = waterfall.bannerAd;
            if (bannerAdWrapper != null ? bannerAdWrapper.useNativeBanner : false) {
                boolean isLoading = bannerAdWrapper != null ? bannerAdWrapper.isNativeLoading : false;
                if (isLoading) {
                    Log.d(TAG, "loadBannerAd: native banner is loading, skipping.");
                } else {
                    waterfall.loadNativeAd(4);
                }
            } else {
                if (bannerAdWrapper != null) {
                    bannerAdWrapper.loadAd();
                }
            }
        }
    }

    /**
     * The codes 1 and 3 passed to loadAd are the same codes the show switches use for full and
     * reward wrappers.
     */
    @Override
    public void loadFullAd() {
        if (waterfall != null) {
            waterfall.loadAd(1);
        }
    }

    @Deprecated
    public void loadNextAd() {
        Log.e(TAG, "getNextAdToLoad is not used in Admob Waterfall adapter.");
    }

    /**
     * Only logs, because open ads come from native wrappers already in the full queue.
     */
    @Override
    public void loadOpenAd() {
        Log.d(TAG, "loadOpenAd: In custom waterfall ad implementation, native ad is used as the open ad.");
    }

    @Override
    public void loadRewardAd() {
        if (waterfall != null) {
            waterfall.loadAd(3);
        }
    }

    /**
     * Pauses the helper and each component, stops Firebase traces, hides the banner and clears the
     * open and reward loading flags, then sets paused so onResume can act.
     */
    public void onPause() {
        // A pause before initialization does nothing and leaves paused false, so the matching
        // onResume returns early too.
        if (waterfall == null || !adsInited) {
            return;
        }
        Log.d("AdSdk-WaterFall-Helper", "onPause: Pausing all ad activities");
        
        // Mark overall system as paused
        waterfall.isPaused = true;
        
        // Pause each ad component
        if (waterfall.fullAd != null) {
            WaterfallFull waterfallFull = waterfall.fullAd;
            if (WaterfallFull.debugLog) {
                Log.d("AdSdk-WaterFall-Full", "onPause: Pausing full ad activities");
            }
            waterfallFull.isPaused = true;
            
            // Stop Firebase trace immediately when pausing
            if (WaterfallFull.debugLog) {
                Log.d("AdSdk-WaterFall-Full", "Canceling current firebase traces");
            }
            // Stops every trace, not just those of full ads, on each pause.
            FirebaseSdk.stopAllTraces();
        }
        
        if (waterfall.nativeAd != null) {
            WaterfallNative waterfallNative = waterfall.nativeAd;
            if (WaterfallNative.debugLog) {
                Log.d("AdSdk-WaterFall-Native", "NativeAd onPause called");
            }
            waterfallNative.isPaused = true;
        }
        
        if (waterfall.rewardAd != null) {
            WaterfallReward waterfallReward = waterfall.rewardAd;
            if (WaterfallReward.debugLog) {
                Log.d("AdSdk-WaterFall-Reward", "RewardedAd onPause called");
            }
            waterfallReward.isPaused = true;
            if (WaterfallReward.debugLog) {
                Log.d("AdSdk-WaterFall-Reward", "RewardedAd loading canceled due to pause");
            }
        }
        
        if (waterfall.openAd != null) {
            WaterfallOpen waterfallOpen = waterfall.openAd;
            if (WaterfallOpen.debugLog) {
                Log.d("AdSdk-WaterFall-Open", "OpenAd onPause called");
            }
            // The open component has its own onPause, while the other components only get a flag
            // set.
            waterfallOpen.onPause();
        }
        
        if (waterfall.bannerAd != null) {
            WaterfallBanner waterfallBanner = waterfall.bannerAd;
            if (WaterfallBanner.debugLog) {
                Log.d("AdSdk-WaterFall-Banner", "BannerAd onPause called");
            }
            waterfallBanner.isPaused = true;
            // Stop any active refresh handlers before hiding ads
            if (waterfallBanner.adSwitchRunnable != null) {
                waterfallBanner.adSwitchHandler.removeCallbacks(waterfallBanner.adSwitchRunnable);
                waterfallBanner.adSwitchRunnable = null;
                Log.d("AdSdk-WaterFall-Banner", "stopAdSwitchChecker: stop adSwitchHandler success!");
            } else {
                Log.d("AdSdk-WaterFall-Banner", "stopAdSwitchChecker: no need to stop the adSwitchHandler");
            }
            waterfallBanner.hideAd();
            waterfallBanner.isNativeLoading = false;
        }
        
        // Clearing both flags makes isOpenAdLoading and isRewardAdLoading report false after a
        // pause.
        waterfall.openAdLoading.set(false);
        waterfall.rewardAdLoading.set(false);
        this.paused = true;
    }

    public void onResume() {
        if (waterfall == null || !adsInited) {
            return;
        }
        // Requires an earlier onPause. A resume on its own does nothing.
        if (!this.paused) {
            return;
        }
        Log.d("AdSdk-WaterFall-Helper", "onResume: Resuming ad activities");
        
        // Mark overall system as resumed
        if (waterfall.isPaused) {
            // The helper's own flag stops a second resume from running the steps again, because
            // this.paused is never reset.
            waterfall.isPaused = false;
        } else {
            return;
        }
        
        // Resume each ad component
        if (waterfall.fullAd != null) {
            WaterfallFull waterfallFull = waterfall.fullAd;
            if (WaterfallFull.debugLog) {
                Log.d("AdSdk-WaterFall-Full", "onResume: Resuming full ad activities");
            }
            waterfallFull.isPaused = false;

        }
        
        if (waterfall.nativeAd != null) {
            WaterfallNative waterfallNative = waterfall.nativeAd;
            if (WaterfallNative.debugLog) {
                Log.d("AdSdk-WaterFall-Native", "NativeAd onResume called");
            }
            
            if (waterfallNative.isPaused) {
                waterfallNative.isPaused = false;
                if (WaterfallNative.debugLog) {
                    Log.d("AdSdk-WaterFall-Native", "Starting new ad load round after resume");
                }
                
            }
        }
        
        if (waterfall.rewardAd != null) {
            WaterfallReward waterfallReward = waterfall.rewardAd;
            if (WaterfallReward.debugLog) {
                Log.d("AdSdk-WaterFall-Reward", "RewardedAd onResume called");
            }
            
            // Only a paused reward component starts a round here through its helper reference. The
            // method then starts another round at the end.
            if (waterfallReward.isPaused) {
                waterfallReward.isPaused = false;
                if (WaterfallReward.debugLog) {
                    Log.d("AdSdk-WaterFall-Reward", "Starting new ad load round after resume");
                }
                
                // Start loading reward ad again
                waterfallReward.helper.loadNextRound();
            }
        }
        
        if (waterfall.openAd != null) {
            if (WaterfallOpen.debugLog) {
                Log.d("AdSdk-WaterFall-Open", "OpenAd onResume called");
            }
        }
        
        if (waterfall.bannerAd != null) {
            WaterfallBanner waterfallBanner = waterfall.bannerAd;
            if (WaterfallBanner.debugLog) {
                Log.d("AdSdk-WaterFall-Banner", "BannerAd onResume called");
            }
            if (waterfallBanner.isPaused) {
                waterfallBanner.isPaused = false;
                waterfallBanner.isNativeLoading = false;
                // Reapplies the visibility the banner had before hideAd, so a banner that was
                // showing returns after resume.
                waterfallBanner.setVisible(waterfallBanner.isVisible);
            }
        }
        // One load round after all pause flags are cleared, to refill the queues.
        waterfall.loadNextRound();
    }

    /**
     * Enabling removes the banner at once and then saves the flag. Disabling only saves the flag,
     * so the banner stays down until it is loaded and shown again.
     */
    @Override
    public void setRemoveAdMode(boolean enabled) {
        if (enabled) {
            removeBannerAd();
        }
        BaseSdk.setBoolForKey("Remove_Ad_Mode", enabled);
    }

    @Override
    public void showBannerAd(boolean show) {
        if (waterfall != null) {
            WaterfallBanner bannerAdWrapper = waterfall.bannerAd;
            // A missing banner counts as hidden, so show(false) only logs a skip and show(true)
            // does nothing because there is no wrapper to update.
            if ((bannerAdWrapper != null ? bannerAdWrapper.isVisible : false) == show) {
                String visibilityStatus = show ? "visible" : "invisible";
                Log.d(TAG, "showBannerAd: banner ad is already " + visibilityStatus + ", skipping.");
            } else {
                if (bannerAdWrapper != null) {
                    bannerAdWrapper.setVisible(show);
                }
            }
        }
    }

    /**
     * Shows a full screen ad from the waterfall.
     * If no ad is available, it will call AdSdk.onFullAdClosed(-1).
     * Handles full and native ads.
     */
    @Override
    public void showFullAd() {
        // Without the helper this returns before any AdSdk callback is made.
        if (waterfall == null) {
            return;
        }
        
        Log.d("AdSdk-WaterFall-Helper", "showFullAd: start to show full ad.");
        
        // Skip showing while ad removal mode is active
        if (waterfall.adManager.getRemoveAdMode()) {
            if (WaterfallHelper.debugLog) {
                Log.d("AdSdk-WaterFall-Helper", "showFullAd: Ad removal mode active, skipping ad display.");
            }
            AdSdk.onFullAdClosed(-1);
            return;
        }
               
        // Get next available ad wrapper from the full queue
        AdWrapper fullAdWrapper = (AdWrapper) waterfall.fullAdQueue.poll();
        // poll removes the head, so a wrapper handed to a component is not offered again.
        if (WaterfallHelper.debugLog) {
            if (fullAdWrapper == null) {
                Log.d("AdSdk-WaterFall-Helper", "getNextFullAdWrapper: Queue empty, return null.");
            }
        }
        
        if (fullAdWrapper == null) {
            if (WaterfallHelper.debugLog) {
                Log.d("AdSdk-WaterFall-Helper", "showFullAd: No ads available for display.");
            }
            // An empty queue starts a load round and reports a close with -1 at once, so the
            // caller does not wait for an ad that is not coming.
            waterfall.loadNextRound();
            AdSdk.onFullAdClosed(-1);
            return;
        }
        
        // Route to the component for the ad type (1 = full, 2 = native)
        switch (fullAdWrapper.adType) {
            // The false argument tells the component that this show is not a rewarded one.
            case 1:
                WaterfallFull waterfallFull = waterfall.fullAd;
                if (waterfallFull != null) {
                    waterfallFull.showAd(fullAdWrapper, false);
                }
                break;
                
            case 2:
                WaterfallNative waterfallNative = waterfall.nativeAd;
                if (waterfallNative != null) {
                    waterfallNative.showAd(fullAdWrapper, false);
                }
                break;
                
            default:
                Log.w("AdSdk-WaterFall-Helper", "showFullAd: Unsupported ad type: " + fullAdWrapper.adType);
                AdSdk.onFullAdClosed(-1);
                break;
        }
    }

    /**
     * Shows a rewarded video ad from the waterfall.
     * If no ad is available, it will call AdSdk.onRewardAdCanceled().
     * Handles different ad types including full, reward, and native ads.
     */
    @Override
    public void showRewardAd() {
        // Without the helper this returns before AdSdk.onRewardAdCanceled is called.
        if (waterfall == null) {
            return;
        }
                
        // Get next available ad wrapper from the respective queue
        AdWrapper adWrapper = null;
        // Peeks at both heads without removing them, and treats a missing head as priority 0. For
        // example, full 5 against reward 3 takes from the full queue, while a tie or a higher
        // reward priority takes from the reward queue. With both queues empty, the reward poll
        // returns null and the show is canceled.
        AdWrapper fullAdWrapper = (AdWrapper) waterfall.fullAdQueue.peek();
        AdWrapper rewardAdWrapper = (AdWrapper) waterfall.rewardAdQueue.peek();

        int fullAdPriority, rewardAdPriority;
        fullAdPriority = fullAdWrapper != null? fullAdWrapper.priority: 0;
        rewardAdPriority = rewardAdWrapper != null? rewardAdWrapper.priority: 0;
        if(fullAdPriority > rewardAdPriority) {
            adWrapper = (AdWrapper) waterfall.fullAdQueue.poll();
            if (WaterfallHelper.debugLog) {
                if (adWrapper == null) {
                    Log.d("AdSdk-WaterFall-Helper", "getNextFullAdWrapper: Queue empty, return null.");
                }
            }
        }
        else {
            adWrapper = (AdWrapper) waterfall.rewardAdQueue.poll();
            if (WaterfallHelper.debugLog) {
                if (adWrapper == null) {
                    Log.d("AdSdk-WaterFall-Helper", "getRewardedAdWrapper: Queue empty, return null.");
                }
            }
        }
        
        if (adWrapper == null) {
            if (WaterfallHelper.debugLog) {
                Log.d("AdSdk-WaterFall-Helper", "showRewardedAd: No ads available for display.");
            }
            waterfall.loadNextRound();
            AdSdk.onRewardAdCanceled();
            return;
        }
        
        // Route to the component for the ad type (1 = full, 2 = native, 3 = reward)
        switch (adWrapper.adType) {
            // Full and native wrappers get true here, so those components treat the show as
            // rewarded.
            case 1:
                WaterfallFull waterfallFull = waterfall.fullAd;
                if (waterfallFull != null) {
                    waterfallFull.showAd(adWrapper, true);
                }
                break;
                
            case 2:
                WaterfallNative waterfallNative = waterfall.nativeAd;
                if (waterfallNative != null) {
                    waterfallNative.showAd(adWrapper, true);
                }
                break;
                
            case 3:
                WaterfallReward waterfallReward = waterfall.rewardAd;
                if (waterfallReward != null) {
                    waterfallReward.showAd(adWrapper);
                }
                break;
                
            default:
                Log.w("AdSdk-WaterFall-Helper", "showFullAd: Unsupported ad type: " + adWrapper.adType);
                AdSdk.onRewardAdCanceled();
                break;
        }
    }
    
    /**
     * Shows an open ad from the waterfall.
     * If no ad is available, it will call AdSdk.onOpenAdClosed().
     * The highest priority native ad in the full queue is used as the open ad.
     */
    @Override
    public void showOpenAd() {
        // Without the helper this returns before AdSdk.onOpenAdClosed is called.
        if (waterfall == null) {
            return;
        }
                
        // Find and remove the native ad from the queue
        AdWrapper nativeAdWrapper = null;
        
        // Collects every wrapper that will go back into the queue: non-native ads, lower-priority
        // natives and any native replaced as the best.
        List<AdWrapper> adsToKeep = new ArrayList<>();
        
        // Holding the queue's monitor keeps other code that locks the same queue from running
        // between the drain and the refill below.
        synchronized (waterfall.fullAdQueue) {
            int queueSize = waterfall.fullAdQueue.size();
            
            // Process the queue in a single pass
            for (int i = 0; i < queueSize; i++) {
                // Polls exactly the starting size, so each entry is seen once. For [full p3,
                // native p2, native p5], native p5 is picked and full p3 and native p2 are put
                // back. Because the priority test is strict, the first native wins a tie.
                AdWrapper wrapper = (AdWrapper) waterfall.fullAdQueue.poll();
                // A null means the queue became shorter during the pass, and it is skipped.
                if (wrapper == null) continue;
                
                if (wrapper.adType == 2) {
                    if (nativeAdWrapper == null || wrapper.priority > nativeAdWrapper.priority) {
                        // If this is the first or higher priority native ad
                        if (nativeAdWrapper != null) {
                            // Return previous highest priority to be kept
                            adsToKeep.add(nativeAdWrapper);
                        }
                        nativeAdWrapper = wrapper;
                    } else {
                        // This is a lower priority native ad, keep it
                        adsToKeep.add(wrapper);
                    }
                } else {
                    // Non-native ads always go back to queue
                    adsToKeep.add(wrapper);
                }
            }
            
            // Add back all ads except the native ad
            waterfall.fullAdQueue.addAll(adsToKeep);
        }
        
        if (nativeAdWrapper == null) {
            if (WaterfallHelper.debugLog) {
                Log.d("AdSdk-WaterFall-Helper", "showOpenAd: No ads available for display.");
            }
            waterfall.loadNextRound();
            AdSdk.onOpenAdClosed();
            return;
        }
        
        // Show the native ad
        WaterfallOpen waterfallOpen = waterfall.openAd;
        // The chosen native is already out of the queue. When the open component exists, it
        // receives that native to show.
        if (waterfallOpen != null) {
            waterfallOpen.showAd(nativeAdWrapper);
        }
    }

    /**
     * True only when an active network exists and reports itself available; any transport counts,
     * not just Wi-Fi. It needs the activity to be set.
     */
    public boolean isConnectNetwork(){
        //网络连接情况
        ConnectivityManager cwjManager = (ConnectivityManager) this.activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        boolean haveConnectedWifi = false;
        if (cwjManager.getActiveNetworkInfo() != null) {
            haveConnectedWifi = cwjManager.getActiveNetworkInfo().isAvailable();
            Log.d(TAG, "isConnectNetwork: network is connected");
        }else{
            Log.d(TAG, "isConnectNetwork: network is not connected");
        }
        return haveConnectedWifi;
    }
    /**
     * 	ipad返回true，手机返回false
     */
    public boolean isPad() {
        // Diagonal in inches from pixels divided by dpi on each axis. For example, 1600x2560
        // pixels at 240 dpi gives 6.67 and 10.67 inches, and a diagonal of about 12.58.
        WindowManager wm = (WindowManager)this.activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        double x = Math.pow(displayMetrics.widthPixels/displayMetrics.xdpi,2);
        double y = Math.pow(displayMetrics.heightPixels/displayMetrics.ydpi,2);

        double screenInches = Math.sqrt(x+y);
        Log.d(TAG, "screenInches: " + screenInches);
        // The boundary is inclusive, so an 11.0-inch diagonal counts as a pad.
        return screenInches >= 11.0f ;
    }
}
