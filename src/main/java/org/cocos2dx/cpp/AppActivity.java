package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.cpp.ads.AdsJniHelper;
import org.cocos2dx.cpp.sdk.MyGameDelegate;
import org.cocos2dx.cpp.service.GoogleServiceDelegate;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It starts the Java bridges once the engine is up; the game itself then
 * calls them (initAds, startLoadAds, startGDPR, ...) through JNI.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyGameDelegate.init(this);
        AdsJniHelper.init(this);
        GoogleServiceDelegate.getInstance().initDelegate(this);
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
    protected void onDestroy() {
        AdsJniHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleServiceDelegate.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
