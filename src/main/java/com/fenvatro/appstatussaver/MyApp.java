/*
 * Application class that sets up billing restore handling, push messaging, a notification channel,
 * ads and the default Realm database when the process starts, and preloads statuses for the intro
 * screen. onCreate first resets the stored subscribed flag to false, and billing restore callbacks
 * set it back to true when an owned weekly or monthly subscription or the remove-ads product is
 * reported. The class also registers itself for activity lifecycle callbacks. When the intro
 * activity is created, it observes that activity's StatusViewModel, copies each result into
 * SelectionScreen.statusList and announces it with an app-internal broadcast.
 */
package com.fenvatro.appstatussaver;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import billing.BillingHelper;
import billing.PurchaseInfo;
import billing.PurchaseListener;
import billing.SkuInfo;
import billing.SubscriptionListener;

import com.onesignal.OneSignal;

import init.AppInitializer;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import utils.SaveResultKeys;

import app.statussaver.BillingConfig;
import app.statussaver.BudgetPreferences;

import viewmodel.StatusViewModel;

public class MyApp extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Filled from the app_name string resource in onCreate; it holds the empty string until then.
     */
    public static String appName = "";
    /**
     * Set to true by the first status result delivered to broadcastStatuses; nothing shown here
     * sets it back to false.
     */
    public static boolean dataReady = false;
    private BudgetPreferences prefs;

    /**
     * Builds a BillingHelper with the remove-ads id as the only consumable, no non-consumables,
     * and the weekly and monthly ids as subscriptions. Only the restore callbacks do any work
     * here, so at startup this helper can only turn the subscribed flag on, never off.
     */
    private void setupBilling() {
        ArrayList<String> consumableProductList = new ArrayList<>();
        consumableProductList.add(BillingConfig.removeAdsProductId);

        ArrayList<String> nonConsumableProductList = new ArrayList<>();
        ArrayList<String> subscriptionsList = new ArrayList<>();
        subscriptionsList.add(BillingConfig.weeklySubscriptionId);
        subscriptionsList.add(BillingConfig.monthlySubscriptionId);

        BillingHelper purchaseHelper = new BillingHelper(this, consumableProductList, nonConsumableProductList,
                subscriptionsList, BillingConfig.billingPublicKey, true);
        purchaseHelper.setSubscriptionListener(new SubscriptionListener() {
            @Override
            public void onSkuDetails(Map<String, SkuInfo> skuInfoList) {

            }

            @Override
            public void onSubscriptionSuccess(PurchaseInfo purchaseInfo) {

            }

            @Override
            public void onSubscriptionRestored(PurchaseInfo purchaseInfo) {
                Log.e("Subscribe", "yes" + purchaseInfo.getSku());
                // A restored subscription with any of the three ids, the remove-ads id included,
                // marks the user as subscribed; any other sku leaves the flag as onCreate reset
                // it.
                if (purchaseInfo.getSku().equals(BillingConfig.weeklySubscriptionId) || purchaseInfo.getSku().equals(BillingConfig.monthlySubscriptionId) || purchaseInfo.getSku().equals(BillingConfig.removeAdsProductId)) {
                    prefs.setPreference(BillingConfig.subscribedKey, true);
                }
            }
        });
        purchaseHelper.setPurchaseListener(new PurchaseListener() {
            @Override
            public void onSkuDetails(Map<String, SkuInfo> skuInfoList) {

            }

            @Override
            public void onPurchaseRestored(PurchaseInfo purchaseInfo) {
                Log.e("Purchase", "yes" + purchaseInfo.getSku());
                // Purchase restores count only for the remove-ads product.
                if (purchaseInfo.getSku().equals(BillingConfig.removeAdsProductId)) {
                    prefs.setPreference(BillingConfig.subscribedKey, true);
                }
            }

            @Override
            public void onPurchaseSuccess(PurchaseInfo purchaseInfo) {

            }
        });
    }

    /**
     * Runs once for every value the observer in onActivityCreated receives, so each new result
     * replaces the shared static list and sends the broadcast again. setPackage limits delivery to
     * receivers inside this app, and receivers registered for the "msg" action can read the "done"
     * extra as the cue to read statusList.
     */
    private void broadcastStatuses(ArrayList statuses) {

        SelectionScreen.statusList = statuses;
        dataReady = true;
        Intent intent = new Intent("msg");
        intent.setPackage(getPackageName());
        intent.putExtra("message", "done");
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // prefs must exist before setupBilling, because the restore listeners write through it.
        prefs = new BudgetPreferences(this);
        // Resetting on every launch means the subscribed state lasts only as long as the billing
        // restore callbacks keep confirming it.
        prefs.setPreference(BillingConfig.subscribedKey, false);
        setupBilling();
        // A VmPolicy built with no detect calls replaces any earlier VM policy with one that
        // reports nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Enable verbose OneSignal logging to debug issues if needed.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        // From here on, onActivityCreated below runs for every activity created in this process.
        registerActivityLifecycleCallbacks(this);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        appName = getString(R.string.app_name);

        // Declare the NotificationChannel for devices with android API 26 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id of the channel.
            String id = getString(R.string.app_name);

            // The user-visible name of the channel.
            CharSequence name = getString(R.string.app_name);

            // The user-visible description of the channel.
            String description = getString(R.string.app_name);

            // The channel id, its visible name and its description are all the app_name string, so
            // notifications must post to a channel id equal to that string.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(id, name, importance);

            // Configure the notification channel.
            channel.setDescription(description);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        AppInitializer.init(this);

        MobileAds.initialize(this);

        // Register the test device ID.
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Collections.singletonList("YOUR_TEST_DEVICE_ID"))
                        .build());

        // Realm.init must run before the default configuration is set and before any Realm
        // instance is opened.
        Realm.init(this);
        // With schemaVersion 0 and deleteRealmIfMigrationNeeded, a changed schema deletes the
        // stored file instead of migrating it. allowWritesOnUiThread lets main-thread transactions
        // go through.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name(SaveResultKeys.realmName)
                .schemaVersion(0L)
                .allowWritesOnUiThread(true)
                .deleteRealmIfMigrationNeeded()
                .build());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The match is on the fully qualified class name as a string, so moving or renaming the
        // intro activity stops this preload without any compile error.
        if (activity.getClass().getName().equals("com.fenvatro.appstatussaver.ActivityFirstIntro")) {
            // The cast relies on the intro activity being a ViewModelStoreOwner, and the ViewModel
            // is scoped to that activity's store.
            StatusViewModel statusViewModel = new ViewModelProvider((ViewModelStoreOwner) activity).get(StatusViewModel.class);
            // observeForever has no lifecycle owner, so the application keeps receiving every
            // later emission of this LiveData after the intro activity is gone.
            statusViewModel.loadStatuses(this, "com.whatsapp").observeForever(this::broadcastStatuses);
        }
    }

    /**
     * The remaining callbacks are required by ActivityLifecycleCallbacks and do nothing.
     */
    @Override
    public void onActivityStarted(Activity activity) {

    }


    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
