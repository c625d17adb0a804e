/*
 * Stand-in for a Google Mobile Ads internal class under its shrunk name (the ads SDK is not rebuilt
 * and no registry serves it): the table of ad view message handlers.
 */
package com.google.android.gms.internal.ads;

public final class b10 {
    public static final c10<vm0> a = o00.a;

    private b10() {
    }
}
