package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.fenvatro.appstatussaver.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

import app.statussaver.BillingConfig;
import app.statussaver.BudgetPreferences;

/**
 * Loads and shows ads unless the user is subscribed; every entry point checks the subscription
 * preference first.
 */
public class AdManager {

    private Context context;
    private InterstitialAd interstitialAd;
    private String adUnitId;
    BudgetPreferences entitlements;
    private AdFreeChecker adFreeChecker;
    private boolean adsEnabled;
    private boolean adLoaded = false;
    private boolean adShown = false;
    private boolean nativeAdLoaded = false;
    private boolean bannerLoaded = false;

    public AdManager(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        adFreeChecker = new AdFreeChecker(this.context);
        entitlements = new BudgetPreferences(context);
    }

    public void loadBanner(Activity activity) {
        if (!entitlements.getPreference(BillingConfig.subscribedKey)) {
            // The activity layout must contain R.id.adView.
            AdView adView = activity.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    public void loadInterstitial() {
        // Only interstitials also honour the ad-free window; banner and native loads check the
        // subscription alone.
        adsEnabled = adFreeChecker.refreshAdsEnabled();
        if (!entitlements.getPreference(BillingConfig.subscribedKey) && adsEnabled) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, context.getString(R.string.admob_interstital), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e("TAG", loadAdError.getMessage());
                    // Cleared so the next showInterstitial call retries the load.
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    Log.e("TAG", "onAdLoaded");
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.e("TAG", "The ad was dismissed.");
                            // Reloads after dismissal so a later show call has an ad ready.
                            loadInterstitial();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.e("TAG", "The ad failed to show." + adError.getMessage());
                        }
                    });
                }
            });
        }
    }

    public void loadNativeAd(Activity activity, TemplateView template) {
        if (!entitlements.getPreference(BillingConfig.subscribedKey)) {
            AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(R.string.native_ad_unit_id))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            Log.e("Native", "yes");
                            // The template stays hidden unless an ad loads; the failure callback
                            // below sets it GONE.
                            template.setVisibility(View.VISIBLE);
                            template.setNativeAd(nativeAd);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            template.setVisibility(View.GONE);
                            // Handle the failure by logging, altering the UI, and so on.
                            Log.e("Native", "Error " + loadAdError.getMessage());
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.e("Native", "yes");
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showInterstitial() {
        if (interstitialAd == null) {
            // The show below runs only if an ad was already cached; this load fills interstitialAd
            // through its callback.
            loadInterstitial();
        }

        // The subscription is rechecked because an ad cached before subscribing would otherwise
        // still show.
        if (interstitialAd != null && !entitlements.getPreference(BillingConfig.subscribedKey)) {
            // Requires the context passed to the constructor to be an Activity.
            interstitialAd.show((Activity) context);
            adShown = true;
        }
    }
}
