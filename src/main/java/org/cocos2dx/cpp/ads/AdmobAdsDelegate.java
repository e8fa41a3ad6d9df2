/*
 * Runs banner, interstitial, rewarded and native full-screen ads for a Cocos2d-x activity through
 * one helper object per ad kind. initWithActivity must run first: it checks Build.DEVICE against a
 * fixed list, and matching devices get a native-ad helper that stands in for interstitial and
 * rewarded ads. It then sets unit ids (test ids in debug builds) and starts a reload timer.
 * initAds then starts the Mobile Ads SDK, and until its callback sets the init flag, loads call
 * reload instead of load and the timer task does nothing. After that, each timer tick asks
 * AdsHelper for one ad to load, unless something is loading or ads are switched off.
 */
package org.cocos2dx.cpp.ads;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.blockpuzzle.jewel.diamond.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.ads.helpers.AdmobType;
import org.cocos2dx.cpp.ads.helpers.AdsHelper;
import org.cocos2dx.cpp.ads.helpers.AppOpenHelper;
import org.cocos2dx.cpp.ads.helpers.BannerHelper;
import org.cocos2dx.cpp.ads.helpers.InterstitialHelper;
import org.cocos2dx.cpp.ads.helpers.NativeAdHelper;
import org.cocos2dx.cpp.ads.helpers.RewardedHelper;
import org.cocos2dx.cpp.sdk.MyGameDelegate;
import org.cocos2dx.cpp.sdk.MyUtils;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 该类放原Admob广告
 * 
 * */

public class AdmobAdsDelegate 
{
	private final String TAG = "AdmobAdsDelegate";
	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	private static AdmobAdsDelegate instance = null;

	protected Cocos2dxActivity mActivity = null;
	
	//support
	private boolean _supportAdmob = true;
	
	/**判断是否为native设备
	 * 	native设备使用native广告代替插屏和激励广告*/
	private boolean _isNativeAdmob = false;
	/**native设备 加载标志位*/
	private boolean _isNativeToLoad = false;
		
	//ads 
	private BannerHelper bannerAd;
	private InterstitialHelper interstitialAd;
	private RewardedHelper rewardedAd;
	private AppOpenHelper appOpenAd;
			
	//ads-native
	private NativeAdHelper nativeFullAd;
	
	/**
	 * Set to true just before each interstitial, rewarded or native show call.
	 */
	private boolean _bIsShowingAd = false;
	
	//task
	protected Timer _reloadTimer = null;
	protected TimerTask _timerTask = null;
	/**
	 * Milliseconds; the reload timer first fires after three times this (15000 ms) and then every
	 * 5000 ms.
	 */
	protected final int _delayReloadTime = 5000;
	
	//是否mobile ads初始化成功
	private boolean _isInitAdmob = false;

	
	public static AdmobAdsDelegate getInstance()
	{
		if (instance == null)
			instance = new AdmobAdsDelegate();
		return instance;
	}
	
	/**
	 * All helpers start null, so until initWithActivity runs every isValid check fails and every
	 * load, show and forbid call returns without effect.
	 */
	public AdmobAdsDelegate()
	{
		this.bannerAd = null;
		this.interstitialAd = null;
		this.rewardedAd = null;
		this.appOpenAd = null;
		this.nativeFullAd = null;
	}
	
	public void onResume()
	{

	}
	
	public void onPause()
	{

	}
	
	public void onDestroy()
	{

	}
	
	/**
	 * 是否正在加载中
	 * @return
	 */
	private boolean hasLoading() {
		// Native devices never create interstitial or rewarded helpers, so only the banner and the
		// native helper can be loading there.
		if (_isNativeAdmob) {
			if ((bannerAd != null && bannerAd.isLoading()) 
					|| (nativeFullAd != null && nativeFullAd.isLoading())) {
				return true;
			}else {
				return false;
			}
		}
		if ((bannerAd != null && bannerAd.isLoading()) 
				|| (interstitialAd != null && interstitialAd.isLoading())
				|| (rewardedAd != null && rewardedAd.isLoading()) ) 
		{
			return true;
		}else {
			return false;
		}
	}
	
	/**是否开启广告*/
	public boolean isSupportAdmob() {
		return _supportAdmob;
	}
	
	/**是否广告类型有效
	 * ignoreAdmobFlag 忽略是否打开广告标志检测*/
	private boolean isValidBanner(boolean ignoreAdmobFlag) {
		// Passing true skips the support flag, which lets the forbid methods remove ads even after
		// setSupportAdmob(false).
		if (!ignoreAdmobFlag && !isSupportAdmob()) {
			return false;
		}
		
		if (bannerAd == null) {
			return false;
		}
		return true;
	}
    
