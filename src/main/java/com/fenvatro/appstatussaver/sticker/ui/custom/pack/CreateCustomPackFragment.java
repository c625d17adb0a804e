/*
 * Lets the user build a new sticker pack or edit an existing one. Picked images become stickers in
 * a working pack held by a fragment-scoped CustomPackViewModel and shown in a grid through
 * StickerAdapter. From the grid a sticker can be sent to an editor activity or deleted after
 * confirmation. The activity-scoped StickerViewModel carries the selected pack and the screen
 * state: in SCREEN_EDIT the selected pack is copied into the working pack and the text fields.
 * After a successful save, the saved pack becomes the selected one, the state switches to
 * SCREEN_DETAILS and the app navigates to the detail screen. Views are bound in onCreateView,
 * before the observers that use them are registered in onActivityCreated.
 */
package com.fenvatro.appstatussaver.sticker.ui.custom.pack;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.StickerPackAdapter;
import ads.AdManager;
import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.sticker.ui.image.edit.ImageEditorMainActivity;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.skydoves.balloon.Balloon;

import java.util.ArrayList;

import dialogs.ConfirmDialogBuilder;
import model.Sticker;
import model.StickerPack;
import picker.ImagePicker;
import pickerimages.PickerImageAdapter;
import provider.StickerContentUris;
import viewmodel.StickerViewModel;
import app.statussaver.StatusSaverStorage;
import toasts.StyledToast;
import utils.IdGenerator;
import com.bumptech.glide.Glide;
import utils.ProgressDialogBuilder;
import utils.SaveResultKeys;
import utils.ScreenUtils;

public class CreateCustomPackFragment extends Fragment implements StickerAdapter.OnStickerActionListener{

    /**
     * Kept so that savePack can find the NavController from the fragment's view.
     */
    View rootView;

    private TextInputLayout nameTextHolder;
    private TextInputEditText packNameInput;
    private TextInputLayout creatorTextHolder;
    private TextInputEditText creatorInput;

    //widgets
    private CardView headerCard;
    private ImageView trayImageView;
    private RecyclerView stickerRecycler;
    private FloatingActionButton fab;

    private BottomAppBar bottomAppBar;
    private Balloon balloon;

    private StickerViewModel sessionViewModel;
    private CustomPackViewModel packViewModel;


    //adapter
    StickerAdapter stickerAdapter;
    AdManager adHelper;
    ConstraintLayout emptyHint;

