/*
 * Keeps one shared instance, from getInstance, that signs in to Google Play Games silently and
 * holds the achievements and events clients for the signed-in account. initDelegate must run
 * first: it builds the sign-in client, picks up a previous account and creates the request queue.
 * Each public request runs at once when its client exists. Otherwise it queues a
 * ConnectCompleteListener that repeats the request, then calls SignIn. On success, onConnected
 * stores the account, creates the clients and posts every queued request to the UI thread. On
 * failure, the clients are cleared and SignIn retries with a growing delay. Results from the
 * achievement and leaderboard screens reach GameServiceLibrary through onActivityResult.
 */
package org.cocos2dx.cpp.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.GameServiceLibrary;
import org.cocos2dx.cpp.sdk.MyUtils;

public class GoogleServiceDelegate {
    private Activity mActivity;

    private static final String TAG = "GameService-Delegate";
    /**
     * First-in, first-out list of deferred requests. It is created in initDelegate and emptied by
     * onConnected in the order the requests were offered.
     */
    LinkedList<ConnectCompleteListener> mConnectCompleteListenerQueue;
    private Boolean mWaitConnect = false;

    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInAccount mGoogleSignInAccount;
    private AchievementsClient mAchievementsClient;
    private EventsClient mEventsClient;
    /**
     * Number of consecutive failed silent sign-ins. It is reset to 0 on success and used as the
     * exponent of the retry delay.
     */
    private int retryAttempt = 0;

    /**
     * Pending event increments keyed by event id. Values are summed here until doSendEvents sends
     * them and clears the map.
     */
    private Map<String, Integer> mEventsMap = new HashMap<String, Integer>();

    private static GoogleServiceDelegate instance = null;

    /**
     * A request waiting in the queue until sign-in completes.
     */
    interface ConnectCompleteListener {
        void OnConnectCompleteListener();
    }

    public static GoogleServiceDelegate getInstance() {
        // Created on the first call and then shared by every caller. initDelegate must still be
        // called on it before the request methods are used.
        if (instance == null) {
            instance = new GoogleServiceDelegate();
        }
        return instance;
    }

    public void initDelegate(Activity act) {
        this.mActivity = act;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, options);

