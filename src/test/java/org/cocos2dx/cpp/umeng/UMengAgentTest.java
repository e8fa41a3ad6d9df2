/*
 * Checks how UMengAgent starts UMeng, reports level events and chooses its country channel, judged
 * only from messages logged under the "UMeng" tag. Setup builds and shows an AppActivity and keeps
 * the telephony shadow, so a test can change SIM country, network country and phone type. The logs
 * are not cleared after setup, so they include what the activity's startup logged.
 */
package org.cocos2dx.cpp.umeng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class UMengAgentTest {
    private AppActivity activity;
    private ShadowTelephonyManager tm;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        tm = shadowOf(activity.getSystemService(TelephonyManager.class));
    }

    /**
     * Returns just the message text of each "UMeng" line, in the order logged.
     */
    private static List<String> umeng() {
        return ShadowLog.getLogsForTag("UMeng").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void startInitialisesUMengOnTheCountryChannelSoLevelEventsReachIt() {
        // The list begins with the startup's preInit and init on channel Umeng_us for the default
        // device, then the level event, with 3, 1 and 45 mapped to game_level, game_status and
        // game_duration.
        UMengAgent.doEventLevel(3, 1, 45);
        assertEquals(Arrays.asList("setEncryptEnabled true", "preInit appKey=YOUR_UMENG_APP_KEY channel=Umeng_us",
                "setPageCollectionMode MANUAL", "setEncryptEnabled true",
                "init appKey=YOUR_UMENG_APP_KEY channel=Umeng_us deviceType=1 pushSecret=null encrypt=true",
                "setPageCollectionMode MANUAL", "onEventObject um_plus_game_level {game_duration=45, game_level=3, game_status=1}"),
                umeng());
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void countryFallsBackFromSimToNetworkOrCdmaToLocale() {
        // The SIM country wins when it is set: Umeng_de.
        tm.setSimCountryIso("DE");
        UMengAgent.preInit(activity);
        tm.setSimCountryIso("");
        // With the SIM country empty, the network country decides: Umeng_fr.
        tm.setNetworkCountryIso("FR");
        UMengAgent.preInit(activity);
        // On a CDMA phone the home operator property replaces the network country, so FR no longer
        // counts and Umeng_cn is expected.
        tm.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        ShadowSystemProperties.override("ro.cdma.home.operator.numeric", "46003");
        UMengAgent.preInit(activity);
        tm.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // Back on GSM with no SIM or network country, the ja-rJP locale gives Umeng_jp.
        tm.setNetworkCountryIso("");
        UMengAgent.preInit(activity);
        // There are five preInit lines, the startup's plus one per call. Skipping the 8 characters
        // of "channel=" leaves only the channel.
        assertEquals(Arrays.asList("Umeng_jp", "Umeng_de", "Umeng_fr", "Umeng_cn", "Umeng_jp"), umeng().stream()
                .filter(m -> m.startsWith("preInit")).map(m -> m.substring(m.indexOf("channel=") + 8)).collect(Collectors.toList()));
    }
}
