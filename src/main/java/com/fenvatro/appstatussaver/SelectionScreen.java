/*
 * Home menu activity: each feature button starts its screen and advances one shared tap counter,
 * so an interstitial shows on every fourth counted tap. onCreate checks that a folder grant
 * covering the expected media path is stored; if not, it asks for one through the storage access
 * framework. It also counts launches to offer a rating dialog on the sixth, and loads ads. onStart
 * builds a BillingHelper whose sku-details callbacks fill the price fields shown in the
 * subscription dialog, and whose success callbacks set the subscribed flag and restart through
 * SplashScreen. A picked folder has its permission persisted and its URI saved, and then
 * loadStatuses refreshes the shared statusList.
 */
package com.fenvatro.appstatussaver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import billing.BillingHelper;
import billing.PurchaseInfo;
import billing.PurchaseListener;
import billing.SkuInfo;
import billing.SubscriptionListener;

import model.StatusItem;

import app.statussaver.BillingConfig;
import app.statussaver.BudgetPreferences;
import app.statussaver.StatusSaverStorage;
import app.statussaver.WaPreferences;
import app.statussaver.WhatsAppMedia;

import app.viewbinding.SelectionScreenBinding;

import viewmodel.StatusViewModel;

import ads.AdManager;

import androidx.activity.result.contract.ActivityResultContracts;

