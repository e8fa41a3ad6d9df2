/*
 * Stand-in for Adjust's AdjustEventFailure (com.adjust.sdk): response data handed to
 * OnEventTrackingFailedListener; the callers only pass it to the log, so it carries no values.
 */
package com.adjust.sdk;

public class AdjustEventFailure {
}
