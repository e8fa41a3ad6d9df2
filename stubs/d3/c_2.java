/*
 * Stand-in for Play's in-app review ReviewManager (obfuscated name d3.c_2): a() (request the
 * review flow) gives a Task that fails on the main looper, since there is no Play Store here;
 * b(activity, info) (launch the flow) gives a completed Task.
 */
package d3;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class c_2 {
    private static final String TAG = "ReviewManager";

    c_2() {
    }

    public Task<b_2> a() {
        Log.d(TAG, "requestReviewFlow");
        final Task<b_2> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "requestReviewFlow failed: no Play Store here");
                task.setException(new ApiException("In-app review unavailable: no Play Store here"));
            }
        });
        return task;
    }

    public Task<Void> b(Activity activity, b_2 info) {
        Log.d(TAG, "launchReviewFlow " + activity);
        return Task.forResult(null);
    }
}
