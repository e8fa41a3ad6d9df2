/*
 * Stand-in for Google Mobile Ads' InitializationStatus: handed to the completion listener; the
 * game reads nothing from it.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
