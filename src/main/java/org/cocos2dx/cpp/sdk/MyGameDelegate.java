/*
 * Static bridge between the game and the Android side: init stores the activity, starts the
 * billing, consent, analytics, attribution, social and ad SDKs, and decides whether ads are
 * enabled. Most other methods read the stored activity, so init must run before them. The
 * analytics methods log locally and then return early whenever isAppDebug is true, which happens
 * when the version code is 1. The rest forward remote-config lookups to FirebaseSdk or launch
 * rating, e-mail, share and browser intents.
 */
package org.cocos2dx.cpp.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.blockpuzzle.jewel.diamond.R;
import com.bravebex.gamesdk.core.facebook.FaceBookSdk;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.calrodex.gamesdk.AdSdk.AdSdk;
import com.calrodex.gamesdk.AttrSdk.AttrSdk;
import com.calrodex.gamesdk.BaseSdk.BaseSdk;
import com.calrodex.gamesdk.Firebase.FirebaseSdk;
import com.calrodex.gamesdk.General.GeneralSdk;

import java.util.ArrayList;
import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GDPR.GdprSdk;
import org.cocos2dx.cpp.umeng.UMengAgent;

public class MyGameDelegate {

    private static final String TAG = "MyGameDelegate";
    /**
     * Set only by init and shared by every method below; calls made before init find it null.
     */
    private static AppActivity mActivity;
    /**
     * Read by isSupportAdmob; stays false until init has run and the device check has passed.
     */
    private static boolean _supportAdmob = false;
    /**
     * Cached result of checkChromeBook, which isChromeBook falls back to in portrait orientation.
     */
    private static boolean mIsChromeBook = false;


    public static boolean isSupportAdmob() {
        return _supportAdmob;
    }

    public static void init(final AppActivity mainActivity) {
        mActivity = mainActivity;
        // The product catalogue goes to the billing SDK as one delimited string that BillingSdk
        // itself parses.
        BillingSdk.init(mActivity, "10001&1_starter_pack&2_superior_pack&4_spin_coin_5&5_spin_coin_20&6_spin_coin_50&7_spin_coin_120&8_spin_coin_300|3_remove_ads|");
        GdprSdk.init(mainActivity, false);
        BaseSdk.init(mainActivity);
        FirebaseSdk.init(mainActivity);
        // Ads are turned on only when the device is not in the exclude list. AdSdk.init below is
        // skipped otherwise. After FirebaseSdk.init, so the exclude event reaches Firebase.
        _supportAdmob = !isNativePhone();
        // Attribution and the social SDK both receive the debug flag, so builds with version code
        // 1 run them in their debug mode.
        AttrSdk.initialize(mainActivity.getApplication(), "YOUR_ADJUST_APP_TOKEN", "", isAppDebug());
        FaceBookSdk.init(mainActivity, isAppDebug());
        // preInit is called before init on the same activity.
        UMengAgent.preInit(mainActivity);
        UMengAgent.init(mainActivity);
        GeneralSdk.init(mActivity, (FrameLayout) mainActivity.getWindow().getDecorView().getRootView());
        if (_supportAdmob) {
            String admob_hight_banner_id = mActivity.getString(R.string.admob_hight_banner_id);
            AdSdk.init(mActivity, "YOUR_ADMOB_UNIT_ID_1", "YOUR_ADMOB_UNIT_ID_2",
                    "YOUR_ADMOB_UNIT_ID_3",
                    "YOUR_ADMOB_UNIT_ID_4",
                    "YOUR_ADMOB_UNIT_ID_3",
                    "YOUR_ADMOB_UNIT_ID_4",
                    admob_hight_banner_id,
                    "",
                    "", isAppDebug(), new String[0]);
        }
    }

    /**
     * Returns true when Build.DEVICE equals an entry of the list, ignoring case; debug builds add
     * one test entry. A match also logs an event, but doEventByBundle drops it in debug builds.
     */
    private static boolean isNativePhone() {
        String deviceName = Build.DEVICE;
        ArrayList<String> excludeDeviceList = new ArrayList<>();
        if (isAppDebug()) {
            excludeDeviceList.add("a13ve"); //for test
        }
        excludeDeviceList.add("dandelion");
        excludeDeviceList.add("malta");
        excludeDeviceList.add("RMX2185");
        excludeDeviceList.add("1904");
        excludeDeviceList.add("1906");
        excludeDeviceList.add("2026");
        excludeDeviceList.add("2015");
        boolean bExcludeDevice = false;
        // The first match ends the scan; later entries are never checked.
        for (String excludeDevice : excludeDeviceList) {
            if (deviceName.equalsIgnoreCase(excludeDevice)) {
                bExcludeDevice = true;
                break;
            }
        }
        String deviceLocal = Build.DEVICE;
        Log.e("MyGameDelegate", "Build.DEVICE : " + deviceLocal);
        Log.e("MyGameDelegate", "isNativePhone : " + bExcludeDevice);

        if (bExcludeDevice) {
            Bundle params = new Bundle();
            params.putString("device", deviceLocal);
            doEventByBundle("E_Exclude_Admob_Device", params);
        }
        return bExcludeDevice;
    }

