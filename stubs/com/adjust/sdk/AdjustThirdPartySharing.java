/*
 * Stand-in for Adjust's AdjustThirdPartySharing (com.adjust.sdk): the enabled flag (null leaves
 * it unchanged) and the granular options per partner, kept in the order added.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustThirdPartySharing {
    final Boolean isEnabled;
    final Map<String, Map<String, String>> granularOptions = new LinkedHashMap<>();

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void addGranularOption(String partnerName, String key, String value) {
        granularOptions.computeIfAbsent(partnerName, p -> new LinkedHashMap<>()).put(key, value);
    }

    @Override
    public String toString() {
        return "AdjustThirdPartySharing{isEnabled=" + isEnabled + ", granularOptions=" + granularOptions + "}";
    }
}
