/*
 * Runs a first-launch intro: a two-slide pager with dot indicators, then a subscription dialog
 * offering weekly, monthly or one-time plans before handing over to the splash screen. onCreate
 * checks a first-run flag and sends a returning user straight to the splash screen. The slides
 * carry switches that either request storage permissions or launch a document-tree picker, whose
 * chosen tree URI is kept with a persistable grant. Billing is set up in onStart, and its
 * listeners fill the price fields that showSubscribeDialog later writes into the plan buttons. A
 * successful purchase, a subscription or a skip in the dialog all end in finishIntro, which clears
 * the first-run flag, starts the splash screen and closes this activity.
 */
package com.fenvatro.appstatussaver;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.statussaver.BillingConfig;
import app.statussaver.BudgetPreferences;
import app.statussaver.IntroPreferences;
import app.statussaver.MediaFileUtils;
import app.statussaver.WaPreferences;
import app.statussaver.WhatsAppMedia;

import kotlin.Unit;

import com.fenvatro.appstatussaver.Utills.RadioGridGroup;
import com.fenvatro.appstatussaver.status.activities.SplashScreen;

import billing.BillingHelper;
import billing.PurchaseInfo;
import billing.PurchaseListener;
import billing.SkuInfo;
import billing.SubscriptionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Activity state lives in fields set up across onCreate and onStart; prefs and billingClient are
 * replaced each time onStart runs.
 */
public class ActivityFirstIntro extends androidx.appcompat.app.AppCompatActivity {

    BudgetPreferences prefs;
    /**
     * Filled by the billing listeners' onSkuDetails callbacks and read only when the subscribe
     * dialog is built; each stays null until its product's details arrive.
     */
    String monthlyPrice, weeklyPrice, foreverPrice, weeklyDescription;
    BillingHelper billingClient;
    /**
     * Checked through lacksPermissions; permissions[0] is the entry whose rationale decides
     * whether onRequestPermissionsResult asks again.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };
    private ViewPager viewPager;
    /**
     * Built anew by each showSubscribeDialog call; the billing success callbacks and the dialog
     * handlers dismiss it.
     */
    private Dialog subscribeDialog;
    private LinearLayout dotsLayout;
    private TextView[] dotViews; //form dots
    /**
     * Slide layout ids; the length sets the page count, the number of dots and which page counts
     * as last.
     */
    private int[] introLayouts; //layouts of all welcome slides
    private TextView skipButton, nextButton;
    private IntroPagerAdapter pagerAdapter;
    private IntroPreferences firstRunChecker;

    private androidx.activity.result.ActivityResultLauncher<Intent> storagePicker;

    /**
     * Rebuilds every dot from scratch on each page change: one bullet TextView per slide, all in
     * the inactive color picked by currentPage, then the current dot is recolored with the active
     * color. currentPage indexes both color arrays, so each array needs at least as many entries
     * as there are slides.
     */
    private void updateDots(int currentPage) {
        this.dotViews = new TextView[this.introLayouts.length];
        int[] activeColors = getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveColors = getResources().getIntArray(R.array.array_dot_inactive);
        this.dotsLayout.removeAllViews();
        int i = 0;
        while (true) {
            if (i < this.dotViews.length) {
                this.dotViews[i] = new TextView(this);
                this.dotViews[i].setText(Html.fromHtml("&#8226;"));
                this.dotViews[i].setTextSize(35.0f);
                this.dotViews[i].setTextColor(inactiveColors[currentPage]);
                this.dotsLayout.addView(this.dotViews[i]);
                i++;
            } else {
                // The length check keeps an empty slide list from indexing dotViews[currentPage].
                if (this.dotViews.length > 0) {
                    this.dotViews[currentPage].setTextColor(activeColors[currentPage]);
                    return;
                }
                return;
            }
        }
    }

