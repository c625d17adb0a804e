/*
 * Stand-in for a Google Mobile Ads internal class under its shrunk name (the ads SDK is not rebuilt
 * and no registry serves it): a check whether an int is a known enum code.
 */
package com.google.android.gms.internal.ads;

public interface ld3 {
    boolean y(int code);
}
