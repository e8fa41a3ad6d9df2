/*
 * Implements IAttrManager by forwarding setup, events and revenue to k5.a_2, and mirroring
 * attribution results and events to FirebaseSdk. initialize(Activity, ...) builds a c_2 from the
 * key and secret and hands onAttributionReceived to it through c_2.d before passing it to a_2.j.
 * The attribution callback saves network and campaign through BaseSdk and logs a Firebase event.
 * excludedCountries is read only inside initialize, so it must be filled before that call to have
 * any effect.
 */
package com.bravebex.gamesdk.attribution.singularadapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.bravebex.gamesdk.core.attribution.IAttrManager;
import com.bravebex.gamesdk.core.base.BaseSdk;
import com.bravebex.gamesdk.core.firebase.FirebaseSdk;

import attrsupport.CountrySet;
import attrsupport.SingularAttrManagerHolder;

import java.util.HashMap;
import java.util.Map;

import k5.c_2;

import org.json.JSONException;
import org.json.JSONObject;

public class SingularAttrManager implements IAttrManager {
    /**
     * Static and shared. In initialize, the device locale's country code is checked against it,
     * and a match calls a_2.l(false).
     */
    public static final CountrySet excludedCountries = new CountrySet();

    /**
     * Returns the static instance held by SingularAttrManagerHolder.
     */
    public static SingularAttrManager getInstance() {
        return SingularAttrManagerHolder.instance;
    }

    /**
     * A missing, null or empty "network" or "campaign_name" value is stored as "unknown". The
     * Firebase bundle, though, uses raw toString values and leaves out null ones. Example:
     * {"network": ""} stores attr_network "unknown" but sends network "" and user_channel "".
     */
    public final void onAttributionReceived(Map attributionData) {
        Log.d("AttrSDK-Singular", "initialize: The attributionData is " + attributionData);
        String attrNetwork = "unknown";
        if (attributionData != null && attributionData.containsKey("network")) {
            Object networkObj = attributionData.get("network");
            if (networkObj != null) {
                String network = networkObj.toString();
                if (!network.isEmpty()) {
                    attrNetwork = network;
                }
            }
        }
        BaseSdk.setStringForKey("attr_network", attrNetwork);

        String attrCampaign = "unknown";
        if (attributionData != null && attributionData.containsKey("campaign_name")) {
            Object campaignObj = attributionData.get("campaign_name");
            if (campaignObj != null) {
                String campaign = campaignObj.toString();
                if (!campaign.isEmpty()) {
                    attrCampaign = campaign;
                }
            }
        }

        BaseSdk.setStringForKey("attr_campaign", attrCampaign);
        Bundle attrBundle = new Bundle();
        // Only non-null values reach Firebase. The user property user_channel is set from the same
        // network value that goes into the bundle.
        if (attributionData != null) {
            if (attributionData.get("network") != null) {
                FirebaseSdk.setUserProperty("user_channel", attributionData.get("network").toString());
                attrBundle.putString("network", attributionData.get("network").toString());
            }
            if (attributionData.get("campaign_name") != null) {
                attrBundle.putString("campaign", attributionData.get("campaign_name").toString());
            }

        }
        // "traffic" is logged whenever either key has a value, even an empty one. Otherwise
        // "traffic_empty" is logged.
        if (!attrBundle.isEmpty()) {
            FirebaseSdk.logEvent("traffic", attrBundle);
        } else {
            Log.d("AttrSDK-Singular", "initialize: attribution is empty!");
            FirebaseSdk.logEvent("traffic_empty");
        }
    }

    /**
     * This overload only logs an error and sets nothing up; callers need the Activity overload.
     */
    @Override
    public void initialize(Application application, String api_key, String api_secret, boolean detailed_log) {
        Log.e("AttrSDK-Singular", "initialize: Singular AttrManager doesn't support this initialize method, use the other initialize method instead.");
    }

