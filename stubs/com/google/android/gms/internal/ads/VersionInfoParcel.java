/*
 * Stand-in for a Google Mobile Ads internal class under its shrunk name (the ads SDK is not rebuilt
 * and no registry serves it): the version an ad view reports; f is sent as
 * the user agent.
 */
package com.google.android.gms.internal.ads;

public class VersionInfoParcel {
    public final String f;

    public VersionInfoParcel(String f) {
        this.f = f;
    }
}
