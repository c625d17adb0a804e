/*
 * Stand-in for a Google Mobile Ads internal class under its shrunk name (the ads SDK is not rebuilt
 * and no registry serves it): an enum of ad formats with a lookup by wire code.
 */
package com.google.android.gms.internal.ads;

public enum ml {
    UNSPECIFIED(0),
    BANNER(1),
    INTERSTITIAL(2),
    NATIVE(3),
    REWARDED(4);

    private final int code;

    ml(int code) {
        this.code = code;
    }

    /** The value with that code, or null for an unknown code. */
    public static ml c(int code) {
        for (ml value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