	/**是否广告类型有效
	 * ignoreAdmobFlag 忽略是否打开广告标志检测*/
    private boolean isValidInterstitial(boolean ignoreAdmobFlag) {
		if (!ignoreAdmobFlag && !isSupportAdmob()) {
			return false;
		}
		
		if (interstitialAd == null) {
			return false;
		}
		return true;
	}
    
    /**是否广告类型有效
	 * ignoreAdmobFlag 忽略是否打开广告标志检测*/
    private boolean isValidRewarded(boolean ignoreAdmobFlag) {
    	if (!ignoreAdmobFlag && !isSupportAdmob()) {
			return false;
		}
		
		if (rewardedAd == null) {
			return false;
		}
		return true;
	}
    
    /**是否广告类型有效
	 * ignoreAdmobFlag 忽略是否打开广告标志检测*/
    public boolean isValidNative(boolean ignoreAdmobFlag){
    	if (!ignoreAdmobFlag && !isSupportAdmob()) {
			return false;
		}
		
		// Also false on devices outside the native list, because native mode is fixed by
		// isNativePhone during initWithActivity.
		if (!_isNativeAdmob || nativeFullAd == null) {
			return false;
		}
		return true;
    }

	/**当前插值广告是否加载完成*/
	public boolean isInterstitialAdLoaded() {
		// On native devices one native helper serves both interstitial and rewarded slots, so both
		// readiness checks report its state.
		if (_isNativeAdmob) {
			return isNativeAdLoaded();
		}
		
		if(!isValidInterstitial(false))
		{
			return false;
		}
		return interstitialAd.isLoaded();
	}
	
	/**当前奖励广告是否加载完成*/
	public boolean isRewardedAdLoaded() {
		if (_isNativeAdmob) {
			return isNativeAdLoaded();
		}
		
		if(!isValidRewarded(false))
		{
			return false;
		}
		
		return rewardedAd.isLoaded();
	}
	
	/**当前native广告是否加载完成*/
	public boolean isNativeAdLoaded() {
		if(!isValidNative(false)) {
			return false;
		}
		return nativeFullAd.isLoaded();
	}
	
	/**当前banner广告是否加载完成*/
	public boolean isBannerAdsLoaded() {
		if(!isValidBanner(false))
		{
			return false;
		}
		return bannerAd.isLoaded();
	}
	
	
	/**
     * 加载banner广告
     */
	public void loadBannerAd() {
		MyUtils.d(TAG, "try loadBannerAds");
		
		// The banner helper is created in both modes, so this fails only before initWithActivity
		// or while ads are switched off.
		if(!isValidBanner(false))
		{
			return;
		}
		//未初始化，联网加载广告也没有用
		if (hasLoading() || !_isInitAdmob) {
			bannerAd.reload();
		}else {
			bannerAd.load();
		}
	}
	
	/**
     * 插值广告和native加载相同处理逻辑，
     * 需要统一经过此处判断将调用引导至直接加载native广告处
     */
	public void loadInterstitialAd() {
		MyUtils.d(TAG, "try loadFullAds");
		// Redirecting here keeps one path for native devices, so the game never needs to know
		// which mode is active.
		if (_isNativeAdmob) {
			loadNativeAd();
			return;
		}
		if(!isValidInterstitial(false))
		{
			return;
		}
		//未初始化，联网加载广告也没有用
		if (hasLoading() || !_isInitAdmob) {
			interstitialAd.reload();
		}else {
			interstitialAd.load();
		}
	}

	/**
	 * 直接加载 native广告，只请求一次*/
	public void loadNativeAd() {
		if (!isValidNative(false)) {
			return;
		}
		//避免多次启动广告多次请求
		if (_isNativeToLoad) {
			return;
		}
		// The flag is set before the request, so later calls from the interstitial and rewarded
		// paths return early; this class never clears it, so a second direct native request never
		// comes from here.
		_isNativeToLoad = true;
		//未初始化，联网加载广告也没有用
		if (hasLoading() || !_isInitAdmob) {
			nativeFullAd.reload();			
		}else {
			nativeFullAd.load();
		}		
	}
	
	/**
     * 奖励视频加载，前提需要先开启广告标志才会去加载
     */
	public void loadRewardAds() {
		MyUtils.d(TAG, "try loadRewardAds");
		
		if (_isNativeAdmob) {
			loadNativeAd();
			return;
		}
		if(!isValidRewarded(false))
		{
			return;
		}
		
		if (hasLoading() || !_isInitAdmob) {
			rewardedAd.reload();
		}else {
			rewardedAd.load();
		}
	}
	
