/*
 * Loads a Facebook manager by reflection, so this module works whether or not the implementation
 * class is on the classpath. It calls that class's static getInstance and returns the result, or
 * null on any caught failure.
 */
package com.bravebex.gamesdk.core.facebook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public class FaceBookManagerFactory {
    private static final String TAG = "FBManagerFactory";

    public static IFaceBookManager getFBManager() {
        final String managerClass = "com.bravebex.gamesdk.facebook.FaceBookManager";

        IFaceBookManager manager = null;

        try {
            Class<?> clazz = Class.forName(managerClass);
            // Passing null as the receiver works only because getInstance is static and takes no
            // arguments.
            manager = (IFaceBookManager) clazz.getDeclaredMethod("getInstance").invoke(null, (Object[]) null);
        } catch (ClassNotFoundException e) {
            // A missing class is logged at debug level; the other failures are logged at error
            // level with the exception.
            Log.d(TAG, "Class not found: " + managerClass);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "Failed to load FaceBook Manager from class: " + managerClass, e);
        }

        if (manager == null) {
            Log.e(TAG, "getFBManager: getFBManager not found");
        }

        return manager;
    }
}
