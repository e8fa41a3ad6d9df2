/*
 * Stand-in for Play Games' AchievementsClient (com.google.android.gms.games). Achievements are kept
 * in memory for the process, in first-touch order: unlockImmediate(id) unlocks,
 * incrementImmediate(id, steps) adds to the total steps (never unlocking; result false),
 * load(forceReload) lists them all, getAchievementsIntent() gives the achievements screen Intent
 * in a Task completed later on the main looper.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AchievementsClient {
    private static final String TAG = "PlayGames";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private static final Map<String, Integer> sSteps = new LinkedHashMap<>();
    private static final Map<String, Boolean> sUnlocked = new LinkedHashMap<>();

    AchievementsClient() {
    }

    private static void touch(String id) {
        if (!sUnlocked.containsKey(id)) {
            sUnlocked.put(id, false);
            sSteps.put(id, 0);
        }
    }

    public Task<Void> unlockImmediate(String id) {
        synchronized (AchievementsClient.class) {
            touch(id);
            sUnlocked.put(id, true);
        }
        Log.d(TAG, "unlock " + id);
        return Task.forResult(null);
    }

    public Task<Boolean> incrementImmediate(String id, int steps) {
        int total;
        synchronized (AchievementsClient.class) {
            touch(id);
            total = sSteps.get(id) + steps;
            sSteps.put(id, total);
        }
        Log.d(TAG, "increment " + id + " by " + steps + ", total steps " + total);
        // Always false and never unlocks, unlike Play Games, where the result is true when the
        // increment unlocks the achievement.
        return Task.forResult(false);
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> list = new ArrayList<>();
        synchronized (AchievementsClient.class) {
            // Only achievements touched in this process are listed; Play Games lists every
            // achievement defined for the game.
            for (Map.Entry<String, Boolean> e : sUnlocked.entrySet()) {
                list.add(new Achievement(e.getKey(),
                        e.getValue() ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED));
            }
        }
        Log.d(TAG, "load achievements forceReload=" + forceReload + ", count " + list.size());
        return Task.forResult(new AnnotatedData<>(new AchievementBuffer(list)));
    }

    public Task<Intent> getAchievementsIntent() {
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
