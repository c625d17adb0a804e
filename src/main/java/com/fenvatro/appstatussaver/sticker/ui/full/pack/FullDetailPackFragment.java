package com.fenvatro.appstatussaver.sticker.ui.full.pack;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.g0_2;
import androidx.lifecycle.y_2;
import androidx.navigation.r_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;

import app.statussaver.StatusSaverStorage;

import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StickerPackValidator;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;

import status.StickerStatus;
import viewmodel.StickerViewModel;
import toast.ToastHelper;
import dialog.ConfirmDialogBuilder;
import storage.StickerUriBuilder;
import model.StickerPack;
import util.FileUtils;
import util.ImageLoader;

/**
 * Shows one pack and lets the user add, edit or delete it. The add button is hidden once
 * validation reports the pack as added.
 */
public class FullDetailPackFragment extends Fragment {


    private ImageView trayImageView;
    private TextView packNameView;
    private TextView authorView;
    private TextView packSizeView;
    private Button addToWhatsAppButton;
    private TextView addedHintView;
    private BottomFadingRecyclerView stickerRecyclerView;
    private FullDetailPackViewModel fullDetailPackViewModel;
    AdManager customPackViewModel;
    View rootView;
    StickerPack currentPack;
    private StickerViewModel sharedViewModel;

    private PackValidationTask packValidationTask;
    private ImageView deleteButton;
    private ImageView editButton;
    private GridLayoutManager gridLayoutManager;
    private StickerImageAdapter stickerAdapter;
    private int currentSpanCount;
    private View divider;
    private FloatingActionButton fab;
    private BottomAppBar bottomAppBar;
    private FrameLayout mainContentWrapper;

    ViewGroup.MarginLayoutParams contentMargins;


