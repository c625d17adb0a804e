/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (ads are not rebuilt): a request with no targeting; no
 * network: every load that takes it completes on this device.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
