/*
 * Stand-in for a Google Mobile Ads internal class under its shrunk name (the ads SDK is not rebuilt
 * and no registry serves it): a handler of a message that an ad view sends,
 * with its parameters.
 */
package com.google.android.gms.internal.ads;

import java.util.Map;

public interface c10<T> {
    void a(T view, Map<String, String> params);
}