    private void setTransparentStatusBar() {
        // The system-bar-background flag must be set for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns the index one past the current page; onNextClicked compares it with the slide count
     * to choose between paging and opening the dialog.
     */
    private int nextPosition(int difference) {
        return this.viewPager.getCurrentItem() + 1;
    }

    /**
     * Returns the already percent-encoded relative path that openFolderPicker appends after the
     * volume's document id. If the media folder exists on primary storage, the result is the
     * encoded Android/media/ prefix; otherwise it is the encoded name folder followed by /Media/.
     * With the folder present, for example, the initial URI ends in primary%3AAndroid%2Fmedia%2F.
     */
    public static String getStatusFolderPath() {
        String mediaFolder = Environment.getExternalStorageDirectory() + File.separator + "Android/media/com.whatsapp/" + WhatsAppMedia.whatsAppName + File.separator + "Media";
        return (new File(mediaFolder).isDirectory()) ? "Android%2Fmedia%2F" : Uri.encode(WhatsAppMedia.whatsAppName+"/Media/");

    }

    /**
     * Registers one in-app product (the remove-ads id) and two subscription ids with a new
     * BillingHelper, with the empty list in the third slot. Because it is called from onStart,
     * every start replaces the client and both listeners.
     */
    private void initBilling() {

        ArrayList<String> maList = new ArrayList<>();
        maList.add(BillingConfig.removeAdsProductId);
        ArrayList<String> empList = new ArrayList<>();

        ArrayList<String> subList = new ArrayList<>();
        subList.add(BillingConfig.weeklySubscriptionId);
        subList.add(BillingConfig.monthlySubscriptionId);


        this.billingClient = new BillingHelper(this, maList, empList, subList, BillingConfig.billingPublicKey, true);
        this.billingClient.setSubscriptionListener(new SubscriptionListener() {
            public void onSubscriptionRestored(PurchaseInfo g_2Var) {
            }

            // Any of the three ids sets the subscribed flag; whatever the id, the dialog is closed
            // and the intro ends.
            public void onSubscriptionSuccess(PurchaseInfo g_2Var) {
                Log.e("Subscribe", "yes" + g_2Var.getSku());
                if (g_2Var.getSku().equals(BillingConfig.weeklySubscriptionId) || g_2Var.getSku().equals(BillingConfig.monthlySubscriptionId) || g_2Var.getSku().equals(BillingConfig.removeAdsProductId)) {
                    ActivityFirstIntro.this.prefs.setPreference(BillingConfig.subscribedKey, true);
                }
                // The isShowing guard skips dismissing a dialog that is already closed.
                if (ActivityFirstIntro.this.subscribeDialog.isShowing()) {
                    ActivityFirstIntro.this.subscribeDialog.dismiss();
                }
                ActivityFirstIntro.this.finishIntro();
            }

            // Subscription details fill the weekly price and description and the monthly price. A
            // product missing from the map leaves its field as it was, and any exception is logged
            // and swallowed.
            public void onSkuDetails(Map<String, SkuInfo> map) {
                try {
                    if (!map.isEmpty()) {
                        SkuInfo h_2Var = map.get(BillingConfig.weeklySubscriptionId);
                        if (h_2Var != null) {
                            ActivityFirstIntro.this.weeklyPrice = h_2Var.getPrice();
                            ActivityFirstIntro.this.weeklyDescription = h_2Var.getDescription();
                        }
                        SkuInfo h_2Var2 = map.get(BillingConfig.monthlySubscriptionId);
                        if (h_2Var2 != null) {
                            ActivityFirstIntro.this.monthlyPrice = h_2Var2.getPrice();
                        }
                    }
                } catch (Exception exception) {
                    Log.e("Exception ", "is " + exception.getMessage());
                }
            }
        });
        this.billingClient.setPurchaseListener(new PurchaseListener() {
            public void onPurchaseRestored(PurchaseInfo g_2Var) {
            }

            // Only the remove-ads id sets the subscribed flag here, but any successful purchase
            // closes the dialog and ends the intro.
            public void onPurchaseSuccess(PurchaseInfo g_2Var) {
                Log.e("Purchase", "yes" + g_2Var.getSku());
                if (g_2Var.getSku().equals(BillingConfig.removeAdsProductId)) {
                    ActivityFirstIntro.this.prefs.setPreference(BillingConfig.subscribedKey, true);
                }
                if (ActivityFirstIntro.this.subscribeDialog.isShowing()) {
                    ActivityFirstIntro.this.subscribeDialog.dismiss();
                }
                ActivityFirstIntro.this.finishIntro();
            }

            // Fills foreverPrice from the one-time product's details, which the dialog's third
            // option shows.
            public void onSkuDetails(Map<String, SkuInfo> map) {
                try {
                    if (!map.isEmpty()) {
                        SkuInfo h_2Var = map.get(BillingConfig.removeAdsProductId);
                        if (h_2Var != null) {
                            ActivityFirstIntro.this.foreverPrice = h_2Var.getPrice();
                        }
                    }
                } catch (Exception exception) {
                    Log.e("Exception Purchase", "is " + exception.getMessage());
                }
            }
        });
    }

    /**
     * On each selected page it rebuilds the dots and hides skip. The next button reads start on
     * the last slide and next elsewhere; with two slides, position 1 gets start.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int position) {
            ActivityFirstIntro.this.updateDots(position);
            if (position == ActivityFirstIntro.this.introLayouts.length - 1) {
                ActivityFirstIntro.this.nextButton.setText(ActivityFirstIntro.this.getString(R.string.start));
            } else {
                ActivityFirstIntro.this.nextButton.setText(ActivityFirstIntro.this.getString(R.string.next));
            }
            ActivityFirstIntro.this.skipButton.setVisibility(View.GONE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        this.firstRunChecker = new IntroPreferences(this);
        // A returning user is sent to the splash screen; openSplash already finishes this
        // activity, and finish() is called once more here.
        if (!this.firstRunChecker.isFirstTimeLaunch()) {
            openSplash();
            finish();
        }
        // Lets content draw under the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_intro);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);                   /* For hiding status bar */
        this.viewPager = findViewById(R.id.view_pager);            //intro slides
        this.dotsLayout = findViewById(R.id.layoutDots);       //to store the dot views (status part)
        this.skipButton = findViewById(R.id.btn_skip);
        this.nextButton = findViewById(R.id.btn_next);
        this.introLayouts = new int[]{R.layout.intro_slide1, R.layout.intro_slide3};      //layouts of intro slides

        // The dots for page 0 are drawn here because ViewPager does not call onPageSelected for
        // the initial page.
        updateDots(0);                                      // adding bottom dots, as well as changing it also
        setTransparentStatusBar();                        //making states bar transparent here

        this.pagerAdapter = new IntroPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);


