/*
 * Stand-in for Adjust's log levels (com.adjust.sdk.LogLevel). INFO is the config's level until
 * setLogLevel; SUPRESS is spelled as the SDK spells it.
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, INFO, SUPRESS
}
