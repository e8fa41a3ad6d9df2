/*
 * Stand-in for Play Games' AchievementsClient (obfuscated name b2.a_2). Achievements are kept in
 * memory for the process, in first-touch order: h(id) unlocks, a(id, steps) adds to the total
 * steps (never unlocking; result false), b(forceReload) lists them all, c() gives the
 * achievements screen Intent in a Task completed later on the main looper.
 */
package b2;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class a_2 {
    private static final String TAG = "PlayGames";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private static final Map<String, Integer> sSteps = new LinkedHashMap<>();
    private static final Map<String, Boolean> sUnlocked = new LinkedHashMap<>();

    a_2() {
    }

    private static void touch(String id) {
        if (!sUnlocked.containsKey(id)) {
            sUnlocked.put(id, false);
            sSteps.put(id, 0);
        }
    }

    public Task<Void> h(String id) {
        synchronized (a_2.class) {
            touch(id);
            sUnlocked.put(id, true);
        }
        Log.d(TAG, "unlock " + id);
        return Task.forResult(null);
    }

    public Task<Boolean> a(String id, int steps) {
        int total;
        synchronized (a_2.class) {
            touch(id);
            total = sSteps.get(id) + steps;
            sSteps.put(id, total);
        }
        Log.d(TAG, "increment " + id + " by " + steps + ", total steps " + total);
        return Task.forResult(false);
    }

    public Task<b_2<c2.b_2>> b(boolean forceReload) {
        List<c2.a_2> list = new ArrayList<>();
        synchronized (a_2.class) {
            for (Map.Entry<String, Boolean> e : sUnlocked.entrySet()) {
                list.add(new c2.a_2(e.getKey(),
                        e.getValue() ? c2.a_2.STATE_UNLOCKED : c2.a_2.STATE_REVEALED));
            }
        }
        Log.d(TAG, "load achievements forceReload=" + forceReload + ", count " + list.size());
        return Task.forResult(new b_2<>(new c2.b_2(list)));
    }

    public Task<Intent> c() {
        Log.d(TAG, "getAchievementsIntent");
        final Task<Intent> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.setResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
            }
        });
        return task;
    }
}