    /**
     * Size of the working pack's sticker list when the pack observer last ran; the picker allows
     * at most 30 minus this value.
     */
    int stickerCount=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);


    }   @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // packViewModel lives only as long as this fragment, while sessionViewModel is shared with
        // the other screens of the activity.
        packViewModel=new ViewModelProvider(this).get(CustomPackViewModel.class);

        sessionViewModel=new ViewModelProvider(getActivity()).get(StickerViewModel.class);


        // Observing with the view lifecycle owner detaches these observers when the view is
        // destroyed.
        sessionViewModel.getStateLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {

                // Only the edit state loads an existing pack; any other state leaves the working
                // pack untouched, and the null check avoids unboxing a null state.
                if (state != null && state.intValue()==StickerPackAdapter.SCREEN_EDIT){

                    System.out.println("working pack changes...........");
                    StickerPack pack = sessionViewModel.getSelectedPackLiveData().getValue();
                    if (pack!=null) {
                      // Posting the pack triggers the pack observer below, which fills the grid
                      // and the tray image.
                      packViewModel.postPack(pack);


                        creatorInput.setText(pack.getCreator());

                        packNameInput.setText(pack.getName());

                    }
                }

            }
        });
        packViewModel.getPackLiveData().observe(getViewLifecycleOwner(), new Observer<StickerPack>() {
            @Override
            public void onChanged(StickerPack pack) {

                System.out.println("working pack changes.............");


                // A non-null pack with a non-null sticker list hides the empty hint, even if the
                // list is empty; a null pack or a null list falls through and shows the hint.
                if (pack!=null) {
                    if (pack.getStickers() != null) {

                        emptyHint.setVisibility(View.GONE);
                        stickerCount=pack.getStickers().size();
                        System.out.println("sticker Count......"+stickerCount);

                        // A cast does not copy, so the adapter keeps the very list object the pack
                        // returned, and the runtime type must be ArrayList.
                        stickerAdapter.setStickers((ArrayList<Sticker>) pack.getStickers());
                        stickerRecycler.getAdapter().notifyDataSetChanged();


                        if (pack.getTrayImage()!=null) {
                            if (!TextUtils.isEmpty(pack.getTrayImage())) {
                                // The tray URI is built from the pack identifier together with the
                                // tray file name.
                                Uri trayUri = StickerContentUris.getImageUri(pack.getIdentifier(), pack.getTrayImage());


                                Glide.with(getActivity())
                                        .load(trayUri)
                                        .placeholder(R.drawable.ic_menu_gallery)
                                        .centerCrop()
                                        .into(trayImageView);

                            }
                        }
                        // Returning early keeps the empty hint hidden for a pack that has a
                        // sticker list.
                        return;
                    }
                  }else {
                    System.out.println("your working pack changes.....null..........");

                    }

                emptyHint.setVisibility(View.VISIBLE);


            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.create_custom_pack_fragment, container, false);


        initViews(rootView);
        return rootView;
    }



    /**
     * Each picked URI becomes a new Sticker built from null, an empty string list, the URI text
     * and false. The new stickers are appended to the current working pack, or to a new blank pack
     * when there is none, and the pack is then posted again so that the observer refreshes the
     * grid and the count.
     */
    private void addStickersToPack(ArrayList<Uri> pickedUris) {

        StickerPack pack;
        ArrayList<Sticker> stickers=new ArrayList<>();

        for (Uri resultUri :pickedUris){


            Sticker sticker=new Sticker(
                     null,
                    new ArrayList<String>(),
                    resultUri.toString(),
                    false
            );

           stickers.add(sticker);

        }

        if( packViewModel.getPackLiveData().getValue()!=null){

            System.out.println("working pack not null ..........");

            pack=packViewModel.getPackLiveData().getValue();

            if (pack.getStickers()!=null){

                System.out.println("working pack getStickers not null...before add new links........."+pack.getStickers().size());

                pack.addStickers(stickers);
                System.out.println("working pack getStickers not null...after add new links........."+pack.getStickers().size());

            }
            else {
                System.out.println("working pack getStickers null...");

                pack.addStickers(stickers);

            }
        }
        else {
            System.out.println("working pack null and creating a new..........");

             // Every text field here is empty; the name and creator typed by the user are passed
             // separately when the pack is saved.
             pack=new StickerPack("","","",
                     "",
                     "","","","",
                     "1",true);

            // The identifier is set before any sticker is added; onItemAction later sends it to
            // the editor as the pack id.
            pack.setIdentifier(IdGenerator.newId());

            pack.addStickers(stickers);

         }


        packViewModel.postPack(pack);

    }



    /**
     * Asks for both storage permissions, showing a rationale dialog; once they are granted the
     * picker opens, and a denial is only logged, so the screen stays as it is.
     */
    private void requestPickImagePermission() {

        String [] perms={Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        String text= "Please provide storage permission so that you can select your images.";

        com.nabinbhandari.android.permissions.Permissions.Options options
                = new com.nabinbhandari.android.permissions.Permissions.Options().setRationaleDialogTitle("Info");

        com.nabinbhandari.android.permissions.Permissions.check(getActivity(),
                perms, text, options, new com.nabinbhandari.android.permissions.PermissionHandler() {

                    @Override
                    public void onGranted() {

                        openImagePicker();
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        System.out.println("permission denied ...............");


                    }


                });

    }





    @Override
    public void onStop() {
        super.onStop();
        System.out.println("crate custom pack ..... onStop call........");


        // A balloon that is still showing is dismissed when the fragment stops.
        if (balloon!=null){


            if (balloon.isShowing()){

                System.out.println("on stopping frag.... dismissing the balloon......");


                balloon.dismiss();
            }
        }




    }




    /**
     * Uses the same permission request as the image picker, but the granted path leads to
     * savePack.
     */
    private void requestSavePackPermission() {

        String [] perms={Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        String text= "Please provide storage permission so that you can select your images.";

        com.nabinbhandari.android.permissions.Permissions.Options options
                = new com.nabinbhandari.android.permissions.Permissions.Options().setRationaleDialogTitle("Info");

        com.nabinbhandari.android.permissions.Permissions.check(getActivity(),
                perms, text, options, new com.nabinbhandari.android.permissions.PermissionHandler() {

                    @Override
                    public void onGranted() {

                        savePack();
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        System.out.println("permission denied ...............");


                    }


                });

    }

    /**
     * For edit, the sticker and its position are stored in packViewModel first, so that
     * saveStickerData can tell which sticker the editor result belongs to. For delete, a
     * confirmation dialog is shown, and only the yes button removes the sticker.
     */
    @Override
    public void onItemAction(Sticker sticker, int position, int action) {
        System.out.println("click...................");

        if (action== SaveResultKeys.ACTION_EDIT){

            packViewModel.selectSticker(sticker);
            packViewModel.selectIndex(position);

            Intent intent=new Intent(getActivity(), ImageEditorMainActivity.class);
            Bundle bundle=new Bundle();

            // filePath is used when it is non-null and non-empty; otherwise imageLink is used. For
            // example, a filePath of "" falls back to imageLink.
            String filePath=sticker.getFilePath()!=null?!TextUtils.isEmpty(
                    sticker.getFilePath())?sticker.getFilePath():sticker.getImageLink():sticker.getImageLink();

            bundle.putString(SaveResultKeys.EXTRA_IMAGE_PATH,filePath );

            // A working pack must exist here; it always does, because the grid only holds items
            // after a pack has been posted.
            bundle.putString(SaveResultKeys.EXTRA_PACK_ID, packViewModel.getPackLiveData().getValue()
                    .getIdentifier());

            intent.putExtras(bundle);
            // The editor's answer arrives in onActivityResult under EDIT_REQUEST_CODE.
            startActivityForResult(intent, SaveResultKeys.EDIT_REQUEST_CODE);

            System.out.println("click end...................");



        }

        else if (action== SaveResultKeys.ACTION_DELETE){


            new ConfirmDialogBuilder(getActivity())
                    .setTitle(getString(R.string.sure))
                    .setMessage(getString(R.string.delete_sticker))
                    .setPositiveButton(getString(R.string.yes_),  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // position is the index captured when the cell was bound.
                            packViewModel.removeSticker(sticker, position);
                        }
                    })
                    .setNegativeButton(getString(R.string.no_), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    })
                    .show();

        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("you are onActivityResult ....CreateCustomPackFragment .........");
        Log.e("code"+resultCode,"requestcode"+requestCode);
        // 1991 is the request code set in openImagePicker; a result other than RESULT_OK, such as
        // a cancelled pick, changes nothing.
        if (requestCode==1991){
            if (resultCode==Activity.RESULT_OK){

                System.out.println("image Select onActivityResult "+requestCode);

                // The picker returns the chosen images as a list of Uri under
                // ImagePicker.INTENT_PATH.
                ArrayList<Uri> pickedUris = data.getParcelableArrayListExtra(ImagePicker.INTENT_PATH);
                System.out.println("image Select paths... "+pickedUris.toString());

                addStickersToPack(pickedUris);
            }


        }
        else if (requestCode==SaveResultKeys.EDIT_REQUEST_CODE){

            if (resultCode==Activity.RESULT_OK){

                // The emojis may be null; only a missing sticker link skips the update.
                String stickerLink=data.getStringExtra(SaveResultKeys.RESULT_STICKER_LINK);
                String emojis=data.getStringExtra(SaveResultKeys.RESULT_EMOJIS);

                if (stickerLink!=null) {

                    // The update applies to the sticker that onItemAction selected before it
                    // launched the editor.
                    packViewModel.saveStickerData(stickerLink,emojis);
                }

            }

        }



    }

    /**
     * Opens the album picker with request code 1991, which onActivityResult matches. The picker
     * requires at least 3 images, excludes GIFs and offers the camera.
     */
    private void openImagePicker(){

        ImagePicker.with(this)
                .setImageAdapter(new PickerImageAdapter())
                .setIsUseDetailView(true)
                .setMaxCount(30-stickerCount)
                .setMinCount(3)
                .setActionBarColor(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), true)
                .setActionBarTitleColor(Color.parseColor("#000000"))
                .setAlbumSpanCount(1, 2)
                .setButtonInAlbumActivity(true)
                .setCamera(true)
                .exceptGif(true)
                .setReachLimitAutomaticClose(false)
                .setHomeAsUpIndicatorDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_black_24dp))
                .setDoneButtonDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_check_circle_black_24dp))
                .setAllViewTitle("All of your photos")
                .setActionBarTitle("Select Images")
                .textOnImagesSelectionLimitReached("You can't select any more.")
                .textOnNothingSelected("I need a photo!")
                .setSelectCircleStrokeColor(Color.parseColor("#ffffff"))
                .setRequestCode(1991)
                .startAlbum();

    }

    /**
     * Shows a progress dialog, attaches a save-status observer, then starts the save with the raw
     * name text, the raw creator text and the current screen state.
     */
    private void savePack(){
        // A save under way keeps its dialog and observer; a second tap starts no other save.
        if (packViewModel.saveStatusLiveData.hasObservers()) return;

        ProgressDialogBuilder builder = new ProgressDialogBuilder(getActivity(), false);
        final Dialog dialog = builder.createDialog();
        dialog.show();


        // The owner is the fragment itself, not its view, so this observer stays attached until
        // the fragment is destroyed; the hasObservers check above relies on this.
        packViewModel.saveStatusLiveData.observe(CreateCustomPackFragment.this, new Observer<PackSaveStatus>() {
            @Override
            public void onChanged(PackSaveStatus saveStatus) {
                if (saveStatus != null) {
                    System.out.println("listSaveState changes............");


                    if (saveStatus.success) {

                        if (dialog.isShowing()) {
                            dialog.dismiss();

                        }

                        // The saved working pack becomes the session's selected pack before the
                        // detail screen opens.
                        sessionViewModel.setSelectedPack(packViewModel.getPackLiveData().getValue());
                        Bundle bundle=new Bundle();
                        // The state is read before it is overwritten two lines below, so the extra
                        // message is sent only when an existing pack was being edited.
                        if (sessionViewModel.getStateLiveData().getValue()==StickerPackAdapter.SCREEN_EDIT){
                            bundle.putString("show_extra_msg", "edited_pack");

                        }
                        sessionViewModel.setState(StickerPackAdapter.SCREEN_DETAILS);

                        Navigation.findNavController(rootView).navigate(R.id.action_createCustomPackFragment_to_fullDetailPackFragment,bundle);

                        // show an interstitial ad after every few saves
                        if (StatusSaverStorage.tapCount>=4) {
                            adHelper.showInterstitial();
                            StatusSaverStorage.tapCount=1;

                        }else StatusSaverStorage.tapCount++;

                     } else {

                        if (dialog != null ) {

                            // On failure the dialog stays open and shows the status message
                            // instead of being dismissed.
                            builder.setMessage(saveStatus.getMessage());

                        }


                    }

                }


            }
        });

        packViewModel.savePack(packNameInput.getText().toString(),creatorInput.getText().toString()
                ,sessionViewModel.getStateLiveData().getValue());

    }




    /**
     * Binds this fragment's views and takes over the activity's shared bottom bar and fab. It
     * swaps the bar's menu, changes the fab's icon and moves the fab to the end. The grid's column
     * count comes from ScreenUtils. The fab leads through the permission request to the picker,
     * the save menu item runs validateAndSave, and the navigation icon dispatches Back to the
     * activity.
     */
    private void initViews(View view) {

        emptyHint= view.findViewById(R.id.list_empty_hint);
        headerCard= view.findViewById(R.id.header_card);
        trayImageView=view.findViewById(R.id.tray_img_view);
        stickerRecycler= view.findViewById(R.id.sticker_recycler);

        bottomAppBar = getActivity().findViewById(R.id.app_bar_bottom);
        bottomAppBar.replaceMenu(R.menu.create_custom_pack_frag_menu);

        nameTextHolder=view.findViewById(R.id.name_text_holder);
        packNameInput= view.findViewById(R.id.pack_name_txt);
        creatorTextHolder=view.findViewById(R.id.creator_txt_holder);
        creatorInput= view.findViewById(R.id.creator_txt);

        fab=getActivity().findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_image_black_24dp);
        bottomAppBar.setFabAlignmentMode(BottomAppBar.FAB_ALIGNMENT_MODE_END);

        //set recycler layout
        stickerRecycler.setLayoutManager(new GridLayoutManager(getActivity(),ScreenUtils.getColumnCount(getActivity())));
        stickerAdapter=new StickerAdapter(getActivity(), this);
        stickerRecycler.setAdapter(stickerAdapter);
        // If creating or loading the ad helper throws, the error is only printed and the screen
        // still works, but adHelper may be left unset.
        try {

            adHelper=new AdManager(getActivity(), "HomeActivity");

            adHelper.loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                requestPickImagePermission();
            }
        });

        bottomAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                if (menuItem.getItemId()==R.id.save_item){

                    try {
                        validateAndSave();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }

                // Every menu item counts as handled, whether or not it is the save item.
                return true;
            }
        });
        bottomAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                requireActivity().onBackPressed();

            }
        });


        setupBackPressHandler();
    }

    /**
     * When a working pack exists, Back asks whether to save it. Yes runs validateAndSave, which
     * keeps the user on this screen if validation fails. No deletes the unsaved stickers and
     * leaves. Before Back is dispatched again, the callback disables itself; without that, the
     * second dispatch would come back to this same callback instead of leaving the screen.
     */
    private void setupBackPressHandler() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {


                if (packViewModel.getPackLiveData().getValue() != null){

                    new ConfirmDialogBuilder(CreateCustomPackFragment.this.getActivity())
                            .setTitle(CreateCustomPackFragment.this.getString(R.string.do_save))
                            .setPositiveButton(CreateCustomPackFragment.this.getString(R.string.yes_),  new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    validateAndSave();

                                }
                            })
                            .setNegativeButton(CreateCustomPackFragment.this.getString(R.string.no_), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                    packViewModel.deleteUnsavedStickers();

                                    setEnabled(false);

                                    CreateCustomPackFragment.this.requireActivity().onBackPressed();

                                }
                            })
                            .show();

                }
                else {

                    setEnabled(false);

                    CreateCustomPackFragment.this.requireActivity().onBackPressed();

                }



            }
        };

        // Tying the callback to the view lifecycle removes it when the view is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

    }

    /**
     * Shows a long, centered styled toast; any exception while building it is printed instead of
     * propagated.
     */
    private void showToast(String text) {
        try {
            Toast toast = StyledToast.make(getActivity(), text, Toast.LENGTH_LONG, true);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in order: name, creator, then sticker count, which is empty, under 3 or over
     * 30. The first failure shows its message and stops. For example, with a name and a creator
     * but 2 stickers, only the minimum-3 message appears. When every check passes, the permission
     * request leads on to savePack.
     */
    private void validateAndSave() {

        if (packNameInput.getText() == null || TextUtils.isEmpty(packNameInput.getText().toString())) {
            packNameInput.setError(getString(R.string.add_name));
            showToast(getString(R.string.add_name));
            packNameInput.requestFocus();
        } else if (creatorInput.getText() == null || TextUtils.isEmpty(creatorInput.getText().toString())) {
            creatorInput.setError(getString(R.string.add_creator));
            showToast(getString(R.string.add_creator));
            creatorInput.requestFocus();


        }  else if (stickerRecycler.getAdapter().getItemCount() <= 0) {
            showToast(getString(R.string.select_sticker));


        }

        else if (stickerRecycler.getAdapter().getItemCount() < 3) {
            showToast(getString(R.string.minmum_3));


        }
        else if (stickerRecycler.getAdapter().getItemCount() > 30) {
            showToast(getString(R.string.maximum_30));


        }

        else {

            requestSavePackPermission();

        }


    }

}
