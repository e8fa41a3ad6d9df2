/*
 * Brings up the game's Java side in onCreate, then forwards activity events to it. Start and stop
 * go to the Play Games connection, and resume, pause and destroy go to the ads helper. Activity
 * results go to both the Play Games connection and GoogleServiceDelegate. The connection is kept
 * in a static field so the static getGoogleApiClient can reach it.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.cpp.ads.AdsJniHelper;
import org.cocos2dx.cpp.sdk.MyGameDelegate;
import org.cocos2dx.cpp.sdk.MyUtils;
import org.cocos2dx.cpp.service.GameAPIConnect;
import org.cocos2dx.cpp.service.GoogleServiceDelegate;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It starts the Java bridges once the engine is up; the game itself then
 * calls them (initAds, startLoadAds, startGDPR, ...) through JNI.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set only in onCreate, so getGoogleApiClient needs onCreate to have run first.
     */
    private static GameAPIConnect mGameAPIConnect = null;

    /**
     * The Play Games client that the game passes to GoogleServiceDelegate.showLeaderboard; it
     * connects and disconnects with this activity.
     */
    public static GoogleApiClient getGoogleApiClient() {
        return mGameAPIConnect.getGoogleApiClient();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so that the engine is up before any of the bridges below is started.
        super.onCreate(savedInstanceState);
        MyUtils.windowsKeepScreenOn(this);
        MyUtils.hideVirtualButton(this);
        MyUtils.windowsAdapterBangs(this);
        mGameAPIConnect = new GameAPIConnect(this);
        MyGameDelegate.init(this);
        AdsJniHelper.init(this);
        GoogleServiceDelegate.getInstance().initDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGameAPIConnect.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsJniHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsJniHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGameAPIConnect.onStop();
    }

    @Override
    protected void onDestroy() {
        // The ads are torn down before super.onDestroy, while the activity is still whole.
        AdsJniHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the connection first, then to the delegate.
        mGameAPIConnect.onActivityResult(requestCode, resultCode, data);
        GoogleServiceDelegate.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
