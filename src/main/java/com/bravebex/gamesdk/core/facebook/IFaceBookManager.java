/*
 * Contract that the reflectively loaded implementation meets: setup from an activity and debug
 * flag, and event logging with optional Bundle parameters.
 */
package com.bravebex.gamesdk.core.facebook;

import android.app.Activity;
import android.os.Bundle;

public interface IFaceBookManager {
    void init(Activity activity, boolean debug);
    void logEvent(String eventName) ;

    void logEvent(String eventName, Bundle bundle);
}
