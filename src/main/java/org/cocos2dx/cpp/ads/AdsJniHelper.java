/*
 * Static facade that forwards the game's ad requests to the shared AdmobAdsDelegate and holds the
 * current game mode, scene and item strings set by setGameInfo. init must be called before
 * anything else; until then each forwarder returns without effect, the boolean checks return false
 * and the banner height is 0. The native methods at the end are implemented on the C++ side.
 */
package org.cocos2dx.cpp.ads;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdsJniHelper
{
	private static final String TAG = "AdsJniHelper";
	
	/**
	 * Null until init; every forwarder checks it first.
	 */
	private static AdmobAdsDelegate mAdsDelegate = null;
	
	/**
	 * These stay empty strings until setGameInfo is called.
	 */
	private static String _curGameMode = "";
	private static String _curGameScene = "";
	private static String _curItemName = "";
	
	public static final String getCurGameMode() {return _curGameMode; }
	public static final String getCurGameScene() {return _curGameScene; }
	public static final String getCurItemName() {return _curItemName; }
	
	/**
	 * Goes through loadInterstitialAd, so on native devices this requests the native ad instead.
	 */
	public static void doRequestFullAd() {
		if (mAdsDelegate == null)
			return;
		
		mAdsDelegate.loadInterstitialAd();
	}

	public static void doShowFullAd() 
	{
		if (mAdsDelegate == null) {
			return;
		}
		mAdsDelegate.showInterstitialAd();
	}
	
	public static void doShowVideoAd() 
	{
		if (mAdsDelegate == null) { 
			return; 
		}
		mAdsDelegate.showRewardedAd();
	}
	
	public static void forbidBannerAds() 
	{
		if (mAdsDelegate == null) {
			return;
		}
		mAdsDelegate.forbidBannerAds();
	}
	
	public static void forbidFullAds() 
	{
		if (mAdsDelegate == null) {
			return;
		}
		mAdsDelegate.forbidInterstitialAd();
	}
	
	public static void forbidVideoAds()
	{
		if (mAdsDelegate == null) {
			return;
		}
		mAdsDelegate.forbidRewardAds();
	}
	
	/**
	 * Creates the helpers and starts the reload timer; initAds must be called after this to start
	 * the SDK, or it logs a failure and returns.
	 */
	public static void init(Cocos2dxActivity context)
	{
		mAdsDelegate = AdmobAdsDelegate.getInstance();
		mAdsDelegate.initWithActivity(context);
	}
	
	public static void initAds()
	{
		if (mAdsDelegate == null) {
			return;
		}
		mAdsDelegate.initAds();
	}
	
	/**
	 * Reports whether the interstitial, or on native devices the native ad, has finished loading,
	 * not whether it was shown.
	 */
	public static boolean isFullAdFinished() {
		if (mAdsDelegate == null) {
			return false;
		}
		return mAdsDelegate.isInterstitialAdLoaded();
	}
	
	public static boolean isBannerLoaded() {
		if (mAdsDelegate == null) {
			return false;
		}
		return mAdsDelegate.isBannerAdsLoaded();
	}
	
	public static void onDestroy()
	{
		if (mAdsDelegate == null) {
			return;
		}
		mAdsDelegate.onDestroy();
	}
	
	public static void onPause()
	{
		if (mAdsDelegate == null) {
			return;
		}
		mAdsDelegate.onPause();
	}
	
	public static void onResume()
	{
		if (mAdsDelegate == null) {
			return;
		}
		mAdsDelegate.onResume();
	}
	
	public static void setSupportAdmob(boolean isSupport)
	{
		if (mAdsDelegate == null) {
			return;
		}
		mAdsDelegate.setSupportAdmob(isSupport);
	}
	
	/**
	 * Only the banner is loaded here; interstitial and rewarded ads load through their own calls
	 * or the reload timer.
	 */
	public static void startLoadAds()
	{
		if (mAdsDelegate == null) {
			return;
		}
		mAdsDelegate.loadBannerAd();
	}
	
	public static void toLoadVideoAd()
	{
		if (mAdsDelegate == null) {
			return;
		}
		mAdsDelegate.loadRewardAds();
	}
	
	/**
	 * On native devices this reports the native ad, which also serves the interstitial slot.
	 */
	public static boolean isVideoAdLoaded() 
	{
		if (mAdsDelegate == null) {
			return false;
		}
		return mAdsDelegate.isRewardedAdLoaded();
	}
	
	public static void setBannerVisible(boolean isVisible) 
	{
		if (mAdsDelegate == null) {
			return;
		}
		mAdsDelegate.setBannerVisible(isVisible);
	}
	
	/**
	 * Returns 0 before init, so layout code can call it at any time.
	 */
	public static float getBannerHeight()
	{
		if (mAdsDelegate == null) {
			return 0;
		}
		return mAdsDelegate.getBannerHeight();
	}

	/**
	 * The stored values are replaced as a group on each call; null arguments are stored as they
	 * are.
	 */
	public static void setGameInfo(String mode, String scene, String item) 
	{
		Log.d(TAG, "setGameInfo" + mode + "::" + scene +  ":" + item);
		_curGameMode = mode;
		_curGameScene = scene;
		_curItemName = item;
	}

	//================================================================ Static call c c++ layor
	public static native void onRewardedAdLoaded();
	
	public static native void onInterstitialClosed();
	
	public static native void onRewardedAdCanceled();
		
	public static native void onRewardedAdCompleteed();
	
	public static native void onBannerShow();
	
	public static native void onBannerHide();
}
