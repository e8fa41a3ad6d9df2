/*
 * Stand-in for Google Mobile Ads' RequestConfiguration (named v.RequestSettings here): keeps the
 * test device ids given to its Builder.
 */
package v;

import java.util.ArrayList;
import java.util.List;

public class RequestSettings {
    private final List<String> mTestDeviceIds;

    private RequestSettings(List<String> testDeviceIds) {
        mTestDeviceIds = testDeviceIds;
    }

    public List<String> getTestDeviceIds() {
        return mTestDeviceIds;
    }

    public static class Builder {
        private List<String> mTestDeviceIds = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            mTestDeviceIds = new ArrayList<>(testDeviceIds);
            return this;
        }

        public RequestSettings build() {
            return new RequestSettings(mTestDeviceIds);
        }
    }
}
