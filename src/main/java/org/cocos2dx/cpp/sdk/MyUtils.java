/*
 * Static helpers for the Android host: memory queries in megabytes, dp/px conversion, window and
 * system-bar flags, device-name checks, and install-date or first-open tests. The first-open
 * methods persist their timestamp on the first call through Cocos2dxHelper key storage and compare
 * later calls against it. Debug logging goes through d, which only logs when
 * MyGameDelegate.isAppDebug is true.
 */
package org.cocos2dx.cpp.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MyUtils {

    @SuppressWarnings("UnusedReturnValue")
    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        Context app_context = context.getApplicationContext();
        return ContextCompat.getSystemService(app_context, serviceClass);
    }

    /**
     * Returns milliseconds since the epoch, or 0 if the package lookup fails; contain7Days would
     * then count its seven days from the epoch.
     */
    public static long getAppFirstInstallTime(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            Log.d("getAppFirstInstallTime", "[API 9+:" + packageInfo.firstInstallTime + "] ");
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * True when available memory is 50 MB or less.
     */
    public static boolean isOutOfMemory(Context context) {
        long availMem = getAvailMemory(context);//获取可用内存大小，单位MB
        return availMem <= 50;
    }

    /**
     * Either condition alone is enough; for example, a device with 2048 MB total and 40 MB free is
     * low, and so is one with 1024 MB total and plenty free.
     */
    public static boolean isLowMemory(Context context) {
        long MEM_UNIT = 1024 * 1024;//如果希望用其他单位显示，修改它即可
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(info);
        long availMem = info.availMem / MEM_UNIT;//获取可用内存大小，单位MB
        boolean lowAvail = (availMem <= 50); // 不足50M
        long totalMem = info.totalMem / MEM_UNIT;//获取总内存大小，单位MB
        boolean lowTotal = (totalMem <= 1024); // 总内存不足1G
        return lowAvail || lowTotal;
    }

    public static long getTotalMemory(Context context) {
        long MEM_UNIT = 1024 * 1024;//如果希望用其他单位显示，修改它即可
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(info);
        long totalMem = info.totalMem / MEM_UNIT;//获取总内存大小，单位MB
        return totalMem;
    }

    public static long getAvailMemory(Context context) {
        long availMem = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        long MEM_UNIT = 1024 * 1024;//如果希望用其他单位显示，修改它即可
        // 将获取的内存大小规格化
        availMem = mi.availMem / MEM_UNIT;//获取可用内存大小，单位MB

        return availMem;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.0, 10.3 dp becomes
     * 20.6 + 0.5 = 21.1, so the result is 21 px.
     */
    public static int dip2px(Context context, float dipValue) {
        //获取设备的分辨率
        float scale = context.getResources().getDisplayMetrics().density;
        //通过上述系数实现功能
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The inverse, rounded the same way: 21 px at density 2.0 gives 10.5 + 0.5 = 11 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * Hides the status and navigation bars; the immersive-sticky flag lets swiped-in bars hide
     * again on their own. Any failure is ignored.
     */
    public static void hideVirtualButton(Activity activity) {
        try {
            View decorView = activity.getWindow().getDecorView();
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(flags);
        } catch (Exception e) {

        }
    }

    /**
     * Lower-cased so that checkChromeBook can compare against "google" exactly.
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER.toLowerCase();
    }

    public static String getDeviceBrand() {
        return Build.BRAND.toLowerCase();
    }

    /**
     * Adds 0 to 6 days to the install date and compares year, month and day with today. For
     * example, an app installed on the 10th matches today from the 10th through the 16th, and from
     * the 17th this returns false.
     */
    public static boolean contain7Days(Context context) {
        Calendar c = Calendar.getInstance();
        int today_year = c.get(Calendar.YEAR);
        int today_month = c.get(Calendar.MONTH) + 1;
        int today_date = c.get(Calendar.DATE);

        long appTime = getAppFirstInstallTime(context);
        for (int i = 0; i < 7; i++) {
            c = Calendar.getInstance();
            c.setTimeInMillis(appTime);
            c.add(Calendar.DAY_OF_MONTH, +i);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int date = c.get(Calendar.DATE);
            if (year == today_year && month == today_month && date == today_date) {
                return true;
            }
        }
        return false;
    }

    public static void windowsKeepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Case-insensitive match of Build.DEVICE against a one-entry list; any exception gives false.
     */
    public static boolean isExcludeDevice() {
        try {
            String deviceName = Build.DEVICE;
            boolean bExcludeDevice = false;
            ArrayList<String> excludeDeviceList = new ArrayList<>();

            excludeDeviceList.add("HWDRA-MG");

            for (String excludeDevice : excludeDeviceList) {
                if (deviceName.equalsIgnoreCase(excludeDevice)) {
                    bExcludeDevice = true;
                    break;
                }
            }
            return bExcludeDevice;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Debug-level output only appears in debug builds; i and e always log.
     */
    public static void d(String tag, String content) {
        if (MyGameDelegate.isAppDebug()) {
            Log.d(tag, content);
        }
    }

    public static void i(String tag, String content) {
        Log.i(tag, content);
    }


    public static void e(String tag, String content) {
        Log.e(tag, content);
    }

    /**
     * Works in whole seconds stored as an int under its own key. The first call records the
     * current time. After that it returns "1" within 86400 seconds of that time and "0" once more
     * than a day has passed.
     */
    public static String getUserTypeString() {
        int frist = Cocos2dxHelper.getIntegerForKey("key_first_open_time", 0);
        long curr = System.currentTimeMillis() / 1000;
        if (frist <= 0) {
            Cocos2dxHelper.setIntegerForKey("key_first_open_time", (int) curr);
            frist = (int) curr;
        }
        e("QQQ", "firstOpenTime:" + frist);
        if (curr - frist > 24 * 60 * 60) {
            return "0";
        } else {
            return "1";
        }
    }

    /**
     * Stores milliseconds as a string under "frist_open_time"; the first call saves the current
     * time and returns true, and later calls return true for 86,400,000 ms after that.
     */
    public static boolean isFristDay() {
        long curr = new Date().getTime();
        long frist = Long.parseLong(Cocos2dxHelper.getStringForKey("frist_open_time", "0"));
        if (frist == 0) {
            Cocos2dxHelper.setStringForKey("frist_open_time", String.valueOf(curr));
            frist = curr;
        }
        return curr - frist < 24 * 60 * 60 * 1000;
    }

    /**
     * The same first-day test in seconds, read and written through the integer accessor under the
     * same key name.
     */
    public static boolean isFristDay1010() {
        int curr = (int) (new Date().getTime() / 1000);
        int frist = Cocos2dxHelper.getIntegerForKey("frist_open_time", 0);
        if (frist == 0) {
            Cocos2dxHelper.setIntegerForKey("frist_open_time", curr);
            frist = curr;
        }
        return curr - frist < 24 * 60 * 60;
    }

    /**
     * Only on API 28 and later: the status bar is made translucent, and the layout may extend into
     * the display cutout along the short edges.
     */
    public static void windowsAdapterBangs(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; // 允许内容延伸到刘海区
            window.setAttributes(params);
        }
    }
}
