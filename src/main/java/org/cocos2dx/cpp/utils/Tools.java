/*
 * Static helpers for a game: logging that is gated by a test-mode flag, a check on the first seven
 * days after install, memory readings in megabytes, a first-day user flag kept through
 * Cocos2dxHelper storage, and a match against one device name. The memory helpers query
 * ActivityManager on every call. The only state is the test-mode flag and the stored first-open
 * time.
 */
package org.cocos2dx.cpp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Tools {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///// Log utilities ////////////////////////////////////////////////////////////////////////////

    private static boolean _isTestMode = false;

    public static void setIsTestMode(boolean mode) {
        _isTestMode = mode;
    }

    public static boolean getIsTestMode() {
        return _isTestMode;
    }

    /**
     * logDebug writes in every mode, while LogError and LogInfo write only when test mode is on.
     */
    public static void logDebug(String tag, String msg) {
        logDebug(tag, msg, null);
    }

    public static void logDebug(String tag, String msg, Throwable throwable) {

        // Prefixes the current thread's name; a null throwable just logs the message without a
        // stack trace.
        Log.d(tag, "[JavaThread:" + Thread.currentThread().getName() + "] " + msg, throwable);

    }

    public static void LogError(String tag, String msg) {
        if (_isTestMode)
            Log.e(tag, msg);
    }
    public static void LogInfo(String tag, String msg){
        if(_isTestMode)
            Log.i(tag, msg);
    }


    /**
     * True when today's calendar date in the default time zone matches the install date plus 0 to
     * 6 days. For example, an install on the 3rd gives true from the 3rd through the 9th and false
     * on the 10th. If the install time lookup fails and returns 0, the window falls in 1970, so
     * the result is false.
     */
    public static boolean contain7Days(Context context) {
        Calendar today = Calendar.getInstance();
        int yearOfToday = today.get(Calendar.YEAR);
        int monthOfToday = today.get(Calendar.MONTH) + 1;
        int dayOfToday = today.get(Calendar.DAY_OF_MONTH);

        long installTime = Tools.getAppFirstInstallTime(context);
        final int numberOfDay = 7;
        for (int i = 0; i < numberOfDay; ++i) {
            Calendar iCalendar = Calendar.getInstance();
            iCalendar.setTimeInMillis(installTime);
            iCalendar.add(Calendar.DAY_OF_MONTH, i);
            int yearOfICalendar = iCalendar.get(Calendar.YEAR);
            int monthOfICalendar = iCalendar.get(Calendar.MONTH) + 1;
            int dayOfICalendar = iCalendar.get(Calendar.DAY_OF_MONTH);
            if (yearOfICalendar == yearOfToday && monthOfICalendar == monthOfToday && dayOfICalendar == dayOfToday) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when the package cannot be found.
     */
    public static long getAppFirstInstallTime(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            Log.d("getAppFirstInstallTime", "[API 9+:" + packageInfo.firstInstallTime + "] ");
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Shifting right by 20 turns bytes into whole megabytes; for example, 2147483648 bytes becomes
     * 2048.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        return mi.availMem >> 20;
    }

    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.totalMem >> 20;
    }

    /**
     * The first call stores the current time in seconds. Later calls return "1" while no more than
     * 86400 seconds have passed since then, and "0" after that. For example, a call 90000 seconds
     * after the first open gives "0".
     */
    public static String getUserTypeString() {
        String userType = "0";
        long timeStart = Cocos2dxHelper.getIntegerForKey("key_first_open_time",0);
        long current = System.currentTimeMillis() / 1000L;
        if (timeStart <= 0) {//the first time
            timeStart = current;
            Cocos2dxHelper.setIntegerForKey("key_first_open_time", (int) timeStart);
        }
        long timeStay = current - timeStart;
        if (timeStay <= ( 3600 * 24 )) {
            userType = "1";
        }
        return userType;
    }

    /**
     * Compares the device name with one fixed name, ignoring case, and returns false if reading
     * the name throws.
     */
    public static boolean isExcludeDevice(){
        String device = "";
        try {
            device = Build.DEVICE.toLowerCase();
        } catch (Exception ex) {
            return false;
        }
        return device.equalsIgnoreCase("HWDRA-MG");
    }

    /**
     * True when 50 MB or less is available, or when total memory is 1024 MB or less. For example,
     * 3072 MB total with 800 available gives false, and exactly 1024 total gives true.
     */
    public static boolean isLowMemory(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long availMB = (mi.availMem >> 20);
        long totalMB = (mi.totalMem >> 20);

        if (availMB <= 50 )
            return true;
        else if (totalMB > 1024)
            return false;
        return true;
    }

    /**
     * Looks only at available memory and ignores the total.
     */
    public static boolean isOutOfMemory(Context context) {
        if (getAvailMemory(context) <= 50) {
            return true;
        }
        return false;
    }

}