    /**
     * Column count is the list width divided by the sticker image size, with integer division. For
     * example, 1080 px / 250 px gives 4 columns. This runs on every layout pass.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int colCount = stickerRecyclerView.getWidth() /
                    (stickerRecyclerView.getContext()
                            .getResources()
                            .getDimensionPixelSize(R.dimen.sticker_pack_details_image_size));
            setSpanCount(colCount);
        }
    };

    private final RecyclerView.t_2 scrollListener = new BottomSccrol();

    @Override
    public View E0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView  = inflater.inflate(R.layout.full_detail_pack_fragment, container, false);
        // Only the argument value "edited_pack" shows the confirmation toast; any other value is
        // ignored.
        if(p()!= null)  {
            String message = p().getString("show_extra_msg");
            if(message!= null && "edited_pack".equals(message)) {
                Toast toast = ToastHelper.makeToast(j(),
                        "Your Changes has been added to the whatsApp!", Toast.LENGTH_LONG, true);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        bindViews(rootView);
        return rootView;
    }

    private void addPackToWhatsApp() {
        if (currentPack != null) {
            addStickerPack(currentPack.getIdentifier(), currentPack.getName());
        }
    }
    /**
     * The receiving app reads the pack id, the content provider authority to query for the pack,
     * and the display name from these extras.
     */
    private Intent createWhatsAppIntent(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.fenvatro.appstatussaver.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPackName);
        return intent;
    }

    /**
     * Used when neither app has the pack, so the user picks the target.
     */
    private void launchChooser(String identifier, String stickerPackName) {
        Intent intent = createWhatsAppIntent(identifier, stickerPackName);
        try {
            // 200 is the request code that v0 checks.
            W1(Intent.createChooser(intent, Z(R.string.add_to_whatsapp)), 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(j(), R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The package is pinned so the pack goes only to the app that does not have it yet.
     */
    private void launchWhatsAppDirect(String identifier, String stickerPackName, String packageName) {
        Intent intent = createWhatsAppIntent(identifier, stickerPackName);
        intent.setPackage(packageName);
        try {
            W1(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(j(), R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Nothing happens when j() returns null.
     */
    private void deletePackOnUiThread() {

        if (j() != null) {
            j().runOnUiThread(() -> deletePack());
        }
    }

    @Override
    public void Q0() {
        super.Q0();
        // A cancelled AsyncTask skips onPostExecute, so the task can no longer touch the add
        // button.
        if (packValidationTask != null && !packValidationTask.isCancelled()) {
            packValidationTask.cancel(true);
        }
    }

    /**
     * fab, bottomAppBar and mainContentWrapper are looked up in the activity, not in this
     * fragment's view.
     */
    private void bindViews(View view) {
        fab = j().findViewById(R.id.fab);
        bottomAppBar = j().findViewById(R.id.app_bar_bottom);
        bottomAppBar.M0(R.menu.menu_pack_full_details_frag);
        mainContentWrapper = j().findViewById(R.id.main_content_wrapper);

        trayImageView = view.findViewById(R.id.tray_image);
        packNameView = view.findViewById(R.id.pack_name);
        authorView = view.findViewById(R.id.author);
        packSizeView = view.findViewById(R.id.pack_size);
        deleteButton = view.findViewById(R.id.delete_btn);
        editButton = view.findViewById(R.id.edit_pack_btn);
        stickerRecyclerView = view.findViewById(R.id.sticker_list);
        addToWhatsAppButton = view.findViewById(R.id.add_to_whp_btn);
        addedHintView = view.findViewById(R.id.added_hint_txt);
        divider = view.findViewById(R.id.divider);
        // Ad setup errors are only printed, so the screen still opens.
        try {
            customPackViewModel = new AdManager(j(),"HomeActivity");
            customPackViewModel.loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts with one column until globalLayoutListener knows the width.
        gridLayoutManager = new GridLayoutManager(j(),1);
        stickerRecyclerView.setLayoutManager(gridLayoutManager);
        stickerRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        stickerRecyclerView.l(scrollListener);

        addToWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPackToWhatsApp();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedViewModel.setSelectedTab(2);
                r_2.b(rootView).n(R.id.action_fullDetailPackFragment_to_createCustomPackFragment);
                // Shows an interstitial once the counter reaches 4, then starts counting again
                if (StatusSaverStorage.storageVersion >= 4) {
                    customPackViewModel.showInterstitial();
                    StatusSaverStorage.storageVersion = 1;
                }
                else {
                    StatusSaverStorage.storageVersion++;
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ConfirmDialogBuilder(j())
                        .setTitle("Are you sure?")
                        .setMessage("Deleting this package will also remove it from your WhatsApp app.")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // deletePackOnUiThread only posts the deletion, so the next line
                                // runs before the pack is actually deleted.
                                try {
                                    deletePackOnUiThread();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                r_2.b(view).u();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void V0() {
        super.V0();
        fab.setVisibility(View.GONE);
        bottomAppBar.setVisibility(View.GONE);
        // contentMargins is assigned only here. Y0 reuses it, so Y0 relies on V0 having run first.
        contentMargins = (ViewGroup.MarginLayoutParams) mainContentWrapper.getLayoutParams();
        contentMargins.setMargins(0, 0, 0, 0);
        mainContentWrapper.setLayoutParams(contentMargins);
    }

    @Override
    public void Y0() {
        super.Y0();
        fab.setVisibility(View.VISIBLE);
        bottomAppBar.setVisibility(View.VISIBLE);
        // Restores room for the bottom bar; the height is 0 when the theme has no action bar size.
        contentMargins.setMargins(0, 0, 0, getActionBarHeight());
        mainContentWrapper.setLayoutParams(contentMargins);

    }
    private void deletePack() {
        sharedViewModel.deletePack();
    }

    private class BottomSccrol extends RecyclerView.t_2{
        private void updateDividerVisibility(RecyclerView recyclerView) {
            // The divider is shown once the list has left its top position, that is, when the
            // offset is above 0.
            boolean canScrollVertically = recyclerView.computeVerticalScrollOffset() > 0;
            if (divider != null) {
                divider.setVisibility(canScrollVertically ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void a(RecyclerView recyclerView, int newState) {
            super.a(recyclerView, newState);
            updateDividerVisibility(recyclerView);
        }

        @Override
        public void b(RecyclerView recyclerView, int dx, int dy) {
            super.b(recyclerView, dx, dy);
            updateDividerVisibility(recyclerView);
        }
    }
    private void setSpanCount(int spanCount) {
        // Only a real change resets the span and rebinds, because the layout listener calls this
        // on every pass.
        if (currentSpanCount != spanCount) {
            gridLayoutManager.e3(spanCount);
            currentSpanCount = spanCount;
            if (stickerAdapter != null) {
                stickerAdapter.i();
            }
        }
    }

    /**
     * true means the pack is already added, so only the hint shows.
     */
    private void updateAddButtonVisibility(Boolean isWhatsAppEnabled) {
        if (isWhatsAppEnabled) {
            addToWhatsAppButton.setVisibility(View.GONE);
            addedHintView.setVisibility(View.VISIBLE);
        } else {
            addToWhatsAppButton.setVisibility(View.VISIBLE);
            addedHintView.setVisibility(View.GONE);
        }
    }


    @Override
    public void u0(Bundle savedInstanceState) {
        super.u0(savedInstanceState);
        fullDetailPackViewModel = new g0_2(this).a(FullDetailPackViewModel.class);
        sharedViewModel = new g0_2(j()).a(StickerViewModel.class);
        // Each non-null pack refreshes the views and starts a new validation.
        sharedViewModel.getPackLiveData().g(d0(), new y_2<StickerPack>() {
            @Override
            public void a(StickerPack stickerPack) {
                if (stickerPack != null) {
                    currentPack = stickerPack;
                    System.out.println(stickerPack.toString());
                    packNameView.setText(stickerPack.getName());
                    authorView.setText(stickerPack.getPublisher());
                    Uri trayUri = StickerUriBuilder.getStickerUri(stickerPack.getIdentifier(), stickerPack.getTrayImageFile());
                    ImageLoader.with(j()).load(trayUri).applyDefaults().into(trayImageView);
                    packSizeView.setText(FileUtils.getFolderSize(FileUtils.getStickersRoot(j()) + stickerPack.getIdentifier()));
                    // The adapter is built from the first pack only. Later packs update the header
                    // but not the adapter's pack.
                    if (stickerAdapter == null) {
                        stickerAdapter = new StickerImageAdapter(D(),
                                R.drawable.sticker_error,
                                S().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                                S().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding),
                                stickerPack);
                        stickerRecyclerView.setAdapter(stickerAdapter);
                    }
                    // The field keeps only the newest task, which is the one Q0 cancels.
                    packValidationTask = new PackValidationTask(FullDetailPackFragment.this, j());
                    packValidationTask.execute(stickerPack);
                }
            }
        });
        sharedViewModel.getStatusLiveData().g(d0(), new y_2<StickerStatus>() {
            @Override
            public void a(StickerStatus stickerStatus) {
            }
        });
    }

    /**
     * With neither app installed, the user gets the update prompt. If the pack is in one app, it
     * is sent straight to the other. If it is in both, the prompt shows. If it is in neither, a
     * chooser opens. Any exception is logged and ends in the prompt.
     */
    protected void addStickerPack(final String identifier, final String stickerPackName) {
        try {
            boolean whatsAppAvailable = StickerPackValidator.isWhatsAppInstalled(j().getPackageManager())
                    || StickerPackValidator.isWhatsAppBusinessInstalled(j().getPackageManager());
            if (!whatsAppAvailable) {
                Toast.makeText(j(), R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
                return;
            }
            boolean isInstalledInWhatsApp = StickerPackValidator.isPackInstalledInWhatsApp(j(), identifier);
            boolean isInstalledInBusiness = StickerPackValidator.isPackInstalledInBusiness(j(), identifier);
            if (isInstalledInWhatsApp || isInstalledInBusiness) {
                // Target the app that does not have the pack yet
                String targetPackage = null;
                if (!isInstalledInWhatsApp) {
                    targetPackage = StickerPackValidator.whatsAppPackage;
                } else if (!isInstalledInBusiness) {
                    targetPackage = StickerPackValidator.businessPackage;
                } else {
                    Toast.makeText(j(), R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
                    return;
                }
                launchWhatsAppDirect(identifier, stickerPackName, targetPackage);
            } else {
                launchChooser(identifier, stickerPackName);
            }
        } catch (Exception e) {
            Log.e("AddStickerPackActivity", "error adding sticker pack to WhatsApp", e);
            Toast.makeText(j(), R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }
    public int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (j().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, S().getDisplayMetrics());
        }
        return 0;
    }
    @Override
    public void v0(int requestCode, int resultCode, Intent data) {
        super.v0(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (resultCode == 0) {
                if (data != null) {
                    String errorMsg = data.getStringExtra("validation_error");
                    if (errorMsg != null) {
                        Log.e("AddStickerPackActivity", "Validation failed:" + errorMsg);
                    }
                } else {
                    new UpdateWhatsAppDialog().n2(j().n0(), "sticker_pack_not_added");
                }
            } else {
                if (currentPack != null) {
                    packValidationTask = new PackValidationTask(this, j());
                    packValidationTask.execute(currentPack);
                }
            }
        }
    }

    /**
     * Offers the update prompt with an OK button and a Play Store link.
     */
    public static final class UpdateWhatsAppDialog extends androidx.fragment.app.d_2 {
        @Override
        public Dialog g2(Bundle savedInstanceState) {
            androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(j())
                    .g(R.string.add_pack_fail_prompt_update_whatsapp)
                    .d(true)
                    .l(android.R.string.ok, this::onOkClicked)
                    .j(R.string.add_pack_fail_prompt_update_play_link, this::onPlayLinkClicked);
            return builder.a();
        }
        private void onOkClicked(DialogInterface dialogInterface, int i) {
            c2();
        }

        private void onPlayLinkClicked(DialogInterface dialogInterface, int i) {
            openWhatsAppListing();
        }

        private void launchPlayStore(String link) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(link));
            // Restricted to the Play Store package; without it, a toast is shown instead.
            intent.setPackage("com.android.vending");
            try {
                U1(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(j(), R.string.cannot_find_play_store, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * With both apps installed, the developer page opens. With one installed, that app's
         * listing opens. With neither, nothing opens.
         */
        private void openWhatsAppListing() {
            if (j() != null) {
                PackageManager packageManager = j().getPackageManager();
                boolean whatsAppInstalled = StickerPackValidator.isPackageInstalled(StickerPackValidator.whatsAppPackage, packageManager);
                boolean businessInstalled = StickerPackValidator.isPackageInstalled(StickerPackValidator.businessPackage, packageManager);
                String link;
                if (whatsAppInstalled && businessInstalled) {
                    link = "https://play.google.com/store/apps/developer?id=WhatsApp+Inc.";
                } else if (whatsAppInstalled) {
                    link = "http://play.google.com/store/apps/details?id=" + StickerPackValidator.whatsAppPackage;
                } else if (businessInstalled) {
                    link = "http://play.google.com/store/apps/details?id=" + StickerPackValidator.businessPackage;
                } else {
                    return;
                }
                launchPlayStore(link);
            }
        }
    }
    /**
     * A static class with a weak reference, so a pending task does not keep the fragment alive.
     * The result is dropped if the fragment is gone.
     */
    static class PackValidationTask extends AsyncTask<StickerPack, Void, Boolean> {
        private final WeakReference<FullDetailPackFragment> fragmentRef;
        Context context;
        PackValidationTask(FullDetailPackFragment frag, Context ct) {
            fragmentRef = new WeakReference<>(frag);
            this.context = ct;
        }

        @Override
        protected final Boolean doInBackground(StickerPack... params) {
            StickerPack pack = params[0];
            FullDetailPackFragment fragment = fragmentRef.get();
            // Returns false without validating. onPostExecute then finds no fragment and does
            // nothing.
            if (fragment == null) {
                return false;
            }
            return StickerPackValidator.validateStickerPack(context, pack.getIdentifier());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            FullDetailPackFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.updateAddButtonVisibility(result);
            }
        }
    }
}
