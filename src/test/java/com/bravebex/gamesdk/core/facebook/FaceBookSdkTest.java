/*
 * Launches AppActivity under Robolectric and sends two game events through
 * MyGameDelegate.doEventFacebook. It then expects the Facebook SDK's app-event log to show each
 * event as created.
 */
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
        // setup runs the full create, start and resume path, so onCreate has set up MyGameDelegate
        // before the events are sent.
        Robolectric.buildActivity(AppActivity.class).setup();
        MyGameDelegate.doEventFacebook("level_up");
        MyGameDelegate.doEventFacebook("bought_gems");
        for (String name : new String[] {"level_up", "bought_gems"}) {
            // Only the start of the log line is matched, so _eventName must be the first key of
            // the logged JSON; the name doubles as the assertion message, so a failure shows which
            // event was missed.
            assertTrue(name, ShadowLog.getLogsForTag("FacebookSDK.AppEvents").stream()
                    .anyMatch(log -> log.msg.startsWith("Created app event '{\"_eventName\":\"" + name + "\"")));
        }
    }
}
