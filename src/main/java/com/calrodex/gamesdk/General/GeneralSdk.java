package com.calrodex.gamesdk.General;

import android.app.Activity;
import android.widget.FrameLayout;

import org.cocos2dx.cpp.sdk.MyUtils;

/**
 * Keeps the activity and its root layout for the SDK, and answers device questions.
 */
public class GeneralSdk {
    private static Activity mActivity = null;
    private static FrameLayout mRootLayout = null;

    public static void init(Activity activity, FrameLayout rootLayout) {
        mActivity = activity;
        mRootLayout = rootLayout;
    }

    /**
     * Total RAM in MB. init must have run first.
     */
    public static int getTotalMemory() {
        return (int) MyUtils.getTotalMemory(mActivity);
    }
}
