/*
 * Stand-in for Adjust's AdjustEvent (com.adjust.sdk): an event token with optional revenue,
 * currency, order id and partner parameters (kept in the order added).
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    final String eventToken;
    Double revenue;
    String currency;
    String orderId;
    final Map<String, String> partnerParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    @Override
    public String toString() {
        return "AdjustEvent{eventToken=" + eventToken + ", revenue=" + revenue + ", currency=" + currency
                + ", orderId=" + orderId + ", partnerParameters=" + partnerParameters + "}";
    }
}
