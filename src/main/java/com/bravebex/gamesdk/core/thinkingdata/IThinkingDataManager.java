/*
 * Contract for an analytics back end: one-time setup with app id, server URL and debug flag, then
 * named events and string properties.
 */
package com.bravebex.gamesdk.core.thinkingdata;

import android.app.Activity;
import android.os.Bundle;

public interface IThinkingDataManager {
    void init(Activity act, String appId, String serverUrl, boolean isDebug);
    void logEvent(String eventName);
    void logEvent(String eventName, Bundle params);
    void setUserProperty(String name, String property);
    void setPublicProperty(String name, String property);
}