	/**广告显示*/
	public void setBannerVisible(boolean isVisible) {
		if(!isValidBanner(false))
		{
			return;
		}
		bannerAd.setVisible(isVisible);
	}
	
    /**
     * 显示插值广告
     */
	public void showInterstitialAd() {
		
		MyUtils.d(TAG, "showFullAds");
		if(_isNativeAdmob) {
			// The type tells the native helper which slot it is filling; the rewarded path passes
			// AD_NativeReward instead.
			showNativeAd(AdmobType.AD_NativeFull);
			return;
		}
		if(!isValidInterstitial(false))
		{
			return;
		}
		
		_bIsShowingAd = true;
		interstitialAd.show();
	}
	
	public void showNativeAd(AdmobType type) {
		if (!isValidNative(false)) {
			return;
		}
		_bIsShowingAd = true;
		// The type must be set before show so the helper shows the ad for the right slot.
		nativeFullAd.setType(type);
		nativeFullAd.show();
	}

    /**
     * 显示奖励廣告
     */
	public void showRewardedAd() {
		Log.i(TAG, "showRewardedAd");
		
		//native设备用native广告代替激励视频
		if(_isNativeAdmob) {
			showNativeAd(AdmobType.AD_NativeReward);
			return;
		}
		
		if(!isValidRewarded(false))
		{
			return;
		}
		
		_bIsShowingAd = true;
		rewardedAd.show();
	}

    /**
     * 禁用广告 
     */
	public void forbidBannerAds() {
		if(!isValidBanner(true))
		{
			return;
		}
		bannerAd.remove();
	}

	public void forbidInterstitialAd() {
		if(_isNativeAdmob) {
			// On native devices the interstitial slot is the native helper, so forbidding
			// interstitials removes the native ad, which also serves rewarded.
			forbidNativeAd();
			return;
		}
		if(!isValidInterstitial(true))
		{
			return;
		}
		interstitialAd.remove();
	}

	public void forbidNativeAd() {
		if(!isValidNative(true))
		{
			return;
		}
		nativeFullAd.remove();
	}
	
	public void forbidRewardAds() {
	}

    /**设置是否开启广告 */
	public void setSupportAdmob(boolean flag) {
		_supportAdmob = flag;
	}
	
