/*
 * Stand-in for Play Games' AnnotatedData (com.google.android.gms.games): wraps a loaded result,
 * get() gives it.
 */
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T mData;

    AnnotatedData(T data) {
        mData = data;
    }

    public T get() {
        return mData;
    }
}
