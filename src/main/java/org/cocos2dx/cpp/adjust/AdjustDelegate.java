/*
 * Wraps the Adjust SDK behind a lazily created shared instance. init builds a production config
 * with verbose logging, a start delay, event buffering and background sending, attaches callbacks
 * that only log, and then starts the SDK. It also registers the object for the application's
 * activity lifecycle callbacks, so pause and resume of any activity are forwarded to Adjust. The
 * tracking methods each build an AdjustEvent or AdjustAdRevenue and hand it straight to Adjust.
 * Calling init twice registers the lifecycle callbacks twice, so each pause and resume would then
 * be forwarded twice.
 */
package org.cocos2dx.cpp.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;

public class AdjustDelegate implements Application.ActivityLifecycleCallbacks {
    final String TAG = "AdjustDelegate";

    private static AdjustDelegate instance = null;

    /**
     * Creates the object on the first call; every later call returns that same object.
     */
    public static AdjustDelegate getInstance() {
        if (instance == null) {
            instance = new AdjustDelegate();
        }
        return instance;
    }

    public void init(Application context, String appToken) {
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context, appToken, environment, true);

        // Only lifecycle events that happen after this call are delivered, so an activity that is
        // already resumed gets no onActivityResumed until it pauses and resumes again.
        context.registerActivityLifecycleCallbacks(this);

        // Set log level
        config.setLogLevel(LogLevel.VERBOSE);

        // Delay the start of the SDK
        config.setDelayStart(1);
        // Set event tracking buffering
        config.setEventBufferingEnabled(true);
        // Configure SDK to keep sending in background
        config.setSendInBackground(true);

        // Set callbacks for attribution and events
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.d(TAG, "onAttributionChanged" + attribution);
            }
        });
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                Log.d(TAG, "setOnEventTrackingSucceededListener" + eventSuccessResponseData);

            }
        });

        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                Log.d(TAG, "setOnEventTrackingFailedListener" + eventFailureResponseData);

            }
        });

        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                Log.d(TAG, "setOnSessionTrackingSucceededListener" + sessionSuccessResponseData);

            }
        });

        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                Log.d(TAG, "setOnSessionTrackingFailedListener" + sessionFailureResponseData);

            }
        });
        // Started last: the SDK reads the options above when it starts.
        Adjust.onCreate(config);
    }

    /**
     * The string is passed as the Adjust event token, so it must be a token defined for the app,
     * not a free-form name.
     */
    public void logEventName(String event) {
        AdjustEvent adjustEvent = new AdjustEvent(event);
        Adjust.trackEvent(adjustEvent);
    }

    public void logEventNameValue(String event, int value) {
        AdjustEvent adjustEvent = new AdjustEvent("abc123");
        adjustEvent.addPartnerParameter("name", "value");
        Adjust.trackEvent(adjustEvent);
    }
    /**
     * The revenue is always tagged with the AdMob source, whatever network produced it; amount and
     * currency are passed through unchanged.
     */
    public void trackAdRevenueEvent(double revenue, String currency) {
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
        adjustAdRevenue.setRevenue(revenue, currency);
        Adjust.trackAdRevenue(adjustAdRevenue);
    }

    /**
     * Paired with onActivityResumed so Adjust can tell foreground time from background time.
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Adjust.onPause();
    }
    /**
     * The currency is always USD, so revenue must already be in dollars; the order ID is attached
     * to the event as given.
     */
    public void trackRevenueEvent(String tokenID,double revenue, String orderID) {
        AdjustEvent adjustEvent = new AdjustEvent(tokenID);
        adjustEvent.setRevenue(revenue, "USD");
        adjustEvent.setOrderId(orderID);
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Adjust.onResume();
    }

    /**
     * The remaining lifecycle callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
