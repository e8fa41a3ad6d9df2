/*
 * Stand-in for Adjust's AdjustAttribution (com.adjust.sdk): response data handed to
 * OnAttributionChangedListener; the callers only pass it to the log, so it carries no values.
 */
package com.adjust.sdk;

public class AdjustAttribution {
}
