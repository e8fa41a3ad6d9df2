/*
 * Stand-in for Adjust's AdjustSessionSuccess (com.adjust.sdk): response data handed to
 * OnSessionTrackingSucceededListener; the callers only pass it to the log, so it carries no values.
 */
package com.adjust.sdk;

public class AdjustSessionSuccess {
}
