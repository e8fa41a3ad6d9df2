/*
 * Exercises the Play Games delegate and its connection helper under Robolectric, with
 * GameServiceLibrary's three native callbacks replaced by a shadow that records each call as text
 * in one shared list. Every test gets a new AppActivity, no signed-in account, no delegate
 * singleton, and an empty callback list and log. Results are read from "PlayGames" log lines, from
 * the activities started for a result, and from the recorded callbacks. Queued work runs when a
 * test idles the main looper, so asserts made before an idle see what was queued, not what was
 * done.
 */
package org.cocos2dx.cpp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameServiceLibrary;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleServiceDelegateTest.ShadowGameServiceLibrary.class)
public class GoogleServiceDelegateTest {

    @Implements(GameServiceLibrary.class)
    public static class ShadowGameServiceLibrary {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void gl_onAchievementShowed(boolean isCanceled) {
            calls.add("achievements " + isCanceled);
        }

        @Implementation
        protected static void gl_onLeaderboardShowed(boolean isCanceled) {
            calls.add("leaderboard " + isCanceled);
        }

        @Implementation
        protected static void gl_onAchievementInfosCallback(String infos) {
            calls.add("infos " + infos);
        }
    }

    /** Play Games while the device is offline: an increment fails. */
    @Implements(AchievementsClient.class)
    public static class ShadowOfflineAchievements {
        @Implementation
        protected Task<Boolean> incrementImmediate(String id, int steps) {
            // Every increment fails with an IOException, whatever the id or step count.
            return Task.forException(new IOException("offline"));
        }
    }

    /**
     * Kept so the leaderboard test can pause, stop and restart the activity.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    /**
     * The singleton and the last account are both static, so without this reset a sign-in from one
     * test would carry into the next.
     */
    @Before
    public void startSignedOut() throws Exception {
        // The stand-in's sign-in and the delegate are process-wide: each test starts signed out.
        for (Field field : new Field[] {GoogleSignIn.class.getDeclaredField("sLastAccount"),
                GoogleServiceDelegate.class.getDeclaredField("instance")}) {
            // Both fields are private static; access is opened before null is written.
            field.setAccessible(true);
            field.set(null, null);
        }
        ShadowGameServiceLibrary.calls.clear();
        // setup() drives the activity through create, start and resume, so its startup work runs
        // before any test body.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Emptied after setup so the log asserts count only what the test itself causes.
        ShadowLog.clear();
    }

    /**
     * Nothing is sent while signed out: the log is still empty before the idle. Idling lets the
     * silent sign-in finish, and the queued calls then run in the order they were made.
     */
    @Test
    public void callsWhileSignedOutWaitForSilentSignInThenRunOnceInOrder() {
        GoogleServiceDelegate games = GoogleServiceDelegate.getInstance();
        games.unlockAchievement("a1");
        games.incrementAchievement("a2", 3);
        games.sendEvents("e1", 1);
        games.sendEvents("e1", 1);
        games.getAchievementInfos();
        games.showAchievement();
        assertTrue(ShadowLog.getLogsForTag("PlayGames").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Client-fetch lines are dropped so that the order check covers only the requests
        // themselves.
        List<String> sent = ShadowLog.getLogsForTag("PlayGames").stream().map(log -> log.msg)
                .filter(msg -> !msg.matches("get\\w+Client .*")).collect(Collectors.toList());
        // a2 incremented by 3 gives total 3. Two sendEvents of e1 by 1 reach the log as a single
        // increment by 2. The achievement load that follows counts 2.
        assertEquals(List.of("unlock a1", "increment a2 by 3, total steps 3", "increment event e1 by 2, total 2",
                "load achievements forceReload=true, count 2", "getAchievementsIntent"), sent);
        // The info string reaches the native callback exactly once.
        assertEquals(List.of("infos a1|1,a2|0"), ShadowGameServiceLibrary.calls);
        // The achievements screen is started with request code 2002.
        assertEquals(2002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    /**
     * The failed increment does not stall the queue: the showAchievement queued after it still
     * opens the achievements screen.
     */
    @Test
    @Config(shadows = ShadowOfflineAchievements.class)
    public void anIncrementThatFailsIsDroppedAndLaterCallsGoOn() {
        GoogleServiceDelegate games = GoogleServiceDelegate.getInstance();
        games.incrementAchievement("a2", 3);
        games.showAchievement();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void leaderboardUsesTheActivitysClientWhichConnectsWithItsLifecycle() {
        GoogleServiceDelegate games = GoogleServiceDelegate.getInstance();
        GoogleApiClient client = AppActivity.getGoogleApiClient();
        ShadowActivity screens = shadowOf(activity);
        // Started signed out: the client could not connect, so no leaderboard opens.
        games.showLeaderboard("", client);
        assertNull(screens.getNextStartedActivityForResult());
        // The player signs in on the resolution screen, whose result 1000 reconnects the client.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).silentSignIn();
        shadowOf(Looper.getMainLooper()).idle();
        // 1000 is the request code GameAPIConnect uses for its sign-in resolution, as the last
        // test shows.
        screens.callOnActivityResult(1000, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isConnected());
        // The client follows the activity lifecycle: it disconnects on stop and reconnects on
        // restart once the looper idles.
        controller.pause().stop();
        assertFalse(client.isConnected());
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isConnected());
        // Each started screen is read right after its call, which pairs every intent with its
        // call. An empty id opens the list of all leaderboards; "lb1" opens that one board.
        games.showLeaderboard("", client);
        ShadowActivity.IntentForResult all = screens.getNextStartedActivityForResult();
        games.showLeaderboard("lb1", client);
        ShadowActivity.IntentForResult one = screens.getNextStartedActivityForResult();
        // Unlike showLeaderboard, this call needs an idle before its screen is started.
        games.showAchievement();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult achievements = screens.getNextStartedActivityForResult();
        assertEquals(Games.Leaderboards.ACTION_VIEW_LEADERBOARDS, all.intent.getAction());
        assertEquals("lb1", one.intent.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, achievements.intent.getAction());
        // Both leaderboard screens share request code 2001.
        assertEquals(List.of(2001, 2001, 2002), List.of(all.requestCode, one.requestCode, achievements.requestCode));
        // Results are matched to their screens by intent. RESULT_CANCELED is reported as
        // isCanceled true and RESULT_OK as false, in delivery order.
        screens.receiveResult(all.intent, Activity.RESULT_CANCELED, null);
        screens.receiveResult(one.intent, Activity.RESULT_OK, null);
        screens.receiveResult(achievements.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("leaderboard true", "leaderboard false", "achievements true"),
                ShadowGameServiceLibrary.calls);
    }

    @Test
    public void apiConnectReportsToItsListenerAndHandlesTheSignInResolution() {
        GameAPIConnect connect = new GameAPIConnect(activity);
        List<Boolean> reports = new ArrayList<>();
        connect.setOnGameServiceConnectedListener(reports::add);
        // Signed out, onStart opens no resolution screen.
        connect.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // A forced connect does open the resolution screen, under request code 1000.
        connect.connectForcely();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Cancelling the resolution clears the forced flag.
        connect.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertFalse(connect.getIsConnectForcely());
        // The player signs in on the resolution screen.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).silentSignIn();
        shadowOf(Looper.getMainLooper()).idle();
        connect.onActivityResult(1000, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connect.isConnected());
        // The listener fired three times: false twice before the sign-in and true once after it.
        assertEquals(List.of(false, false, true), reports);
    }
}
