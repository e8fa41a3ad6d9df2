/*
 * Stand-in for Play's in-app review ReviewManager (com.google.android.play.core.review):
 * requestReviewFlow() gives a Task that fails on the main looper, since there is no Play Store
 * here; launchReviewFlow(activity, info) gives a completed Task.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class ReviewManager {
    private static final String TAG = "ReviewManager";

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        Log.d(TAG, "requestReviewFlow");
        final Task<ReviewInfo> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "requestReviewFlow failed: no Play Store here");
                task.setException(new ApiException("In-app review unavailable: no Play Store here"));
            }
        });
        return task;
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        Log.d(TAG, "launchReviewFlow " + activity);
        return Task.forResult(null);
    }
}