    @Override
    public void initialize(Activity activity, String api_key, String api_secret) {
        Log.d("AttrSDK-Singular", "initialize: start to initialize singular!");
        // Built from the key and secret passed to this call.
        c_2 singularConfig = new c_2(api_key, api_secret);
        if (BaseSdk.isNeedShowLog()) {
            singularConfig.c().b(1);
        }

        // The callback is attached before the object is handed to a_2.j.
        singularConfig.d(this::onAttributionReceived);

        k5.a_2.j(activity, singularConfig);

        // Uses the country code of the resources configuration's locale, such as "US".
        // a_2.l(false) runs after a_2.j, and only on a match.
        if (excludedCountries.contains(activity.getResources().getConfiguration().locale.getCountry())) {
            k5.a_2.l(false);
        }
    }

    /**
     * Sends the name to a_2.f and logs it to Firebase without parameters; null or empty names are
     * not filtered here.
     */
    @Override
    public void trackEvent(String name) {
        k5.a_2.f(name);
        FirebaseSdk.logEvent(name);
    }

    @Override
    public void trackEvent(String name, HashMap<String, Object> values) {
        // A null or empty name, or null or empty values, drops the event entirely: nothing reaches
        // a_2 or Firebase.
        if (name == null || name.isEmpty() || values == null || values.isEmpty()) {
            Log.w("AttrSDK-Singular", "trackEvent: Event name or event values are empty");
            return;
        }
        JSONObject jsonData = new JSONObject();
        for (Object o : values.entrySet()) {
            Map.Entry<?, ?> pair = (Map.Entry<?, ?>) o;
            try {
                // JSONObject.put throws for a null key or a non-finite number such as Double.NaN.
                // That entry is logged and skipped, and the rest are still sent.
                jsonData.put((String) pair.getKey(), pair.getValue());
            } catch (JSONException e) {
                Log.e("AttrSDK-Singular", "trackEvent: Unable to put key " + pair.getKey(), e);
            }
        }
        k5.a_2.h(name, jsonData);

        Bundle firebaseBundle = new Bundle();
        // Each value goes in with its matching Bundle type, other non-null types become their
        // toString text, and null values are left out. Example: {"level": 3, "win": true, "tag":
        // null} gives int level 3 and boolean win true, with no tag; a Short 5 would become the
        // string "5".
        for (Object o : values.entrySet()) {
            Map.Entry pair = (Map.Entry) o;
            String key = (String) pair.getKey();
            Object value = pair.getValue();
            if (value instanceof String) {
                firebaseBundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                firebaseBundle.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                firebaseBundle.putDouble(key, (Double) value);
            } else if (value instanceof Float) {
                firebaseBundle.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                firebaseBundle.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                firebaseBundle.putBoolean(key, (Boolean) value);
            } else if (value != null) {
                firebaseBundle.putString(key, value.toString());
            }
        }
        FirebaseSdk.logEvent(name, firebaseBundle);
    }


    @Override
    public void trackAdRevenue(String medication, String adFormat, String currencyCode, String adUnitId, double adRevenue, String networkName) {
        // The branch depends only on adFormat: "admob" in any letter case, such as "AdMob", uses
        // "Admob" with networkName. Any other value uses "AppLovin" with the fixed "USD". A null
        // adFormat throws NullPointerException here.
        if(adFormat.equalsIgnoreCase("admob"))
        {
            k5.a_2.a(new k5.b_2("Admob",networkName,adRevenue));
        }else
        {
            k5.a_2.a(new k5.b_2("AppLovin","USD",adRevenue));
        }
    }

    /**
     * Logs a warning, then passes the currency and price to a_2.m.
     */
    @Override
    public void trackPurchaseRevenue(double price, String currencyCode) {
        Log.w("AttrSDK-Singular", "trackPurchaseRevenue: Recommend to track iap revenue by the other trackPurchaseRevenue method");
        k5.a_2.m(currencyCode, price);
    }

    /**
     * Passes the currency, price and iapRequestResult unchanged to a_2.n.
     */
    @Override
    public void trackPurchaseRevenue(double price, String currencyCode, Object iapRequestResult) {
        k5.a_2.n(currencyCode, price, iapRequestResult);
    }

}
