/*
 * Stand-in for Play Games' Games entry point (com.google.android.gms.games):
 * getAchievementsClient(activity, account) gives the achievements client,
 * getEventsClient(activity, account) the events client, API is the Games Api and SCOPE_GAMES its
 * Scope for a GoogleApiClient; Leaderboards.getAllLeaderboardsIntent/getLeaderboardIntent give the
 * leaderboard screen Intents for a connected GoogleApiClient and throw IllegalStateException for
 * one that is not connected.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public class Games {
    private static final String TAG = "PlayGames";

    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        Log.d(TAG, "getAchievementsClient " + account);
        // The activity and account are ignored, so every client shares the same process-wide
        // achievement state.
        return new AchievementsClient();
    }

    public static EventsClient getEventsClient(Activity activity, GoogleSignInAccount account) {
        Log.d(TAG, "getEventsClient " + account);
        return new EventsClient();
    }

    /** Leaderboards. */
    public static class Leaderboards {
        public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
        public static final String ACTION_VIEW_LEADERBOARD_SCORES = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
        public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
        public static final String EXTRA_TIME_SPAN = "time_span";
        public static final String EXTRA_COLLECTION = "collection";

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            checkConnected(client);
            Log.d(TAG, "getAllLeaderboardsIntent");
            return new Intent(ACTION_VIEW_LEADERBOARDS);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int timeSpan, int collection) {
            checkConnected(client);
            Log.d(TAG, "getLeaderboardIntent " + leaderboardId + " timeSpan=" + timeSpan
                    + " collection=" + collection);
            Intent intent = new Intent(ACTION_VIEW_LEADERBOARD_SCORES);
            intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            intent.putExtra(EXTRA_TIME_SPAN, timeSpan);
            intent.putExtra(EXTRA_COLLECTION, collection);
            return intent;
        }

        private static void checkConnected(GoogleApiClient client) {
            if (client == null || !client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
        }
    }
}