        // When an account from an earlier session exists, the clients are created right away, so
        // requests skip the queue and sign-in.
        mGoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(mActivity);
        if (mGoogleSignInAccount != null) {
            mAchievementsClient = Games.getAchievementsClient(mActivity, mGoogleSignInAccount);
            mEventsClient = Games.getEventsClient(mActivity, mGoogleSignInAccount);
        }
        mConnectCompleteListenerQueue = new LinkedList<ConnectCompleteListener>();
    }

    private boolean isSignedIn() {
        // Asks GoogleSignIn for its last account instead of reading mGoogleSignInAccount.
        return GoogleSignIn.getLastSignedInAccount(mActivity) != null;
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        mGoogleSignInAccount = googleSignInAccount;
        // The clients are assigned before the queue is drained, so each replayed request finds
        // them set and runs directly instead of queueing itself again.
        mAchievementsClient = Games.getAchievementsClient(mActivity, googleSignInAccount);
        mEventsClient = Games.getEventsClient(mActivity, mGoogleSignInAccount);

        ConnectCompleteListener listener;
        // Polls until the queue is empty. Each request is posted to the UI thread rather than run
        // inside this loop.
        do {
            listener = mConnectCompleteListenerQueue.poll();
            if(listener != null) {
                // An effectively final copy of the loop variable, so the anonymous Runnable can
                // capture it.
                ConnectCompleteListener finalListener = listener;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finalListener.OnConnectCompleteListener();
                    }
                });
            }
        }while(mConnectCompleteListenerQueue.size() > 0);

    }

    private void onDisconnected() {
        // With the clients null, later requests go back to the queue-and-SignIn path.
        mGoogleSignInAccount = null;
        mAchievementsClient = null;
        mEventsClient = null;
    }

    void SignIn()  {
        MyUtils.i(TAG, "SignIn");
        mWaitConnect = true;
        // If silentSignIn returns a task that has already succeeded, it is handled inline.
        // Otherwise the listener, tied to the activity, handles completion.
        Task<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();
        if (task.isSuccessful()) {
            onConnected(task.getResult());
            retryAttempt = 0;
        } else {
            task.addOnCompleteListener(mActivity, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                    try {
                        if (task.isSuccessful()) {
                            onConnected(task.getResult(ApiException.class));
                            retryAttempt = 0;
                        } else {
                            // Queued requests are not dropped on failure. They stay in the queue
                            // until a later retry reaches onConnected.
                            onDisconnected();
                            retryAttempt++;
                            // retry with exponential backoff, capped at 64 seconds
                            final long delayTime = TimeUnit.SECONDS
                                    .toMillis((long) Math.pow(
                                            2.0, Math.min(
                                                    6, retryAttempt)));
                            // Handler() binds to the current thread's looper. A completion
                            // listener registered with an activity runs on the main thread, so the
                            // retry is posted there.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    SignIn();
                                }
                            }, delayTime);
                        }
                    } catch (ApiException ignored) {
                    }
                    mWaitConnect = false;
                }
            });
        }
    }

    void SignOut() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            MyUtils.d(TAG, "onActivityResult request = " + requestCode + ",response = " + resultCode);
            // 2002 and 2001 are the request codes passed to startActivityForResult by
            // showAchievement and showLeaderboard. The flag passed on is true when the result is
            // RESULT_CANCELED.
            if (requestCode == 2002) {
                GameServiceLibrary.gl_onAchievementShowed(resultCode == Activity.RESULT_CANCELED);
            }
            else if (requestCode == 2001) {
                GameServiceLibrary.gl_onLeaderboardShowed(resultCode == Activity.RESULT_CANCELED);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAchievementInfos() {
        MyUtils.d(TAG, "getAchievementInfos");
        if(mAchievementsClient != null) {
            // load(true) asks for a fresh load instead of cached data.
            mAchievementsClient
                    .load(true)
                    .addOnCompleteListener(new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
                        @Override
                        public void onComplete(@NonNull Task<AnnotatedData<AchievementBuffer>> task) {
                            try {
                                AchievementBuffer achievements = task.getResult(ApiException.class).get();
                                // Builds comma-separated "id|state" pairs, where state is 1 for
                                // unlocked and 0 otherwise. For example, a unlocked and b locked
                                // give "a|1,b|0". No achievements give an empty string.
                                String msg = "";
                                for (int i=0;i<achievements.getCount();i++) {
                                    final Achievement achievement = achievements.get(i);
                                    String achievementId = achievement.getAchievementId();
                                    String unlocked = "0";
                                    if (achievement.getState() == Achievement.STATE_UNLOCKED) {
                                        unlocked = "1";
                                    }
                                    msg += achievementId + "|" + unlocked;
                                    if (i < achievements.getCount()-1) {
                                        msg += ",";
                                    }
                                    MyUtils.d(TAG, "AchievementInfos: " + achievementId + "|" + unlocked);
                                }
                                // The buffer is released after every entry has been read; the
                                // message holds only copied strings.
                                achievements.release();
                                MyUtils.d(TAG, "AchievementInfos-ALL: " + msg);

                                GameServiceLibrary.gl_onAchievementInfosCallback(msg);
                            }
                            catch (ApiException ae) {
                                // When getResult throws an ApiException, a toast is shown and
                                // gl_onAchievementInfosCallback is not called.
                                Toast.makeText(mActivity, "get achievements error: canceled by the user", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
        else {
            // Deferred until sign-in: after onConnected creates the client, this request runs
            // again from the queue. Each call while signed out adds another entry and another
            // SignIn.
            mConnectCompleteListenerQueue.offer(new ConnectCompleteListener() {
                @Override
                public void OnConnectCompleteListener() {
                    getAchievementInfos();
                }
            });
            SignIn();
        }
    }

    public void unlockAchievement(final String achievementId) {
        MyUtils.i(TAG, "unlockAchievement");
        if(mAchievementsClient != null) {
            // unlockImmediate's result is only logged on success. Failures produce no output.
            mAchievementsClient
                    .unlockImmediate(achievementId)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()) {
                                MyUtils.i(TAG, "unlockAchievement success to achievementId:" + achievementId);
                            }
                        }
                    });
        }
        else {
            mConnectCompleteListenerQueue.offer(new ConnectCompleteListener() {
                @Override
                public void OnConnectCompleteListener() {
                    unlockAchievement(achievementId);
                }
            });
            SignIn();
        }
    }

    public void incrementAchievement(final String achievementId,final int step) {
        if(mAchievementsClient != null) {
            // incrementImmediate adds step to the achievement. The task's result says whether this
            // unlocked it, but that value goes no further than the local variable.
            mAchievementsClient
                    .incrementImmediate(achievementId, step)
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                boolean newlyUnlocked = task.getResult().booleanValue();
                            }
                        }
                    });
        }
        else {
            mConnectCompleteListenerQueue.offer(new ConnectCompleteListener() {
                @Override
                public void OnConnectCompleteListener() {
                    incrementAchievement(achievementId, step);
                }
            });
            SignIn();
        }
    }

    public void showAchievement() {
        if (mAchievementsClient != null) {
            // Either path opens the screen with request code 2002, whose result reaches
            // onActivityResult.
            Task<Intent> task = mAchievementsClient.getAchievementsIntent();
            // A task that has already succeeded opens the screen inline. Otherwise the success
            // listener opens it later.
            if (task.isSuccessful()) {
                Log.d(TAG, "showAchievement isSuccessful");
                mActivity.startActivityForResult(task.getResult(), 2002);
            } else {
                task.addOnCompleteListener(new OnCompleteListener<Intent>() {
                    @Override
                    public void onComplete(@NonNull Task<Intent> task) {
                        Log.d(TAG, "showAchievement onComplete");
                    }
                });
                task.addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(final Intent intent) {
                        Log.d(TAG, Thread.currentThread().getName()
                                + ":showAchievement addOnSuccessListener");
                        // Wrapped in runOnUiThread so the screen is started from the UI thread,
                        // whichever thread delivers the success.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, Thread.currentThread().getName()
                                        + ":showAchievement startActivityForResult");
                                mActivity.startActivityForResult(intent, 2002);
                            }
                        });
                    }
                });
                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d(TAG, "showAchievement onFailure:" + e.toString());
                    }
                });
            }
        } else {
            mConnectCompleteListenerQueue.offer(new ConnectCompleteListener() {
                @Override
                public void OnConnectCompleteListener() {
                    showAchievement();
                }
            });
            SignIn();
        }

    }

    /**
     * Uses the GoogleApiClient passed in, not the sign-in clients held here. If an exception is
     * thrown, it is printed, no screen opens and no 2001 result arrives.
     */
    public void showLeaderboard(String lbid, GoogleApiClient googleApiClient) {
        try {
            // An empty id opens via getAllLeaderboardsIntent. Any other id, null included, goes to
            // getLeaderboardIntent for the all-time public scores. Both report back under 2001.
            if (("").equals(lbid)) {
                mActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), 2001);
            }
            else {
                mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(googleApiClient, lbid,
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC), 2001);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendEvents(String eventid, final int value) {
        // Each call adds its value to the pending count for the id. For example, calls for "x"
        // with 1, 2 and 3 before sign-in end up as a single increment("x", 6).
        Integer i = mEventsMap.get(eventid);
        int refCount = 0;
        if(i != null) {
            refCount = i.intValue() + value;
        }
        else {
            refCount = value;
        }
        i = new Integer(refCount);
        mEventsMap.put(eventid, i);

        // With a client, the whole map is sent at once, this id and any other pending ids. Without
        // one, a send is queued for after sign-in; if several are queued, the first sends
        // everything and the rest find an empty map.
        if(mEventsClient != null) {
            doSendEvents();
        }
        else {
            mConnectCompleteListenerQueue.offer(new ConnectCompleteListener() {
                @Override
                public void OnConnectCompleteListener() {
                    doSendEvents();
                }
            });
            SignIn();
        }
    }

    private void doSendEvents() {
        if(mEventsClient == null) {
            return;
        }
        // Each pending id is sent once with its summed value. The map is then cleared, so an id is
        // not sent twice.
        Iterator<String> itr = mEventsMap.keySet().iterator();
        while(itr.hasNext()) {
            String key = itr.next();
            Integer value = mEventsMap.get(key);
            mEventsClient.increment(key, value.intValue());
        }
        mEventsMap.clear();
    }
}
