/*
 * Tests MyGameDelegate's static helpers on an AppActivity that is built fresh for each test: store
 * rating, mail, share and web intents, version and debug facts, toast alerts, the network check,
 * the seven-day install window and ChromeBook detection. Started intents are read back through
 * nextStarted, which first drains the main looper, since some starts are posted rather than made
 * at once. Package info and the connectivity and Build shadows are changed in place to steer each
 * helper.
 */
package org.cocos2dx.cpp.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import java.util.Calendar;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.utils.Tools;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyGameDelegateTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private Intent nextStarted() {
        // Without this idle, starts posted to the main looper would not be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rateOpensStorePageAtOnceOrAfterInAppReviewFails() {
        String store = "https://play.google.com/store/apps/details?id=com.blockpuzzle.jewel.diamond";
        MyGameDelegate.doRate(false);
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
        MyGameDelegate.doRate(true);
        // With in-app review requested, nothing starts during the call itself; the store page
        // opens only after the posted review attempt fails.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent fallback = nextStarted();
        assertEquals(Intent.ACTION_VIEW, fallback.getAction());
        assertEquals(store, fallback.getDataString());
    }

    @Test
    public void mailShareAndWebStartTheirIntents() {
        MyGameDelegate.doSendEmail("help@example.com", "Feedback");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // An ACTION_SEND with a mailto: selector narrows the chooser to apps that handle mail.
        assertEquals("mailto:", mail.getSelector().getDataString());
        assertArrayEquals(new String[]{"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body starts with device facts: model, SDK 35, version name and language.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(Build.MODEL + ", SDK 35, Version 1.0.1, Language en"));

        MyGameDelegate.doShareText("Play with me");
        chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Play with me", share.getStringExtra(Intent.EXTRA_TEXT));

        MyGameDelegate.openWebUrl("https://example.com/privacy");
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/privacy", web.getDataString());
    }

    @Test
    public void appFactsAndAlert() {
        assertEquals("1.0.1", MyGameDelegate.getVersionName());
        assertEquals(2, MyGameDelegate.getVersionCode());
        assertFalse(MyGameDelegate.isAppDebug());
        assertTrue(MyGameDelegate.isGooglePlayServicesAvailable());
        assertTrue(MyGameDelegate.isSupportAdmob());
        assertTrue(ShadowLog.getLogsForTag("GoogleMobileAds").stream().anyMatch(l -> l.msg.startsWith("MobileAds initialize")));
        // Changing the version code from 2 to 1 changes both answers, so they are read again on
        // each call.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 1;
        assertEquals(1, MyGameDelegate.getVersionCode());
        assertTrue(MyGameDelegate.isAppDebug());
        MyGameDelegate.alert("Saved");
        shadowOf(Looper.getMainLooper()).idle();
        // The toast shows only after the idle, so alert posts it to the main looper.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkCountsOnlyConnectedWifiOrMobile() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        assertTrue(MyGameDelegate.isNetworkConnected());
        // Mobile is disconnected and only ethernet is connected, and ethernet does not count, so
        // the check gives false.
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
        cm.setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, true));
        assertFalse(MyGameDelegate.isNetworkConnected());
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertTrue(MyGameDelegate.isNetworkConnected());
        // Clearing the default-network-active flag makes the check false even with wifi connected.
        cm.setDefaultNetworkActive(false);
        assertFalse(MyGameDelegate.isNetworkConnected());
    }

    @Test
    public void sevenDaysCountFromTheInstallDate() {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        Calendar day = Calendar.getInstance();
        info.firstInstallTime = day.getTimeInMillis();
        // An install today and one 6 days ago are inside the window; 7 days ago is outside, and
        // Tools gives the same answers.
        assertTrue(MyGameDelegate.contain7Days());
        day.add(Calendar.DAY_OF_MONTH, -6);
        info.firstInstallTime = day.getTimeInMillis();
        assertTrue(MyGameDelegate.contain7Days());
        assertTrue(Tools.contain7Days(activity));
        day.add(Calendar.DAY_OF_MONTH, -1);
        info.firstInstallTime = day.getTimeInMillis();
        assertFalse(MyGameDelegate.contain7Days());
        assertFalse(Tools.contain7Days(activity));
    }

    @Test
    public void chromeBookNeedsElevenInchesAndGoogleOrLandscape() {
        assertFalse(MyGameDelegate.checkChromeBook(activity));
        assertFalse(MyGameDelegate.isChromeBook());
        RuntimeEnvironment.setQualifiers("w1200dp-h1800dp-port-mdpi");
        ShadowBuild.setBrand("Google");
        // At this large portrait size a Google brand alone is not enough; the manufacturer must be
        // Google.
        assertFalse(MyGameDelegate.checkChromeBook(activity));
        ShadowBuild.setManufacturer("Google");
        assertTrue(MyGameDelegate.checkChromeBook(activity));
        assertTrue(MyGameDelegate.isChromeBook());
        // With the manufacturer no longer Google, only the switch to landscape below makes
        // isChromeBook true.
        ShadowBuild.setManufacturer("Acer");
        MyGameDelegate.checkChromeBook(activity);
        RuntimeEnvironment.setQualifiers("w1800dp-h1200dp-land");
        assertTrue(MyGameDelegate.isChromeBook());
    }
}
