/*
 * Stand-in for the Google Mobile Ads SDK's RequestConfiguration (ads are not rebuilt): holds the test device ids.
 */
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    /**
     * The SDK returns these ids from getTestDeviceIds, but this stub only holds them and has no
     * getter.
     */
    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class Builder {
        private List<String> testDeviceIds;

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
