/*
 * Stand-in for Play Games' Games entry point (obfuscated name b2.f_2): a(activity, account) gives
 * the achievements client, b(activity, account) the events client, g is the Games Api and d its
 * Scope for a GoogleApiClient; m.c/m.d give the leaderboard screen Intents for a connected
 * GoogleApiClient and throw IllegalStateException for one that is not connected.
 */
package b2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public class f_2 {
    private static final String TAG = "PlayGames";

    public static final Api g = new Api("Games.API");
    public static final Scope d = new Scope("https://www.googleapis.com/auth/games");

    public static a_2 a(Activity activity, GoogleSignInAccount account) {
        Log.d(TAG, "getAchievementsClient " + account);
        return new a_2();
    }

    public static d_2 b(Activity activity, GoogleSignInAccount account) {
        Log.d(TAG, "getEventsClient " + account);
        return new d_2();
    }

    /** Leaderboards. */
    public static class m {
        public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
        public static final String ACTION_VIEW_LEADERBOARD_SCORES = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
        public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
        public static final String EXTRA_TIME_SPAN = "time_span";
        public static final String EXTRA_COLLECTION = "collection";

        public static Intent c(l1.f_2 client) {
            checkConnected(client);
            Log.d(TAG, "getAllLeaderboardsIntent");
            return new Intent(ACTION_VIEW_LEADERBOARDS);
        }

        public static Intent d(l1.f_2 client, String leaderboardId, int timeSpan, int collection) {
            checkConnected(client);
            Log.d(TAG, "getLeaderboardIntent " + leaderboardId + " timeSpan=" + timeSpan
                    + " collection=" + collection);
            Intent intent = new Intent(ACTION_VIEW_LEADERBOARD_SCORES);
            intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            intent.putExtra(EXTRA_TIME_SPAN, timeSpan);
            intent.putExtra(EXTRA_COLLECTION, collection);
            return intent;
        }

        private static void checkConnected(l1.f_2 client) {
            if (client == null || !client.n()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
        }
    }
}
