/*
 * Static Android helpers that repeat most of Tools: immersive full-screen mode, a system-service
 * lookup, and memory and device checks. The difference is that isLowMemory here uses a higher
 * total-memory threshold. Each memory helper queries ActivityManager fresh and reports megabytes.
 */
package org.cocos2dx.cpp.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

public abstract class Utils {

    /**
     * Any exception is swallowed, so the window is left as it was. With sticky immersive mode,
     * bars shown by a swipe hide again on their own.
     */
    public static void hideVirtualButton(Activity context){
        try{
            View decorView = context.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN   // hide status bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION       // hide navigation bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;     // sticky hide mode
            decorView.setSystemUiVisibility(uiOptions);
        } catch (Exception e){
        }
    }


    /**
     * Resolves the service through the application context rather than the context passed in.
     */
    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return ContextCompat.getSystemService(context.getApplicationContext(), serviceClass);
    }

    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        return mi.availMem >> 20;
    }

    public static boolean isExcludeDevice(){
        String device = "";
        try {
            device = Build.DEVICE.toLowerCase();
        } catch (Exception ex) {
            return false;
        }
        return device.equalsIgnoreCase("HWDRA-MG");
    }

    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.totalMem >> 20;
    }

    public static boolean isLowMemory(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long availMB = (mi.availMem >> 20);
        long totalMB = (mi.totalMem >> 20);
        // This comes to 1563 MB. For example, a device reporting 1536 MB total counts as low,
        // while one reporting 2048 MB counts as low only when 50 MB or less is available.
        int totalMBDevice = 1024 + 512 + 27;

        if (availMB <= 50 )
            return true;
        else if (totalMB > totalMBDevice)
            return false;
        return true;
    }

    public static boolean isOutOfMemory(Context context) {
        if (getAvailMemory(context) <= 50) {
            return true;
        }
        return false;
    }

}
