/*
 * Stand-in for a Google Mobile Ads internal class under its shrunk name (the ads SDK is not rebuilt
 * and no registry serves it): one listener with the executor it is called on.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class k81<T> {
    public final T a;
    public final Executor b;

    public k81(T listener, Executor executor) {
        this.a = listener;
        this.b = executor;
    }
}
