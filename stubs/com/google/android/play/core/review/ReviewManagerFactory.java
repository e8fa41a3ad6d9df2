/*
 * Stand-in for Play's in-app review ReviewManagerFactory (com.google.android.play.core.review):
 * create(context) gives a review manager.
 */
package com.google.android.play.core.review;

import android.content.Context;
import android.util.Log;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        Log.d("ReviewManager", "create ReviewManager");
        return new ReviewManager();
    }
}
