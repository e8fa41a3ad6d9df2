/*
 * Checks the consent flow. The telephony shadow supplies the country, a consent dialog appears
 * only for GDPR countries, and the button chosen sets the ad level that GdprSdk reports and that
 * analytics events carry. A shadow of onGDPRShowed records each report of whether the dialog was
 * shown. Each button click is followed by draining the main looper, so that callbacks posted by
 * the click run.
 */
package org.cocos2dx.cpp.GDPR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.AdValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ads.TaichiEvent;
import org.cocos2dx.cpp.ads.helpers.AdmobType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = GdprSdkTest.ShadowGdprSdk.class)
public class GdprSdkTest {

    @Implements(GdprSdk.class)
    public static class ShadowGdprSdk {
        static final List<Boolean> showed = new ArrayList<>();

        @Implementation
        protected static void onGDPRShowed(boolean isShowed) {
            showed.add(isShowed);
        }
    }

    private ShadowTelephonyManager telephony;

    @Before
    public void reset() {
        ShadowGdprSdk.showed.clear();
    }

    /**
     * The SIM country is set after setup returns, so only lookups made after launch see it.
     */
    private void launch(String simCountry) {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setSimCountryIso(simCountry);
    }

    private static void choose(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gdprCountryAsksOnceAndTheChoiceSurvivesANewLaunch() {
        launch("de");
        assertTrue(GdprSdk.isGDPRCountry());
        assertTrue(GdprSdk.canShowLocation());
        assertEquals(0, GdprSdk.getAdLevels());
        assertFalse(GdprSdk.isShowedGDPR());
        GdprSdk.startGDPR();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the click; the game hears it from the GL thread after
        // This is checked between the two looper steps to show that the report to the game runs as
        // a later task than the click itself.
        assertTrue(ShadowGdprSdk.showed.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), ShadowGdprSdk.showed);
        assertEquals(2, GdprSdk.getAdLevels());

        // The stored choice survives the second launch: no new dialog opens, the game is told
        // false, and the level stays 2.
        launch("de");
        GdprSdk.startGDPR();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(List.of(true, false), ShadowGdprSdk.showed);
        assertTrue(GdprSdk.isShowedGDPR());
        assertEquals(2, GdprSdk.getAdLevels());
    }

    @Test
    public void outsideGdprCountriesNothingIsShownAndAdsArePersonalised() {
        launch("us");
        GdprSdk.startGDPR();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(List.of(false), ShadowGdprSdk.showed);
        assertFalse(GdprSdk.isGDPRCountry());
        assertFalse(GdprSdk.canShowLocation());
        assertEquals(2, GdprSdk.getAdLevels());
        assertFalse(GdprSdk.isShowedGDPR());
    }

    @Test
    public void disagreeingGivesLevelOneAndUpdateAsksAgainAndReplacesIt() {
        launch("fr");
        GdprSdk.startGDPR();
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, GdprSdk.getAdLevels());
        // Updating asks again even after a choice has been made, and the new answer replaces level
        // 1 with 2.
        GdprSdk.updateGDPR();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        choose(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, GdprSdk.getAdLevels());
        assertEquals(List.of(true, true), ShadowGdprSdk.showed);
    }

    @Test
    public void countryComesFromSimThenNetworkThenLocale() {
        // The default locale is process-wide, so the finally block restores it even if an
        // assertion fails.
        Locale locale = Locale.getDefault();
        try {
            launch("ch");
            telephony.setNetworkCountryIso("at");
            // With SIM "ch" and network "at" the SIM wins, upper-cased. An empty SIM falls back to
            // the network, and emptying both falls back to the locale's country, which here also
            // counts as a GDPR country.
            assertEquals("CH", GdprManager.getCountryCode());
            telephony.setSimCountryIso("");
            assertEquals("AT", GdprManager.getCountryCode());
            telephony.setNetworkCountryIso("");
            Locale.setDefault(new Locale("is", "IS"));
            assertEquals("IS", GdprManager.getCountryCode());
            assertTrue(GdprSdk.isGDPRCountry());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void taichiEventsFollowTheAdLevelAndRevenueCarriesTheCountry() {
        launch("it");
        // Disagreeing first lets the second pass show that agreeing later lifts the limit;
        // clearing the log after each choice keeps each pass to its own events.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            GdprSdk.updateGDPR();
            choose(button);
            ShadowLog.clear();
            TaichiEvent.send_fullShowed("com.ads.FullAdapter");
            TaichiEvent.send_rewardShowed("com.ads.RewardAdapter");
            // 20,000 micros is 0.02 USD; the revenue event carries that value with the current
            // level and the SIM country upper-cased.
            TaichiEvent.do_send_ad_paid(new AdValue("USD", 20000), AdmobType.AD_Full);
            List<String> events = ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                    .map(log -> log.msg).collect(Collectors.toList());
            // The cmp_no_show events for full and video shows are logged only while the level is
            // 1, after disagreeing.
            boolean limited = button == AlertDialog.BUTTON_NEGATIVE;
            assertEquals(limited, events.contains("logEvent cmp_no_show_full {}"));
            assertEquals(limited, events.contains("logEvent cmp_no_show_video {}"));
            assertTrue(events.contains("logEvent Ad_Impression_Revenue {Ad_Level=" + (limited ? 1 : 2)
                    + ", CountryCode=IT, ad_format=interstitial, currency=USD, value=0.02}"));
        }
    }
}
