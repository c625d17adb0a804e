/*
 * Stand-in for a Google Mobile Ads internal class under its shrunk name (the ads SDK is not rebuilt
 * and no registry serves it): the ad web view that messages come from.
 */
package com.google.android.gms.internal.ads;

public interface vm0 extends yn0 {
}
