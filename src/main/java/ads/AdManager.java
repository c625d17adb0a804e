package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.fenvatro.appstatussaver.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import r8.c_2;
import r8.e_2;
import r8.f_2;
import r8.k_2;
import r8.l_2;

import app.statussaver.BillingConfig;
import app.statussaver.BudgetPreferences;

/**
 * Loads and shows ads unless the user is subscribed; every entry point checks the subscription
 * preference first.
 */
public class AdManager {

    private Context context;
    private a9.a_2 interstitialAd;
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
            f_2 adRequest = new f_2.a_2().c();
            adView.b(adRequest);
        }
    }

    public void loadInterstitial() {
        // Only interstitials also honour the ad-free window; banner and native loads check the
        // subscription alone.
        adsEnabled = adFreeChecker.refreshAdsEnabled();
        if (!entitlements.getPreference(BillingConfig.subscribedKey) && adsEnabled) {
            f_2 adRequest = new f_2.a_2().c();
            a9.a_2.a(context, context.getString(R.string.admob_interstital), adRequest, new a9.b_2() {
                @Override
                public void a(l_2 loadAdError) {
                    Log.e("TAG", loadAdError.c());
                    // Cleared so the next showInterstitial call retries the load.
                    interstitialAd = null;
                }

                @Override
                public void b(a9.a_2 ad) {
                    interstitialAd = ad;
                    Log.e("TAG", "onAdLoaded");
                    interstitialAd.b(new k_2() {
                        @Override
                        public void a() {
                            Log.e("TAG", "The ad was dismissed.");
                            // Reloads after dismissal so a later show call has an ad ready.
                            loadInterstitial();
                        }

                        @Override
                        public void b(r8.a_2 adError) {
                            Log.e("TAG", "The ad failed to show." + adError.c());
                        }
                    });
                }
            });
        }
    }

    public void loadNativeAd(Activity activity, TemplateView template) {
        if (!entitlements.getPreference(BillingConfig.subscribedKey)) {
            e_2 adLoader = new e_2.a_2(activity, activity.getString(R.string.native_ad_unit_id))
                    .c(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            Log.e("Native", "yes");
                            // The template stays hidden unless an ad loads; the failure callback
                            // below sets it GONE.
                            template.setVisibility(View.VISIBLE);
                            template.setNativeAd(nativeAd);
                        }
                    })
                    .e(new c_2() {
                        @Override
                        public void l(l_2 loadAdError) {
                            super.l(loadAdError);
                            template.setVisibility(View.GONE);
                            // Handle the failure by logging, altering the UI, and so on.
                            Log.e("Native", "Error " + loadAdError.c());
                        }

                        @Override
                        public void o() {
                            super.o();
                            Log.e("Native", "yes");
                        }
                    })
                    .a();
            adLoader.a(new f_2.a_2().c());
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
            interstitialAd.d((Activity) context);
            adShown = true;
        }
    }
}
