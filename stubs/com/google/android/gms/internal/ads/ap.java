/*
 * Stand-in for a Google Mobile Ads internal class under its shrunk name (the ads SDK is not rebuilt
 * and no registry serves it): a listener told when an ad event happens.
 */
package com.google.android.gms.internal.ads;

public interface ap {
    void r0();
}
