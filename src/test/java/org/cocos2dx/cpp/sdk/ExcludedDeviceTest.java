/*
 * With the device name Dandelion set before startup, isSupportAdmob returns false, nothing is
 * logged under GoogleMobileAds, and Firebase gets E_Exclude_Admob_Device with that device name.
 */
package org.cocos2dx.cpp.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExcludedDeviceTest {

    @Test
    public void excludedDeviceGetsNoAdsAndIsReported() {
        ShadowBuild.setDevice("Dandelion");
        Robolectric.buildActivity(AppActivity.class).setup();
        assertFalse(MyGameDelegate.isSupportAdmob());
        // An empty GoogleMobileAds log means startup logged no MobileAds initialize message, which
        // MyGameDelegateTest sees on a normal device.
        assertTrue(ShadowLog.getLogsForTag("GoogleMobileAds").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.equals("logEvent E_Exclude_Admob_Device {device=Dandelion}")));
    }
}
