package com.bravebex.gamesdk.core.facebook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.sdk.MyGameDelegate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FaceBookSdkTest {

    @Test
    public void gameEventReachesTheFacebookSdkAsAnAppEvent() {
        Application app = RuntimeEnvironment.getApplication();
        // A debug build (version code 1): FaceBookManager turns on the SDK's app event log.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        // Android creates the manifest's FacebookInitProvider, which starts the SDK, before the app
        // runs; Robolectric creates a provider when it is first asked for.
        app.getContentResolver().acquireContentProviderClient("com.blockpuzzle.jewel.diamond.FacebookInitProvider").close();
        Robolectric.buildActivity(AppActivity.class).setup();
        MyGameDelegate.doEventFacebook("x");
        assertTrue(ShadowLog.getLogsForTag("FacebookSDK.AppEvents").stream()
                .anyMatch(log -> log.msg.startsWith("Created app event '{\"_eventName\":\"x\"")));
    }
}
