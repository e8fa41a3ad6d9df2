/*
 * Checks that RemoteConfig's typed getters return the default values once initWithActivity has
 * run, and that updateRemoteConfig sends the cmp_remote_show_1 event exactly once and stores its
 * flag as true.
 */
package org.cocos2dx.cpp.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void gettersGiveDefaultsAndFetchSendsCmpEventOnce() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The start's own remote config (FirebaseDelegate) has already sent the event once.
        Cocos2dxHelper.setBoolForKey("cmp_remote_show_1", false);
        ShadowLog.clear();
        RemoteConfig config = new RemoteConfig();
        // Before initWithActivity, the getter gives "" for a key that reads "0" afterwards.
        assertEquals("", config.getString("event_online"));
        config.initWithActivity(activity);
        assertEquals(1, config.getInt("showCMP"));
        assertTrue(config.getBoolean("showCMP"));
        assertEquals("0", config.getString("event_online"));
        assertEquals(0.4, config.getDouble("AdLTV_OneDay_Top10Percent"), 0);
        assertEquals(0.12f, config.getFloat("AdLTV_OneDay_Top30Percent"), 0);

        config.updateRemoteConfig();
        // Idling the main looper does not advance work on other threads, so the real-time sleep
        // gives the fetch time to finish first.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(l -> l.msg.equals("logEvent cmp_remote_show_1 {}")).count());
        // The stored flag is what keeps later fetches from sending the event again.
        assertTrue(Cocos2dxHelper.getBoolForKey("cmp_remote_show_1", false));
    }
}
