/*
 * Stand-in for Adjust's AdjustSessionFailure (com.adjust.sdk): response data handed to
 * OnSessionTrackingFailedListener; the callers only pass it to the log, so it carries no values.
 */
package com.adjust.sdk;

public class AdjustSessionFailure {
}
