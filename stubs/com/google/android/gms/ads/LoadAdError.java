/*
 * Stand-in for the Google Mobile Ads SDK's LoadAdError (ads are not rebuilt): the error a failed load reports.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
