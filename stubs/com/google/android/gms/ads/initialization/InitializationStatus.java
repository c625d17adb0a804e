/*
 * Stand-in for the Google Mobile Ads SDK's InitializationStatus (ads are not rebuilt): what initialisation reports.
 */
package com.google.android.gms.ads.initialization;

/**
 * This class is empty here, while the SDK's InitializationStatus offers getAdapterStatusMap.
 */
public class InitializationStatus {
}
