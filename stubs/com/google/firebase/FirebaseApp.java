/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase): the default app, created once by
 * initializeApp and holding the application context; getApps lists it once it exists.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final String TAG = "FirebaseApp";
    private static FirebaseApp sDefaultApp = null;

    private final Context mApplicationContext;

    private FirebaseApp(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefaultApp == null) {
            // Always creates the app here, while the real initializeApp reads FirebaseOptions from
            // resources and returns null when none are found.
            sDefaultApp = new FirebaseApp(context.getApplicationContext());
            Log.i(TAG, "initializeApp " + context.getPackageName());
        }
        return sDefaultApp;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<>();
        if (sDefaultApp != null) {
            apps.add(sDefaultApp);
        }
        return apps;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return sDefaultApp;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }
}
