/*
 * Shows one sticker pack in detail and lets the user add it to WhatsApp, edit it or delete it. The
 * pack comes from the activity-scoped StickerViewModel; each new value refills the header, sets up
 * the sticker grid once per view and starts a PackValidationTask whose result switches between the
 * add button and the already-added hint. Adding goes through addStickerPack, which picks a chooser
 * or a direct launch, and a result for request 200 logs a validation error, offers a store dialog
 * or validates again. onResume hides the activity's FAB and bottom bar and clears the content
 * margin, and onStop brings them back.
 */
package com.fenvatro.appstatussaver.sticker.ui.full.pack;

import android.app.Activity;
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
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.StickerPackAdapter;
import ads.AdManager;

import app.statussaver.StatusSaverStorage;

import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.sticker.ui.sticker.provider.StickerContentProvider;
import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StickerPackValidator;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;

import status.StickerStatus;
import viewmodel.StickerViewModel;
import toasts.StyledToast;
import dialogs.ConfirmDialogBuilder;
import storage.StickerUriBuilder;
import model.StickerPack;
import util.FileUtils;
import com.bumptech.glide.Glide;

public class FullDetailPackFragment extends Fragment {


    private ImageView trayImageView;
    private TextView packNameView;
    private TextView authorView;
    private TextView packSizeView;
    private Button addToWhatsAppButton;
    private TextView addedHintView;
    private BottomFadingRecyclerView stickerRecyclerView;
    private FullDetailPackViewModel fullDetailPackViewModel;
    AdManager interstitialHelper;
    View rootView;
    /**
     * The last non-null pack from the shared view model; addPackToWhatsApp and onActivityResult
     * read it and do nothing while it is still null.
     */
    StickerPack currentPack;
    /**
     * Activity-scoped, so the selected pack and the edit state set here are shared with the other
     * pack screens of the same activity.
     */
    private StickerViewModel sharedViewModel;

    private PackValidationTask packValidationTask;
    private ImageView deleteButton;
    private ImageView editButton;
    private GridLayoutManager gridLayoutManager;
    private StickerImageAdapter stickerAdapter;
    /**
     * The column count last applied; reset to 0 in bindViews so the first positive count from the
     * layout listener always differs and gets applied.
     */
    private int currentSpanCount;
    private View divider;
    private FloatingActionButton fab;
    private BottomAppBar bottomAppBar;
    private FrameLayout mainContentWrapper;

    ViewGroup.MarginLayoutParams contentMargins;