    /**
     * 广告初始化
     */
	public void initAds() {
		Log.e(TAG, "initAds start");
		// initWithActivity must have stored the activity; otherwise the SDK is not started,
		// _isInitAdmob stays false and the timer task keeps returning early.
		if (this.mActivity == null) 
		{
			Log.e(TAG, "MobileAds.initialize fail: mActivity == null");
			return;
		}
		
		//统计使用了native 广告的用户数
		if (_isNativeAdmob) {
			
			// Analytics event reporting the device name whenever native mode is in use.
			String device = Build.DEVICE;
			Bundle params = new Bundle();
			params.putString("device", device);
			MyGameDelegate.doEventByBundle("ad_nativeFull_support", params);
		}
			
		
		// The callback is the only place that sets _isInitAdmob, which turns direct loads from
		// reload into load and lets reloadTask run.
		MobileAds.initialize(this.mActivity, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
				Log.e(TAG, "initAds Succ");
				_isInitAdmob = true;
				
				openAdTest();
			}
		});
	}
	
	private void openAdTest() {
	}
	
	public final void initWithActivity(final Cocos2dxActivity context) 
	{
		this.mActivity = context;
		AdsHelper.initialize(this.mActivity);
		
		// Must run before the helpers are built, since _isNativeAdmob decides which set is
		// created.
		isNativePhone();
		if (_isNativeAdmob) {
			this.bannerAd = new BannerHelper();
			this.nativeFullAd = new NativeAdHelper();
		}else {
			this.bannerAd = new BannerHelper();
			this.interstitialAd = new InterstitialHelper();
			this.rewardedAd = new RewardedHelper();
		}
		
		String bannerId = mActivity.getString(R.string.admob_hight_banner_id);
		String interId = mActivity.getString(R.string.admob_hight_full_id);
		String rewardId = mActivity.getString(R.string.admob_hight_reward_id);
		String openId = mActivity.getString(R.string.admob_hight_appopen_id);
		String nativeId = mActivity.getString(R.string.admob_hight_native_id);
		
		// ========================================================== TEST AD ADS ID 
		if(MyGameDelegate.isAppDebug())
		{
			bannerId = mActivity.getString(R.string.admob_test_banner_id);
			interId = mActivity.getString(R.string.admob_test_full_id);
			rewardId = mActivity.getString(R.string.admob_test_reward_id);
			openId = mActivity.getString(R.string.admob_test_appopen_id);
			nativeId = mActivity.getString(R.string.admob_test_native_id);

			ArrayList<String> testDeviceIds = new ArrayList<>();
			testDeviceIds.add("548229AAF034F0DF0104AAFDE02AC168");
			RequestConfiguration configuration =
					new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
			MobileAds.setRequestConfiguration(configuration);
		}
		// ============================================================================
		
		if(bannerAd != null)
		{
			bannerAd.setAdId(bannerId, "");
		}
		
		if(interstitialAd != null)
		{
			interstitialAd.setAdId(interId, "");
		}
		
		if(rewardedAd != null)
		{
			rewardedAd.setAdId(rewardId, "");
		}
		
		if (appOpenAd != null)
		{
			appOpenAd.setAdId(openId, "");
		}
		
		if (nativeFullAd != null)
		{
			nativeFullAd.setAdId(nativeId, "");
		}

		//清一下taichiEvent里的缓存
		TaichiEvent.checkNeedClearCAPCache();
		
		// 启动任务控制广告加载
		_timerTask = new TimerTask() {
			@Override
			public void run() {
				reloadTask();
			}
		};
		_reloadTimer = new Timer();
		// Example: with 5000 ms delay the first tick runs 15000 ms after this call, then every
		// 5000 ms until the timer is cancelled.
		_reloadTimer.schedule(_timerTask, _delayReloadTime * 3, _delayReloadTime);
		
		// Only one memory event is sent: out_of_memory wins over low_memory when both checks hold.
		if(MyUtils.isOutOfMemory(mActivity))
		{
			MyGameDelegate.doEventByName("out_of_memory");
		}else if(MyUtils.isLowMemory(mActivity))
		{
			MyGameDelegate.doEventByName("low_memory");
		}
	}
	
	/**
	 * 任务刷新（若有需要加载的广告，则加载）
	 * */
	private void reloadTask() {
		// Each gate returns without loading: SDK not ready, ads switched off, or any ad already
		// loading.
		if (!_isInitAdmob) {
			return;
		}
		
		if(!isSupportAdmob())
		{
			return ;
		}
		
		if (hasLoading()){
			return;
		}
		
		// At most one ad is loaded per tick; AdsHelper chooses which one, and null means nothing
		// needs a load.
		AdsHelper ads = AdsHelper.getReloadAds();
		if (ads != null) {
			ads.load();
		}
	}
	
	
	/**判断是否为native设备
	 * 若设备名称在判断列表中，将改用native广告*/
	protected void isNativePhone() {
		// Matching is exact but ignores case, so a name in the list matches in upper or lower
		// case, while a longer name that only starts with it does not.
		String deviceName = Build.DEVICE;

		ArrayList<String> nativeDeiveName = new ArrayList<>();
		nativeDeiveName.add("RMX2185");
		nativeDeiveName.add("RMX1811");
		nativeDeiveName.add("malta");
		nativeDeiveName.add("dandelion");
		nativeDeiveName.add("OP4F2F");
		nativeDeiveName.add("OP56F5");
		nativeDeiveName.add("OP4F97");
		nativeDeiveName.add("cloud");
		nativeDeiveName.add("2026");
		nativeDeiveName.add("1906");
		nativeDeiveName.add("OP4BFB");
		nativeDeiveName.add("1904");
		nativeDeiveName.add("2034");
		nativeDeiveName.add("sabahl");
		nativeDeiveName.add("OP486C");
		nativeDeiveName.add("RMX1941");
		nativeDeiveName.add("2015");
		
		// Reset first so the result depends only on the current device and not on an earlier call.
		_isNativeAdmob = false;
		for (String name : nativeDeiveName) {
			if(deviceName.equalsIgnoreCase(name)) {
				_isNativeAdmob = true;
				break;
			}
		}
		Log.e(TAG, "Build.DEVICE : " + Build.DEVICE);
		Log.e(TAG, "isNativePhone : " + _isNativeAdmob);
	}

	/**获取banner广告高度*/
	public float getBannerHeight() {
		// Returns 0 before initWithActivity; after it the height comes from BannerHelper's static
		// value, not from this instance.
		if(bannerAd == null){
			return 0;
		}
		
		return BannerHelper.getBannerViewHeight();
	}
	
}
