/*
 * Stand-in for a Google Mobile Ads internal class under its shrunk name (the ads SDK is not rebuilt
 * and no registry serves it): an ad view that knows the version it reports when
 * it pings.
 */
package com.google.android.gms.internal.ads;

public interface go0 {
    VersionInfoParcel r();
}
