/*
 * Stand-in for Adjust's AdjustEventSuccess (com.adjust.sdk): response data handed to
 * OnEventTrackingSucceededListener; the callers only pass it to the log, so it carries no values.
 */
package com.adjust.sdk;

public class AdjustEventSuccess {
}