    /**
     * Runs on every layout pass of the view tree; columns are the list width divided by one
     * sticker cell size with integer division, e.g. 1080 px / 300 px gives 3.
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

    private final RecyclerView.OnScrollListener scrollListener = new DividerScrollListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView  = inflater.inflate(R.layout.full_detail_pack_fragment, container, false);
        // The toast appears only when arguments exist and show_extra_msg is exactly "edited_pack";
        // a missing or different value shows nothing.
        if(getArguments()!= null)  {
            String message = getArguments().getString("show_extra_msg");
            if(message!= null && "edited_pack".equals(message)) {
                Toast toast = StyledToast.make(getActivity(),
                        "Your Changes has been added to the whatsApp!", Toast.LENGTH_LONG, true);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        // Views are bound here, before onActivityCreated registers the observers that write into
        // them.
        bindViews(rootView);
        return rootView;
    }

    private void addPackToWhatsApp() {
        if (currentPack != null) {
            addStickerPack(currentPack.getIdentifier(), currentPack.getName());
        }
    }
    /**
     * Builds the ENABLE_STICKER_PACK intent carrying the pack id, its name and the authority of
     * this app's StickerContentProvider.
     */
    private Intent createWhatsAppIntent(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPackName);
        return intent;
    }

    /**
     * Without a package, the system chooser lists every app that handles the action;
     * addStickerPack uses this when neither app has the pack yet.
     */
    private void launchChooser(String identifier, String stickerPackName) {
        Intent intent = createWhatsAppIntent(identifier, stickerPackName);
        try {
            // 200 is the request code that onActivityResult checks.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * setPackage limits delivery to that one app; a missing handler ends in the same update prompt
     * toast as the chooser.
     */
    private void launchWhatsAppDirect(String identifier, String stickerPackName, String packageName) {
        Intent intent = createWhatsAppIntent(identifier, stickerPackName);
        intent.setPackage(packageName);
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Nothing happens when getActivity() returns null.
     */
    private void deletePackOnUiThread() {

        // Called on the main thread, as from the dialog click, runOnUiThread runs deletePack at
        // once, so the delete happens before popBackStack.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> deletePack());
        }
    }

    /**
     * Only the newest validation task is cancelled; a cancelled AsyncTask skips onPostExecute, so
     * a check that finishes later no longer updates this fragment's buttons.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (packValidationTask != null && !packValidationTask.isCancelled()) {
            packValidationTask.cancel(true);
        }
    }

    private void bindViews(View view) {
        // The FAB, bottom bar and content wrapper come from the activity layout, so getActivity()
        // must be non-null here and changes to them affect the whole activity, not just this
        // screen.
        fab = getActivity().findViewById(R.id.fab);
        bottomAppBar = getActivity().findViewById(R.id.app_bar_bottom);
        bottomAppBar.replaceMenu(R.menu.menu_pack_full_details_frag);
        mainContentWrapper = getActivity().findViewById(R.id.main_content_wrapper);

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
        // Ad setup failures are printed and ignored so the screen still opens.
        try {
            interstitialHelper = new AdManager(getActivity(),"HomeActivity");
            interstitialHelper.loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts with one column until globalLayoutListener knows the width (a new view counts
        // its columns again).
        gridLayoutManager = new GridLayoutManager(getActivity(),1);
        currentSpanCount = 0;
        stickerRecyclerView.setLayoutManager(gridLayoutManager);
        stickerRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        stickerRecyclerView.addOnScrollListener(scrollListener);

        addToWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPackToWhatsApp();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit state goes into the activity-scoped view model before navigating, so
                // the create screen can read it on arrival.
                sharedViewModel.setState(StickerPackAdapter.SCREEN_EDIT);
                Navigation.findNavController(rootView).navigate(R.id.action_fullDetailPackFragment_to_createCustomPackFragment);
                // Shows an interstitial once the counter reaches 4, then starts counting again
                if (StatusSaverStorage.tapCount >= 4) {
                    interstitialHelper.showInterstitial();
                    // Resets to 1 rather than 0, so after each ad the next one comes on the fourth
                    // tap: taps at 1, 2 and 3 count up, and the tap at 4 shows the ad. The counter
                    // is static in StatusSaverStorage, so it is shared beyond this fragment.
                    StatusSaverStorage.tapCount = 1;
                }
                else {
                    StatusSaverStorage.tapCount++;
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is deleted until the user confirms with Yes; No only closes the dialog.
                new ConfirmDialogBuilder(getActivity())
                        .setTitle("Are you sure?")
                        .setMessage("Deleting this package will also remove it from your WhatsApp app.")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                try {
                                    // An exception from the delete is printed and the screen is
                                    // still popped, so the user leaves this pack either way.
                                    deletePackOnUiThread();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Navigation.findNavController(view).popBackStack();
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
    public void onResume() {
        super.onResume();
        // The FAB and bottom bar belong to the activity, so they stay hidden on every screen until
        // onStop shows them again.
        fab.setVisibility(View.GONE);
        bottomAppBar.setVisibility(View.GONE);
        // contentMargins is assigned only here. onStop reuses it, so onStop relies on onResume
        // having run first.
        contentMargins = (ViewGroup.MarginLayoutParams) mainContentWrapper.getLayoutParams();
        contentMargins.setMargins(0, 0, 0, 0);
        mainContentWrapper.setLayoutParams(contentMargins);
    }

    @Override
    public void onStop() {
        super.onStop();
        fab.setVisibility(View.VISIBLE);
        bottomAppBar.setVisibility(View.VISIBLE);
        // Restores a bottom margin of the theme's action bar height, e.g. 56dp at density 3 gives
        // 168 px, while left, top and right are set to 0.
        contentMargins.setMargins(0, 0, 0, getActionBarHeight());
        mainContentWrapper.setLayoutParams(contentMargins);

    }
    /**
     * Deletes through the shared view model, which also holds the selected pack.
     */
    private void deletePack() {
        sharedViewModel.deletePack();
    }

    /**
     * Shows the divider whenever the list is scrolled away from its top (scroll offset above 0)
     * and hides it at the top; INVISIBLE keeps the divider's space, so the layout does not shift
     * when it toggles.
     */
    private class DividerScrollListener extends RecyclerView.OnScrollListener{
        private void updateDividerVisibility(RecyclerView recyclerView) {
            boolean canScrollVertically = recyclerView.computeVerticalScrollOffset() > 0;
            if (divider != null) {
                divider.setVisibility(canScrollVertically ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            updateDividerVisibility(recyclerView);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateDividerVisibility(recyclerView);
        }
    }
    /**
     * Skips unchanged counts, so repeated layout passes with the same width do not rebind; a real
     * change rebinds all items so the cells fit the new columns.
     */
    private void setSpanCount(int spanCount) {
        if (currentSpanCount != spanCount) {
            gridLayoutManager.setSpanCount(spanCount);
            currentSpanCount = spanCount;
            if (stickerAdapter != null) {
                stickerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * True from validation means the pack is already added, so the add button hides and the hint
     * shows; false does the opposite.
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


    /**
     * Observers use getViewLifecycleOwner, so they stop when this view is destroyed and are
     * registered again with the next view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fullDetailPackViewModel = new ViewModelProvider(this).get(FullDetailPackViewModel.class);
        sharedViewModel = new ViewModelProvider(requireActivity()).get(StickerViewModel.class);
        sharedViewModel.getSelectedPackLiveData().observe(getViewLifecycleOwner(), new Observer<StickerPack>() {
            @Override
            public void onChanged(StickerPack stickerPack) {
                // A null pack leaves whatever was shown before on screen.
                if (stickerPack != null) {
                    currentPack = stickerPack;
                    System.out.println(stickerPack.toString());
                    packNameView.setText(stickerPack.getName());
                    authorView.setText(stickerPack.getPublisher());
                    Uri trayUri = StickerUriBuilder.getStickerUri(stickerPack.getIdentifier(), stickerPack.getTrayImageFile());
                    Glide.with(FullDetailPackFragment.this).load(trayUri).into(trayImageView);
                    // The size is measured from the pack folder on disk (stickers root +
                    // identifier) on the main thread each time a pack arrives.
                    packSizeView.setText(FileUtils.getFolderSize(FileUtils.getStickersRoot(getActivity()) + stickerPack.getIdentifier()));
                    // The adapter is built for each new list view, from the pack shown then. Later
                    // packs for the same view update the header but not the adapter's pack.
                    if (stickerRecyclerView.getAdapter() == null) {
                        stickerAdapter = new StickerImageAdapter(getLayoutInflater(),
                                R.drawable.sticker_error,
                                getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                                getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding),
                                stickerPack);
                        stickerRecyclerView.setAdapter(stickerAdapter);
                    }
                    // The field keeps only the newest task, which is the one onDestroy cancels.
                    packValidationTask = new PackValidationTask(FullDetailPackFragment.this, getActivity());
                    packValidationTask.execute(stickerPack);
                }
            }
        });
        sharedViewModel.getStatus().observe(getViewLifecycleOwner(), new Observer<StickerStatus>() {
            @Override
            public void onChanged(StickerStatus stickerStatus) {
            }
        });
    }

    /**
     * Needs WhatsApp or WhatsApp Business installed. When neither app has the pack, the chooser
     * lets the user pick; when exactly one has it, the intent goes straight to the other; when
     * both have it, the update prompt toast is shown. Any exception is logged and ends in the same
     * toast.
     */
    protected void addStickerPack(final String identifier, final String stickerPackName) {
        try {
            boolean whatsAppAvailable = StickerPackValidator.isWhatsAppInstalled(getActivity().getPackageManager())
                    || StickerPackValidator.isWhatsAppBusinessInstalled(getActivity().getPackageManager());
            if (!whatsAppAvailable) {
                Toast.makeText(getActivity(), R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
                return;
            }
            boolean isInstalledInWhatsApp = StickerPackValidator.isPackInstalledInWhatsApp(getActivity(), identifier);
            boolean isInstalledInBusiness = StickerPackValidator.isPackInstalledInBusiness(getActivity(), identifier);
            if (isInstalledInWhatsApp || isInstalledInBusiness) {
                // Target the app that does not have the pack yet
                String targetPackage = null;
                if (!isInstalledInWhatsApp) {
                    targetPackage = StickerPackValidator.whatsAppPackage;
                } else if (!isInstalledInBusiness) {
                    targetPackage = StickerPackValidator.businessPackage;
                } else {
                    Toast.makeText(getActivity(), R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
                    return;
                }
                launchWhatsAppDirect(identifier, stickerPackName, targetPackage);
            } else {
                launchChooser(identifier, stickerPackName);
            }
        } catch (Exception e) {
            Log.e("AddStickerPackActivity", "error adding sticker pack to WhatsApp", e);
            Toast.makeText(getActivity(), R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Resolves the theme's actionBarSize attribute and converts it to pixels for the current
     * display metrics; returns 0 when the theme does not define it.
     */
    public int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return 0;
    }
    /**
     * Handles only request 200. A cancel that carries data is checked for a validation_error
     * extra, which is logged; a cancel without data shows the update dialog. Any other result
     * validates currentPack again so the add button matches the new state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    String errorMsg = data.getStringExtra("validation_error");
                    if (errorMsg != null) {
                        Log.e("AddStickerPackActivity", "Validation failed:" + errorMsg);
                    }
                } else {
                    new UpdateWhatsAppDialog().show(getActivity().getSupportFragmentManager(), "sticker_pack_not_added");
                }
            } else {
                if (currentPack != null) {
                    packValidationTask = new PackValidationTask(this, getActivity());
                    packValidationTask.execute(currentPack);
                }
            }
        }
    }

    /**
     * Static, so the fragment manager can recreate it on its own after a configuration change. OK
     * dismisses it and the neutral button opens a store listing.
     */
    public static final class UpdateWhatsAppDialog extends androidx.fragment.app.DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                    .setMessage(R.string.add_pack_fail_prompt_update_whatsapp)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, this::onOkClicked)
                    .setNeutralButton(R.string.add_pack_fail_prompt_update_play_link, this::onPlayLinkClicked);
            return builder.create();
        }
        private void onOkClicked(DialogInterface dialogInterface, int i) {
            dismiss();
        }

        private void onPlayLinkClicked(DialogInterface dialogInterface, int i) {
            openWhatsAppListing();
        }

        /**
         * setPackage limits the view intent to the Play Store app; if it is not installed, a toast
         * is shown instead.
         */
        private void launchPlayStore(String link) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            intent.setPackage("com.android.vending");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.cannot_find_play_store, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Picks the listing by which apps are installed: both give the publisher page, one gives
         * that app's own page, none returns without opening anything.
         */
        private void openWhatsAppListing() {
            if (getActivity() != null) {
                PackageManager packageManager = getActivity().getPackageManager();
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
     * Static with a WeakReference, so a running check does not keep a destroyed fragment alive.
     * The check runs off the main thread, and onPostExecute updates the buttons only if the
     * fragment still exists. Only params[0] is read.
     */
    static class PackValidationTask extends AsyncTask<StickerPack, Void, Boolean> {
        private final WeakReference<FullDetailPackFragment> fragmentRef;
        Context context;
        PackValidationTask(FullDetailPackFragment fragment, Context context) {
            fragmentRef = new WeakReference<>(fragment);
            this.context = context;
        }

        @Override
        protected final Boolean doInBackground(StickerPack... params) {
            StickerPack pack = params[0];
            FullDetailPackFragment fragment = fragmentRef.get();
            // When the fragment is gone, the task returns false without validating, and
            // onPostExecute then finds no fragment and does nothing.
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