import com.fenvatro.appstatussaver.Utills.RadioGridGroup;
import com.fenvatro.appstatussaver.recover.activities.NotificationActivity;
import com.fenvatro.appstatussaver.recover.listener.NotificationListener;
import com.fenvatro.appstatussaver.status.WebviewActivity;
import com.fenvatro.appstatussaver.status.activities.Direct_message;
import com.fenvatro.appstatussaver.status.activities.HomeActivity;
import com.fenvatro.appstatussaver.status.activities.Settings_new;
import com.fenvatro.appstatussaver.status.activities.SplashScreen;
import com.fenvatro.appstatussaver.sticker.MainActivity;
import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StickerPackListActivity2;
import com.onesignal.OneSignal;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class SelectionScreen extends AppCompatActivity {

    /**
     * Registered in onCreate, because the Activity Result API requires registration before the
     * activity reaches STARTED. requestFolderAccess launches it, and results arrive in
     * handleFolderPicked.
     */
    private ActivityResultLauncher<Intent> imagePickerLauncher;
    /**
     * Written by both MyApp.broadcastStatuses and loadStatuses, so whichever finishes last wins.
     */
    public static ArrayList<StatusItem> statusList = new ArrayList<>();

    /**
     * Set on the first back press and cleared 2000 ms later, so only a second press inside that
     * window exits.
     */
    boolean backPressed = false;
    /**
     * A new dialog is built on every showSubscribeDialog call. The purchase success callbacks and
     * onDestroy dismiss it when it is showing.
     */
    private Dialog subscribeDialog;
    BillingHelper purchaseHelper;
    BudgetPreferences subscriptionPrefs;
    /**
     * Null until the billing sku-details callbacks fill them. showSubscribeDialog reads them each
     * time it builds the dialog.
     */
    String weeklyPrice, monthlyPrice, foreverPrice, introPrice;
    SelectionScreenBinding binding;
    AdManager adHelper;
    LinearLayout accessButton, selectionLayout;

    /**
     * Yes opens the notification listener settings and passes this app's listener as
     * "package/class", the same flattened form that isNotificationListenerEnabled parses. The
     * string is passed both directly and wrapped in a bundle under the settings fragment-args
     * keys. No only closes the dialog.
     */
    private AlertDialog buildNotificationAccessDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.notification_listener_service);
        alertDialogBuilder.setMessage(R.string.notification_listener_service_explanation);
        alertDialogBuilder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        Bundle bundle = new Bundle();
                        final String component = getPackageName() + "/" + NotificationListener.class.getName();
                        bundle.putString(":settings:fragment_args_key", component);
                        intent.putExtra(":settings:fragment_args_key", component);
                        intent.putExtra(":settings:show_fragment_args", bundle);
                        startActivity(intent);
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return alertDialogBuilder.create();
    }

    private void requestStorageScopeIfNeeded() {
        String treeUri = WaPreferences.getTreeUri(this);
        // Appending "%2F" lets a tree URI that ends in the folder itself match the trailing-slash
        // path. For example, a grant ending "primary%3AAndroid%2Fmedia" becomes
        // "...Android%2Fmedia%2F" and matches "Android%2Fmedia%2F". A grant on any other folder
        // shows the prompt again on every onCreate.
        if (!(treeUri + "%2F").endsWith(getWhatsAppMediaPath())) {
            // The dialog cannot be cancelled, so its single Allow button, which opens the folder
            // picker, is the only way out.
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.scope_title))
                    .setMessage(getString(R.string.scope_message))
                    .setCancelable(false)
                    .setPositiveButton(R.string.allow_per,
                            (dialog, which) -> {
                                dialog.dismiss();
                                requestFolderAccess();
                            })
                    .create();
            alertDialog.show();
        }
    }

    /**
     * Returns the encoded "Android%2Fmedia%2F" when the Media folder exists under
     * Android/media/com.whatsapp, otherwise the older whatsAppName + "/Media/" path, also encoded.
     * Both the scope check and the picker's initial folder use this value.
     */
    public static String getWhatsAppMediaPath() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + "Android/media/com.whatsapp/"
                + WhatsAppMedia.whatsAppName + File.separator + "Media").isDirectory() ? "Android%2Fmedia%2F" : Uri.encode(WhatsAppMedia.whatsAppName + "/Media/");
    }

    /**
     * Sets introKey before SplashScreen starts, and finish removes this screen so back does not
     * return to it after a purchase.
     */
    private void goToSplash() {
        subscriptionPrefs.setPreference(BillingConfig.introKey, true);
        startActivity(new Intent(getApplicationContext(), SplashScreen.class));
        finish();
    }

    private void setClickListeners() {
        binding.statusScreen.setOnClickListener(this::openHomeActivity);
        binding.btnDirect.setOnClickListener(this::openDirectMessage);
        binding.whatsappWb.setOnClickListener(this::openWebview);
        binding.btnSetting.setOnClickListener(this::openSettings);
        binding.btnPremium.setOnClickListener(this::onSubscribeClick);
        binding.directMessages.setOnClickListener(this::openDirectMessageFromCard);
        binding.buy.setOnClickListener(this::onBuyClick);
        binding.recoveryScreen.setOnClickListener(this::openNotificationScreen);
        binding.stickerModule.setOnClickListener(this::openMainActivity);
        binding.newStickerModule.setOnClickListener(this::openStickerPacks);
    }

    /**
     * Called from onStart, so every start creates a fresh BillingHelper with the same product
     * lists that MyApp uses. Both listeners are attached here, and unlike MyApp's they act on sku
     * details and on new purchases, not on restores.
     */
    private void initPurchaseListeners() {
        ArrayList<String> consumableProductList = new ArrayList<>();
        consumableProductList.add(BillingConfig.removeAdsProductId);

        ArrayList<String> nonConsumableProductList = new ArrayList<>();
        ArrayList<String> subscriptionsList = new ArrayList<>();
        subscriptionsList.add(BillingConfig.weeklySubscriptionId);
        subscriptionsList.add(BillingConfig.monthlySubscriptionId);

        purchaseHelper = new BillingHelper(this, consumableProductList, nonConsumableProductList, subscriptionsList,
                BillingConfig.billingPublicKey, true);
        purchaseHelper.setSubscriptionListener(new SubscriptionListener() {
            @Override
            public void onSkuDetails(Map<String, SkuInfo> skuInfoList) {
                // A failure while reading the map is logged and swallowed, which leaves the price
                // fields as they were.
                try {
                    if (!skuInfoList.isEmpty()) {
                        // The weekly entry supplies both the regular and the intro price, while
                        // the monthly entry supplies only its price. A missing entry leaves that
                        // field unchanged.
                        final SkuInfo weeklySubs = skuInfoList.get(BillingConfig.weeklySubscriptionId);
                        if (weeklySubs != null) {
                            weeklyPrice = weeklySubs.getPrice();
                            introPrice = weeklySubs.getIntroPrice();
                        }
                        final SkuInfo monthlySubs = skuInfoList.get(BillingConfig.monthlySubscriptionId);
                        if (monthlySubs != null) {
                            monthlyPrice = monthlySubs.getPrice();
                        }
                    }
                } catch (Exception exception) {
                    Log.e("Exception ", "is " + exception.getMessage());
                }
            }

            @Override
            public void onSubscriptionSuccess(PurchaseInfo purchaseInfo) {
                Log.e("Subscribe", "yes" + purchaseInfo.getSku());
                if (purchaseInfo.getSku().equals(BillingConfig.weeklySubscriptionId) || purchaseInfo.getSku().equals(BillingConfig.monthlySubscriptionId) || purchaseInfo.getSku().equals(BillingConfig.removeAdsProductId)) {
                    subscriptionPrefs.setPreference(BillingConfig.subscribedKey, true);
                }
                if (subscribeDialog.isShowing()) {
                    subscribeDialog.dismiss();
                }
                goToSplash();
            }

            @Override
            public void onSubscriptionRestored(PurchaseInfo purchaseInfo) {

            }
        });

        purchaseHelper.setPurchaseListener(new PurchaseListener() {
            @Override
            public void onSkuDetails(Map<String, SkuInfo> skuInfoList) {
                try {
                    if (!skuInfoList.isEmpty()) {
                        final SkuInfo weeklySubs = skuInfoList.get(BillingConfig.removeAdsProductId);
                        if (weeklySubs != null) {
                            foreverPrice = weeklySubs.getPrice();
                        }
                    }
                } catch (Exception exception) {
                    Log.e("Exception Purchase", "is " + exception.getMessage());
                }
            }

            @Override
            public void onPurchaseRestored(PurchaseInfo purchaseInfo) {

            }

            @Override
            public void onPurchaseSuccess(PurchaseInfo purchaseInfo) {
                Log.e("Purchase", "yes" + purchaseInfo.getSku());
                if (purchaseInfo.getSku().equals(BillingConfig.removeAdsProductId)) {
                    subscriptionPrefs.setPreference(BillingConfig.subscribedKey, true);
                }
                if (subscribeDialog.isShowing()) {
                    subscribeDialog.dismiss();
                }
                goToSplash();
            }
        });
    }

    /**
     * The secure setting lists enabled listeners as flattened component names joined by ':', for
     * example "a.b/.Listener:c.d/.Other". An empty or missing value gives false, and entries that
     * cannot be parsed are skipped. The match is on package name only, so any listener component
     * of this package counts as enabled.
     */
    private boolean isNotificationListenerEnabled() {
        String packageName = getPackageName();
        String enabledListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(enabledListeners)) {
            final String[] names = enabledListeners.split(":");
            for (String name : names) {
                final ComponentName componentName = ComponentName.unflattenFromString(name);
                if (componentName != null) {
                    if (TextUtils.equals(packageName, componentName.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void openHomeActivity(View view) {
        // The target activity starts before the ad check, so when the interstitial shows it
        // appears over the new screen.
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        {
            // tapCount is one counter shared by every navigation button. Starting from 1,
            // taps raise it to 2, 3 and 4, and the fourth tap sees 4, shows the interstitial and
            // resets it to 1. So an ad appears on every fourth counted tap across all buttons.
            if (StatusSaverStorage.tapCount >= 4) {
                adHelper.showInterstitial();
                StatusSaverStorage.tapCount = 1;
            } else {
                StatusSaverStorage.tapCount++;
            }
        }
    }

    /**
     * Same shared-counter ad logic as openHomeActivity.
     */
    private void openStickerPacks(View view) {
        startActivity(new Intent(getApplicationContext(), StickerPackListActivity2.class));
        {
            if (StatusSaverStorage.tapCount >= 4) {
                adHelper.showInterstitial();
                StatusSaverStorage.tapCount = 1;
            } else {
                StatusSaverStorage.tapCount++;
            }
        }
    }

    private void openDirectMessage(View view) {
        startActivity(new Intent(getApplicationContext(), Direct_message.class));
        {
            if (StatusSaverStorage.tapCount >= 4) {
                adHelper.showInterstitial();
                StatusSaverStorage.tapCount = 1;
            } else {
                StatusSaverStorage.tapCount++;
            }
        }
    }

    private void openWebview(View view) {
        startActivity(new Intent(getApplicationContext(), WebviewActivity.class));
        {
            if (StatusSaverStorage.tapCount >= 4) {
                adHelper.showInterstitial();
                StatusSaverStorage.tapCount = 1;
            } else {
                StatusSaverStorage.tapCount++;
            }
        }
    }

    private void openSettings(View view) {
        startActivity(new Intent(getApplicationContext(), Settings_new.class));
        {
            if (StatusSaverStorage.tapCount >= 4) {
                adHelper.showInterstitial();
                StatusSaverStorage.tapCount = 1;
            } else {
                StatusSaverStorage.tapCount++;
            }
        }
    }

    /**
     * Opens the dialog without touching tapCount, unlike onBuyClick, which opens the same dialog
     * but also counts the tap.
     */
    private void onSubscribeClick(View view) {
        showSubscribeDialog();
    }

    private void openDirectMessageFromCard(View view) {
        startActivity(new Intent(getApplicationContext(), Direct_message.class));
        {
            if (StatusSaverStorage.tapCount >= 4) {
                adHelper.showInterstitial();
                StatusSaverStorage.tapCount = 1;
            } else {
                StatusSaverStorage.tapCount++;
            }
        }
    }

    private void onBuyClick(View view) {
        showSubscribeDialog();
        {
            if (StatusSaverStorage.tapCount >= 4) {
                adHelper.showInterstitial();
                StatusSaverStorage.tapCount = 1;
            } else {
                StatusSaverStorage.tapCount++;
            }
        }
    }

    /**
     * The tap counts toward the interstitial only when listener access is already on. Otherwise
     * the access dialog shows and tapCount stays the same.
     */
    private void openNotificationScreen(View view) {
        if (isNotificationListenerEnabled()) {
            startActivity(new Intent(getApplicationContext(), NotificationActivity.class));
            {
                if (StatusSaverStorage.tapCount >= 4) {
                    adHelper.showInterstitial();
                    StatusSaverStorage.tapCount = 1;
                } else {
                    StatusSaverStorage.tapCount++;
                }
            }
        } else {
            buildNotificationAccessDialog().show();
        }
    }

    private void openMainActivity(View view) {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        {
            if (StatusSaverStorage.tapCount >= 4) {
                adHelper.showInterstitial();
                StatusSaverStorage.tapCount = 1;
            } else {
                StatusSaverStorage.tapCount++;
            }
        }
    }

    /**
     * A cancelled picker or an empty result returns without changes, so the stored tree URI keeps
     * its previous value.
     */
    private void handleFolderPicked(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK || result.getData() == null)
            return;
        Uri uri = result.getData().getData();
        try {
            Log.e("onActivityResult: ", uri.toString() + "");
            // The grant goes to this app's own package first, and then
            // takePersistableUriPermission keeps read and write access across restarts.
            // takePersistableUriPermission throws SecurityException if the picker did not offer a
            // persistable grant. Then the catch below skips both saving the URI and loading
            // statuses.
            grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            final int takeFlags = (Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(uri, takeFlags);
            WaPreferences.setTreeUri(this, uri.toString());
            loadStatuses();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Obtained through getPreferences, so the file is private to this activity and named after its
     * class.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Launch count kept in prefs. It rises on every onCreate, configuration recreations included.
     */
    private int counter;
    AlertDialog rateDialog;
    int requestCode = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SelectionScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setClickListeners();
        requestStorageScopeIfNeeded();
        prefs = getPreferences(Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // commit writes synchronously, so the new count is on disk before the rating check runs.
        counter = prefs.getInt("counter", 0);
        counter++;
        prefsEditor.putInt("counter", counter);
        prefsEditor.commit();

        selectionLayout = findViewById(R.id.selection_layout);
        accessButton = findViewById(R.id.sAccessBtn);

        // Adds an in-app message trigger with key "level" and value 1 for OneSignal to evaluate.
        OneSignal.addTrigger("level", 1);

        // The rating dialog appears only when the count equals exactly 6, so it shows once, on the
        // sixth creation of this activity.
        if (counter == 6) {
            //show rating dialog
            showRateDialog();
        }

        adHelper = new AdManager(this, "HomeActivity");
        adHelper.loadInterstitial();
        adHelper.loadNativeAd(this, binding.parentView);
        // Registration sits at the end of onCreate, which still comes before the scope dialog's
        // Allow button can call requestFolderAccess.
        imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::handleFolderPicked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving its window after the activity is
        // destroyed.
        if (subscribeDialog != null && subscribeDialog.isShowing()) {
            subscribeDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // subscriptionPrefs is created before the helper, because its callbacks write to it.
        subscriptionPrefs = new BudgetPreferences(this);
        initPurchaseListeners();
    }

    /**
     * Builds an open-document-tree intent that starts inside the folder named by
     * getWhatsAppMediaPath. The result goes to handleFolderPicked.
     */
    public void requestFolderAccess() {
        StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        Intent intent;
        String folderRequestPath = getWhatsAppMediaPath();
        String initialFolder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !storageManager.getStorageVolumes().isEmpty()) {
            intent = storageManager.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
            Uri initialUri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
            initialFolder = initialUri.toString().replace("/root/", "/document/") + "%3A" + folderRequestPath;
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            initialFolder = "content://com.android.externalstorage.documents/document/primary%3A" + folderRequestPath;
        }
        // The picker reads EXTRA_INITIAL_URI only from API 26, and on lower versions it opens at
        // its default location.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(initialFolder));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // The persistable and prefix flags ask for a grant that can be kept and that covers
        // documents below the chosen tree. handleFolderPicked relies on that to persist it.
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        imagePickerLauncher.launch(intent);
    }

    /**
     * Builds a full-screen dialog aligned to the bottom with dimming cleared. Its option texts
     * come from the current price fields. Go Pro buys whichever option is checked, skip closes the
     * dialog, and every key is routed through onSubscribeKey.
     */
    public void showSubscribeDialog() {
        subscribeDialog = new Dialog(this, R.style.Theme_Dialog);
        subscribeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subscribeDialog.setCancelable(true);
        subscribeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        subscribeDialog.setContentView(R.layout.dialog_subscribe);
        Window window = subscribeDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        TextView goProText = subscribeDialog.findViewById(R.id.text_view_go_pro);
        TextView skipText = subscribeDialog.findViewById(R.id.skip_textView);
        RadioGridGroup radioGroup = subscribeDialog.findViewById(R.id.options_group);
        RadioButton button1 = subscribeDialog.findViewById(R.id.opt1);
        RadioButton button2 = subscribeDialog.findViewById(R.id.opt2);
        RadioButton button3 = subscribeDialog.findViewById(R.id.opt3);

        button1.setText(getString(R.string.trialperiod) + "\n " + weeklyPrice + " \n " + getString(R.string.per_week));
        button2.setText(getString(R.string.trialperiod) + "\n " + monthlyPrice + " \n " + getString(R.string.per_month));
        button3.setText(foreverPrice + " \n " + getString(R.string.forever_text));
        skipText.setVisibility(View.VISIBLE);
        skipText.setOnClickListener(this::dismissSubscribeDialog);
        goProText.setOnClickListener(view -> {
            onPlanSelected(radioGroup, view);
        });
        subscribeDialog.setOnKeyListener((dialog, keyCode, event) -> {
            return onSubscribeKey(dialog, keyCode, event);
        });
        subscribeDialog.show();
    }

    private void dismissSubscribeDialog(View view) {
        subscribeDialog.dismiss();
    }

    /**
     * opt1 subscribes weekly, opt2 subscribes monthly, and opt3 makes the one-time remove-ads
     * purchase. With no option checked, nothing happens.
     */
    private void onPlanSelected(RadioGridGroup radioGroup, View view) {
        if (R.id.opt1 == radioGroup.getCheckedCheckableImageButtonId()) {
            purchaseHelper.subscribe(this, BillingConfig.weeklySubscriptionId);

        } else if (R.id.opt2 == radioGroup.getCheckedCheckableImageButtonId()) {
            purchaseHelper.subscribe(this, BillingConfig.monthlySubscriptionId);

        } else if (R.id.opt3 == radioGroup.getCheckedCheckableImageButtonId()) {
            purchaseHelper.purchase(this, BillingConfig.removeAdsProductId);
        }
    }

    private boolean onSubscribeKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back closes the dialog. Returning true for every key marks all of them as handled, so
        // the dialog's own default key handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            subscribeDialog.dismiss();
            return true;
        } else
            return true; // pretend we've processed it
    }

    /**
     * Builds the rating dialog from a custom layout; any exception while building or showing it is
     * printed and the dialog is skipped.
     */
    private void showRateDialog() {
        try {
            ViewGroup viewGroup = findViewById(android.R.id.content);

            //then we will inflate the custom alert dialog xml that we created
            View dialogView = LayoutInflater.from(this).inflate(R.layout.rate_dialog, viewGroup, false);


            //Now we need an AlertDialog.Builder object
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            //setting the view of the builder to our custom view that we already inflated
            builder.setView(dialogView);
            dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rateDialog.isShowing()) rateDialog.dismiss();
                }
            });
            RatingBar ratingBar = dialogView.findViewById(R.id.ratingBar);
            Button submit = dialogView.findViewById(R.id.submit_rating);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    float ratingValue = ratingBar.getRating();
                    // Only a full five-star rating opens the store listing. Any lower value, zero
                    // included, shows a thank-you toast and closes the dialog.
                    if (ratingValue == 5.0) {
                        try {
                            // If the https listing cannot be opened, the market-scheme URI is
                            // tried instead; a failure there is caught by the outer try around the
                            // whole builder.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.fenvatro.appstatussaver")));
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.fenvatro.appstatussaver")));
                        }
                        if (rateDialog.isShowing()) rateDialog.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.thanks_feedback), Toast.LENGTH_LONG).show();
                        if (rateDialog.isShowing()) rateDialog.dismiss();
                    }
                }
            });

            rateDialog = builder.create();
            rateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ViewModel is scoped to this activity and observed with its lifecycle, so updates reach
     * statusList only while the activity is at least started.
     */
    public void loadStatuses() {
        StatusViewModel statusViewModel = new ViewModelProvider(this).get(StatusViewModel.class);
        statusViewModel.loadStatuses(this, "com.whatsapp").observe(this, result -> {
            statusList = result;
        });
    }

    @Override
    public void onBackPressed() {
        // The second press within the window calls finishAffinity as well, which closes this
        // activity and the ones below it in the same task.
        if (backPressed) {
            super.onBackPressed();
            finishAffinity();
        } else {
            this.backPressed = true;
            Toast.makeText(this, R.string.pls_back, Toast.LENGTH_SHORT).show();

            // Handler() binds to the calling thread's looper, which is the main thread here, so
            // the reset runs on the UI thread after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2000);
        }
    }
}
