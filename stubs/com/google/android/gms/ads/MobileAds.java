/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds (ads are not rebuilt): initialisation completes at once; its
 * failLoads call, for tests, makes every later load fail with that error until it is given null.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.function.Consumer;

public class MobileAds {
    private static LoadAdError loadError;
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialize(context, status -> { });
    }

    /**
     * This completes on the next main-loop turn with an empty status, while the SDK's status
     * reports each adapter's state.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** For tests: the error every load reports from now on, or null for loads that succeed. */
    public static void failLoads(LoadAdError error) {
        loadError = error;
    }

    /** Runs the load's outcome on the main thread, as the SDK calls back: the error, or null. */
    public static void complete(Consumer<LoadAdError> outcome) {
        LoadAdError error = loadError;
        new Handler(Looper.getMainLooper()).post(() -> outcome.accept(error));
    }
}
