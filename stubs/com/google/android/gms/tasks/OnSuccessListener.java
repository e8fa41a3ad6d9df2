/* Stand-in for Google Play services' Task API (com.google.android.gms.tasks). */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