        this.skipButton.setOnClickListener((view) -> {              //skip button performs
            onSkipClicked(view);
        });

        this.nextButton.setOnClickListener((view) -> {
            onNextClicked(view);
        });

        // Registration happens during onCreate because the activity result API needs launchers
        // registered before the activity is started.
        this.storagePicker = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), result -> {
            onFolderPicked(result);
        });

    }

    /**
     * Handles the result of the tree picker launched by openFolderPicker. The tree URI is saved
     * only after takePersistableUriPermission succeeds, since an exception there skips setTreeUri.
     */
    private void onFolderPicked(androidx.activity.result.ActivityResult result) {
        // A cancelled picker or missing data leaves the stored tree URI unchanged.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Uri data = result.getData().getData();
            try {
                Log.e("onActivityResult: ", "" + data.toString());
                // The persistable read and write grant keeps access after a restart.
                grantUriPermission(getPackageName(), data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                ActivityFirstIntro.this.getContentResolver().takePersistableUriPermission(data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                WaPreferences.setTreeUri(this, data.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissionsResult, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionsResult, grantResults);
        // Asks for storagePermissions again, with the same request code, while one is missing,
        // unless the user chose not to be asked again.
        if (requestCode == MediaFileUtils.storagePermissionRequestCode && MediaFileUtils.lacksPermissions(this, this.permissions)
                && androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[0])) {
            androidx.core.app.ActivityCompat.requestPermissions(this, MediaFileUtils.storagePermissions, MediaFileUtils.storagePermissionRequestCode);
        }
    }

    /**
     * Creates prefs and the billing client on every start; the billing callbacks write through
     * prefs, so both must exist before any purchase result arrives.
     */
    protected void onStart() {
        super.onStart();
        this.prefs = new BudgetPreferences(this);
        initBilling();
    }

    /**
     * Skip on the slides opens the subscribe dialog, the same as next on the last slide.
     */
    private void onSkipClicked(View view) {
        onSubscribeClicked();
    }

    /**
     * From slide 0 this pages to slide 1. On the last slide nextPosition equals the slide count
     * (2), so the subscribe dialog opens instead.
     */
    private void onNextClicked(View view) {
        int nextPosition = nextPosition(1);
        if (nextPosition < this.introLayouts.length) {
            this.viewPager.setCurrentItem(nextPosition);
        } else {
            onSubscribeClicked();
        }
    }

    /**
     * Leaving the dialog without buying still completes the intro and clears the first-run flag.
     */
    private void onDialogSkipClicked(View view) {
        this.subscribeDialog.dismiss();
        finishIntro();
    }

    /**
     * Reads the checked option id from the grid group and starts the matching flow: opt1 the
     * weekly subscription, opt2 the monthly one, opt3 the one-time remove-ads purchase. If none of
     * these ids is checked, the tap does nothing; results come back through the listeners set in
     * initBilling.
     */
    private void onPlanSelected(RadioGridGroup radioGridGroup, View view) {
        if (R.id.opt1 == radioGridGroup.getCheckedCheckableImageButtonId()) {
            this.billingClient.subscribe(this, BillingConfig.weeklySubscriptionId);

        } else if (R.id.opt2 == radioGridGroup.getCheckedCheckableImageButtonId()) {
            this.billingClient.subscribe(this, BillingConfig.monthlySubscriptionId);

        } else if (R.id.opt3 == radioGridGroup.getCheckedCheckableImageButtonId()) {
            this.billingClient.purchase(this, BillingConfig.removeAdsProductId);
        }
    }

    /**
     * Back dismisses the dialog. Returning true consumes every key, so the dialog's own key
     * handling never runs.
     */
    private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.subscribeDialog.dismiss();
        }
        return true;
    }

    /**
     * Used for a returning user; unlike finishIntro, it leaves the first-run flag untouched.
     */
    private void openSplash() {
        startActivity(new Intent(this, SplashScreen.class));
        finish();
    }

    /**
     * Shared exit after a purchase, a subscription or a dialog skip; clearing the flag makes the
     * next onCreate go straight to the splash screen.
     */
    private void finishIntro() {

        this.firstRunChecker.setFirstTimeLaunch(false);
        Intent intent = new Intent(ActivityFirstIntro.this, SplashScreen.class);
        startActivity(intent);
        finish();
    }

    private void onSubscribeClicked() {

        showSubscribeDialog();
    }

    /**
     * Builds an ACTION_OPEN_DOCUMENT_TREE intent that opens the picker at the status folder. On
     * Android 10 and later with at least one storage volume, the primary volume's own intent
     * supplies a root URI. That URI becomes a document URI by swapping /root/ for /document/ and
     * appending %3A (an encoded colon) plus the folder path. Earlier versions use the fixed
     * primary external-storage document URI.
     */
    public void openFolderPicker() {
        StorageManager storageManager = (StorageManager) getSystemService(STORAGE_SERVICE);
        String statusFolderPath = getStatusFolderPath();
        Intent intent;
        String initialUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !storageManager.getStorageVolumes().isEmpty()) {
            intent = storageManager.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
            // For example, a root URI ending in /root/primary becomes one ending in
            // /document/primary%3A followed by the encoded folder path.
            initialUri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString().replace("/root/", "/document/") + "%3A" + statusFolderPath;
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            initialUri = "content://com.android.externalstorage.documents/document/primary%3A" + statusFolderPath;
        }
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(initialUri));
        // Asks for read, write, prefix-wide and persistable access, which onFolderPicked then
        // takes as a persistable grant.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        this.storagePicker.launch(intent);
    }

    /**
     * Builds an untitled, white, full-size dialog on every call and wires its controls. The plan
     * buttons show prices captured from billing, the skip text ends the intro, go-pro starts the
     * chosen plan and the key listener handles back.
     */
    public void showSubscribeDialog() {
        this.subscribeDialog = new Dialog(this, R.style.Theme_Dialog);
        this.subscribeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.subscribeDialog.setCancelable(true);
        this.subscribeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        this.subscribeDialog.setContentView(R.layout.dialog_subscribe);
        Window window = this.subscribeDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // At the bottom, without FLAG_DIM_BEHIND, so the activity behind is not dimmed.
        attributes.gravity = Gravity.BOTTOM;
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(attributes);
        TextView goProText = this.subscribeDialog.findViewById(R.id.text_view_go_pro);
        TextView skipText = this.subscribeDialog.findViewById(R.id.skip_textView);
        RadioGridGroup radioGridGroup = this.subscribeDialog.findViewById(R.id.options_group);

        RadioButton weeklyButton = this.subscribeDialog.findViewById(R.id.opt1);
        RadioButton monthlyButton = this.subscribeDialog.findViewById(R.id.opt2);
        RadioButton foreverButton = this.subscribeDialog.findViewById(R.id.opt3);

        // Each plan label stacks trial text, price and period on separate lines, while the forever
        // option has no trial line. A price field still null at this point is concatenated as the
        // text null.
        weeklyButton.setText(getString(R.string.trialperiod) + "\n " + this.weeklyPrice + " \n " + getString(R.string.per_week));
        monthlyButton.setText(getString(R.string.trialperiod) + "\n " + this.monthlyPrice + " \n " + getString(R.string.per_month));
        foreverButton.setText(this.foreverPrice + " \n " + getString(R.string.forever_text));
        skipText.setVisibility(View.VISIBLE);
        skipText.setOnClickListener(view -> onDialogSkipClicked(view));

        goProText.setOnClickListener(view -> onPlanSelected(radioGridGroup, view));
        this.subscribeDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> onDialogKey(dialogInterface, keyCode, keyEvent));
        this.subscribeDialog.show();
    }

    /**
     * Inflates one slide per introLayouts entry and wires its switches and terms link. Each page
     * key is the inflated view itself, which is why isViewFromObject compares by identity.
     */
    public class IntroPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private LayoutInflater inflater;

        IntroPagerAdapter() {
        }

        /**
         * Runs on every toggle, whatever the checked value: it requests storage permissions when
         * lacksPermissions reports one missing, and otherwise shows the toast. It returns null as
         * the Unit result the switch listener type expects.
         */
        private Unit onPermissionSwitched(Boolean checked) {
            if (MediaFileUtils.lacksPermissions(ActivityFirstIntro.this, ActivityFirstIntro.this.permissions)) {
                androidx.core.app.ActivityCompat.requestPermissions(ActivityFirstIntro.this, MediaFileUtils.storagePermissions, MediaFileUtils.storagePermissionRequestCode);
            } else {
                Toast.makeText(ActivityFirstIntro.this, "Please Allow Permission First", Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        /**
         * Each toggle, on or off, launches the folder picker.
         */
        private Unit onFolderAccessSwitched(Boolean checked) {
            ActivityFirstIntro.this.openFolderPicker();
            return null;
        }

        @Override
        public int getCount() {
            return ActivityFirstIntro.this.introLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {                                    // this where we gonna performing actions in viewpager
            TextView terms;
            com.bitvale.switcher.SwitcherX accessSwitch, locationSwitch;


            // The inflater is fetched again for every page instantiated.
            this.inflater = (LayoutInflater) ActivityFirstIntro.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = this.inflater.inflate(ActivityFirstIntro.this.introLayouts[position], container, false);
            terms = view.findViewById(R.id.terms);
            accessSwitch = view.findViewById(R.id.switcherAccess);
            // Every slide layout must contain the location switch and the terms view, since both
            // are used without a null check; the access switch is optional and wired only when
            // present.
            locationSwitch = view.findViewById(R.id.switcherlocation);

            locationSwitch.setOnCheckedChangeListener(checked -> IntroPagerAdapter.this.onPermissionSwitched(checked));
            if (accessSwitch != null) {
                accessSwitch.setOnCheckedChangeListener(checked -> IntroPagerAdapter.this.onFolderAccessSwitched(checked));
            }

            // Terms opens an alert dialog whose WebView shows the bundled privacy policy asset;
            // the accept button only closes it.
            terms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFirstIntro.this);
                    builder.setTitle("Privacy Policy");

                    WebView webView = new WebView(ActivityFirstIntro.this);
                    webView.loadUrl("file:///android_asset/PrivacyPolicy.html");
                    webView.setWebViewClient(new WebViewClient());

                    builder.setView(webView);

                    builder.setNegativeButton(R.string.accept,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                }
                            });
                    AlertDialog privacyDialog = builder.create();
                    privacyDialog.show();

                }
            });

            // The view is added to the container and also returned as the page key, matching the
            // identity check in isViewFromObject.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view made in instantiateItem once the pager drops that page.
            container.removeView((View) object);
        }

    }
}
