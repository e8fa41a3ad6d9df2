/*
 * Checks MyGameDelegate's typed remote getters against the XML defaults and against a missing key.
 * The CMP event is sent once on the first launch and not again on a second launch in the same
 * test. With ShadowOfflineRemoteConfig making fetches fail while offline, the game fetches again
 * only until one fetch succeeds.
 */
package org.cocos2dx.cpp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteValuesTest {

    @Implements(FirebaseRemoteConfig.class)
    public static class ShadowOfflineRemoteConfig {
        static boolean offline = true;
        static int fetches = 0;

        @Implementation
        protected Task<Boolean> fetchAndActivate() {
            fetches++;
            return offline ? Task.forException(new IOException("offline")) : Task.forResult(true);
        }
    }

    /**
     * event_online defaults to "0", which reads as false. A missing key gives "", 0.0, 0, 0f and
     * false.
     */
    private static void assertXmlDefaults() {
        assertEquals("1|15|YOUR_ADMOB_WATERFALL_FULL_B1,1|25|YOUR_ADMOB_WATERFALL_FULL_B2",
                MyGameDelegate.getRemoteStringValue("WaterFallAdIdsB"));
        assertEquals(0.4, MyGameDelegate.getRemoteDoubleValue("AdLTV_OneDay_Top10Percent"), 0);
        assertEquals(1, MyGameDelegate.getRemoteIntValue("showCMP"));
        assertEquals(0.12f, MyGameDelegate.getRemoteFloatValue("AdLTV_OneDay_Top30Percent"), 0);
        assertTrue(MyGameDelegate.getRemoteBoolValue("showCMP"));
        assertFalse(MyGameDelegate.getRemoteBoolValue("event_online"));
        assertEquals("", MyGameDelegate.getRemoteStringValue("no_such_key"));
        assertEquals(0.0, MyGameDelegate.getRemoteDoubleValue("no_such_key"), 0);
        assertEquals(0, MyGameDelegate.getRemoteIntValue("no_such_key"));
        assertEquals(0f, MyGameDelegate.getRemoteFloatValue("no_such_key"), 0);
        assertFalse(MyGameDelegate.getRemoteBoolValue("no_such_key"));
    }

    private static long cmpEvents() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(l -> l.msg.equals("logEvent cmp_remote_show_1 {}")).count();
    }

    @Test
    public void remoteValuesComeFromXmlDefaultsAndCmpEventIsSentOnceAcrossLaunches() {
        // After create alone the defaults can already be read, but no CMP event has been sent yet.
        Robolectric.buildActivity(AppActivity.class).create();
        assertXmlDefaults();
        assertEquals(0, cmpEvents());
        // Idling runs the posted fetch result, which sends the event and stores its flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertXmlDefaults();
        assertEquals(1, cmpEvents());
        assertTrue(Cocos2dxHelper.getBoolForKey("cmp_remote_show_1", false));

        // The second launch finds the stored flag, so the count stays at 1.
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cmpEvents());
    }

    @Test
    @Config(shadows = ShadowOfflineRemoteConfig.class, instrumentedPackages = "com.google.firebase.remoteconfig")
    public void gameFetchesRemoteConfigAgainOnlyUntilAFetchSucceeds() {
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowOfflineRemoteConfig.offline = false;
        MyGameDelegate.updateRemoteConfig();
        shadowOf(Looper.getMainLooper()).idle();
        MyGameDelegate.updateRemoteConfig();
        // The startup fetch fails offline and counts 1, the first update succeeds and counts 2,
        // and the second update makes no fetch, so the total stays at 2.
        assertEquals(2, ShadowOfflineRemoteConfig.fetches);
    }
}
