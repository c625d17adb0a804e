/*
 * Stand-in for the Google Mobile Ads SDK's AdError (ads are not rebuilt): an error with a code and a message.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The SDK's AdError also offers getCode and getDomain, which this stub does not.
     */
    public String getMessage() {
        return message;
    }
}
