/*
 * Stand-in for Google Play services' ApiException (com.google.android.gms.common.api): the checked
 * exception a failed Task carries, as read with Task.getResult(ApiException.class).
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