    /**
     * Returns the resource id of the XML defaults, not the values in it.
     */
    public static int remote_config_defaults() {
        return R.xml.remote_config_defaults;
    }

    public static void updateRemoteConfig() {
        FirebaseDelegate.getInstance().updateRemoteConfig();
    }


    public static void clearFirebaseCache() {
        FirebaseDelegate.getInstance().clearFirebaseCache();
    }

    /**
     * Only a network that is CONNECTED and of type Wi-Fi or mobile counts; any other connected
     * type, a null info array or a missing ConnectivityManager gives false.
     */
    public static boolean isNetworkConnected() {
        Log.d(TAG, "isNetworkConnected connectivity" + " =======");
        ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            Log.d(TAG, "isNetworkConnected connectivity == null");
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            Log.d(TAG, "isNetworkConnected connectivity == TYPE_WIFI");
                            return true;
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            Log.d(TAG, "isNetworkConnected connectivity == TYPE_MOBILE");
                            return true;
                        }

                    }
                }
            }
        }
        Log.d(TAG, "isNetworkConnected connectivity" + " == final");
        return false;
    }

    /**
     * Returns true whenever init has stored an activity; nothing else is checked.
     */
    public static boolean isGooglePlayServicesAvailable() {
        if (mActivity != null) {
            return true;
        }
        return false;
    }

    /**
     * With isInAppReview set on API 21 or later, the Play in-app review flow runs asynchronously:
     * a successful request launches the review, and a failed one opens the store page instead.
     * Otherwise the store page opens at once. Exceptions thrown inside the listeners happen after
     * this method has returned, so the try blocks here do not catch them.
     */
    public static void doRate(boolean isInAppReview) {
        Log.d(TAG, "normal doRate:" + isInAppReview);
        final String appPackageName = mActivity.getPackageName();
        try {
            try {
                if (isInAppReview && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Task<ReviewInfo> request = ReviewManagerFactory.create(mActivity).requestReviewFlow();

                    request.addOnCompleteListener(task -> {
                        Log.d("ReviewManager", "requestReviewFlow addOnCompleteListener");
                        if (task.isSuccessful()) {
                            Log.d("ReviewManager", "task.isSuccessful");
                            ReviewManager reviewManager = ReviewManagerFactory.create(mActivity);
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow_task = reviewManager.launchReviewFlow(mActivity, reviewInfo);
                            flow_task.addOnCompleteListener(task1 -> {
                                Log.d("ReviewManager", "launchReviewFlow addOnCompleteListener");
                            });
                        } else {
                            Log.d("ReviewManager", "There was some problem, continue regardless of the result");
                            if (isGooglePlayServicesAvailable()) {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            } else {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            }
                        }
                    });
                } else if (isGooglePlayServicesAvailable()) {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                } else {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                }
            } catch (ActivityNotFoundException anfe) {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } catch (Exception e) {

        }
    }

    /**
     * True while today falls within the first seven calendar days after install.
     */
    public static boolean contain7Days() {
        return MyUtils.contain7Days(mActivity);
    }

    /**
     * Runs on the UI thread. The body is pre-filled with device model, SDK level, app version and
     * language so support replies have that context.
     */
    public static void doSendEmail(String email, String subject) {
        mActivity.runOnUiThread(() -> {
            String message = String.format(Locale.ENGLISH, "%s, SDK %d, Version %s, Language %s \ndescription if question:",
                    android.os.Build.MODEL,
                    Build.VERSION.SDK_INT,
                    MyGameDelegate.getVersionName(),
                    Locale.getDefault().getLanguage());

            // The mailto selector limits the chooser to e-mail apps, while the ACTION_SEND intent
            // carries the recipient, subject and text extras.
            Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
            selectorIntent.setData(Uri.parse("mailto:"));

            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            emailIntent.setSelector(selectorIntent);

            mActivity.startActivity(Intent.createChooser(emailIntent, "Send Email"));
        });
    }

    /**
     * The same text is used as both subject and body; any failure to start the chooser is
     * swallowed.
     */
    public static void doShareText(String title) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra(Intent.EXTRA_TEXT, title);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            sendIntent.setType("text/plain");
            mActivity.startActivity(Intent.createChooser(sendIntent, "Share"));
        } catch (Exception e) {
        }
    }

    /**
     * The event is logged locally, but in debug builds it is never sent to attribution.
     */
    public static void doEventAdjust(String name) {
        MyUtils.d(TAG, "doEventAdjust name:" + name);

        // online
        if (isAppDebug()) {
            return;
        }
        AttrSdk.trackEvent(name);
    }

    /**
     * Returns the versionName of this package, or "" if the package lookup fails.
     */
    public static String getVersionName() {
        String appName = "";
        try {
            appName = mActivity.getApplicationInfo().packageName;

            String versionName = mActivity.getPackageManager().getPackageInfo(appName, 0).versionName;
            return versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static void openWebUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keys and values are '&'-separated and paired by position; extra items on the longer side are
     * dropped. For example, keys "a&b&c" with values "1&2" give a=1 and b=2, and c is lost.
     */
    public static void doEventByParam(String name, String keyVec, String valVec) {
        MyUtils.d(TAG, "doEventByParam name:" + name + ",keyVec:" + keyVec + ",valVec:" + valVec);
        // online
        if (isAppDebug()) {
            return;
        }

        String[] keyList = keyVec.split("&");
        String[] valList = valVec.split("&");

        Bundle bundle = new Bundle();
        for (int index = 0; index < keyList.length && index < valList.length; index++) {
            bundle.putString(keyList[index], valList[index]);
        }

        FirebaseSdk.logEvent(name, bundle);
    }

    /**
     * Used by isNativePhone for the exclude-device event; the bundle is sent unchanged.
     */
    public static void doEventByBundle(String name, Bundle bundle) {
        MyUtils.d(TAG, "doEventByBundle name:" + name + ",bundle:" + bundle.toString());

        // online
        if (isAppDebug()) {
            return;
        }
        FirebaseSdk.logEvent(name, bundle);
    }

    public static void doEventByName(String name) {
        MyUtils.d(TAG, "doEventByName name:" + name);

        // online
        if (isAppDebug()) {
            return;
        }

        FirebaseSdk.logEvent(name);
    }

    /**
     * Sends one key/value pair as a one-entry bundle.
     */
    public static void doEventByValue(String name, String paramKey, String paramValue) {
        MyUtils.d(TAG, "doEventByValue name:" + name + ",key:" + paramKey + ",val:" + paramValue);

        // online
        if (isAppDebug()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(paramKey, paramValue);
        FirebaseSdk.logEvent(name, bundle);
    }

    public static void doEventFacebook(String name) {
        FaceBookSdk.logEvent(name);
    }

    public static String getRemoteStringValue(String key) {
        return FirebaseSdk.getStringRemoteConfig(key);
    }

    public static Double getRemoteDoubleValue(String key) {
        return FirebaseSdk.getDoubleRemoteConfig(key);
    }

    public static int getRemoteIntValue(String key) {
        return FirebaseSdk.getIntRemoteConfig(key);
    }

    /**
     * Narrows the remote double to float, so precision beyond float range is lost.
     */
    public static float getRemoteFloatValue(String key) {
        return (float) FirebaseSdk.getDoubleRemoteConfig(key);
    }

    public static boolean getRemoteBoolValue(String key) {
        return FirebaseSdk.getBooleanRemoteConfig(key);
    }

    /**
     * Any exception, including the one raised before init has set the activity, yields 0. A return
     * of 0 therefore also means "unknown".
     */
    public static int getVersionCode() {
        try {
            int versionCode = 0;
            PackageManager packageManager = mActivity.getPackageManager();
            if (packageManager != null) {
                PackageInfo info = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
                versionCode = info.versionCode;
            }

            return versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Debug builds are those with version code 1, because getMyAppDebug always returns false.
     * MyUtils.d and every event method depend on this value.
     */
    public static boolean isAppDebug() {
        return getMyAppDebug() || MyGameDelegate.getVersionCode() == 1;
    }

    /**
     * Does nothing before init. The toast is posted to the UI thread, so callers may use any
     * thread.
     */
    public static void alert(String info) {
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> Toast.makeText(mActivity, info, Toast.LENGTH_SHORT).show());
            Log.i("Alert", info);
        }
    }

    /**
     * Diagonal in inches equals the square root of (width/xdpi)² + (height/ydpi)². For example,
     * 2400 px at 200 dpi gives 12 in and 1600 px at 200 dpi gives 8 in, so the result is √208 ≈
     * 14.4 ≥ 11. The device must also report brand and manufacturer "google" to count, and the
     * result is cached for isChromeBook.
     */
    public static boolean checkChromeBook(Activity activity) {
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        MyUtils.d(TAG, "screenInches:" + screenInches);
        if (screenInches >= 11 && MyUtils.getDeviceBrand().equals("google") && MyUtils.getDeviceManufacturer().equals("google")) {
            mIsChromeBook = true;
            return true;
        } else {
            mIsChromeBook = false;
            return false;
        }
    }

    public static boolean getMyAppDebug() {
        return false;
    }

    /**
     * A landscape display counts as true without any size check; in portrait the cached
     * checkChromeBook result is returned, which stays false if checkChromeBook was never called.
     */
    public static boolean isChromeBook() {
        Display display = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        if (dm.widthPixels > dm.heightPixels) {
            return true;
        } else {
            return mIsChromeBook;
        }
    }
}
