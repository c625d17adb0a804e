/*
 * Stand-in for a Google Mobile Ads internal class under its shrunk name (the ads SDK is not rebuilt
 * and no registry serves it): an ad view that has a context.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

public interface yn0 {
    Context getContext();
}
