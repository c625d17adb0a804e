/*
 * Runs the image editing screen: it binds the toolbar, the gesture layer and the ImageEditView,
 * and sends each edit choice through actionLiveData into changeEditAction. An ImageEditViewModel
 * scoped to the activity, fetched in onActivityCreated, supplies the image path, the working
 * bitmap and the undo/redo histories. The fragment writes these back into the view model before it
 * navigates to the crop screen or the text-and-sticker screen. When the current action has strokes
 * or an erasure not yet applied, switching action or adding text first asks through
 * showSaveConfirm whether to apply or undo them. Saving applies the current action, waits 1.5
 * seconds behind a progress dialog, then hands the working bitmap, or failing that the last undo
 * bitmap, to the view model.
 */
package com.fenvatro.appstatussaver.sticker.ui.image.edit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvatro.appstatussaver.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import ads.AdManager;
import app.statussaver.StatusSaverStorage;
import status.StickerStatus;
import bitmap.BitmapUtils;
import utils.MessageUtils;
import utils.ProgressDialogBuilder;
import utils.ScreenUtils;

import java.util.ArrayDeque;

public class ImageEditorMainFragment extends Fragment {
    /**
     * Marker for the add-text request: stored in pendingAction and passed to setLoadingState; the
     * loadingState observer navigates only while pendingAction equals it.
     */
    private final static int ACTION_ADD_STICKER_TEXT = 7;
    boolean isLoaded = false;
    @Nullable
    AdManager interstitialHelper;
    private ConstraintLayout undoRedoHolder;
    private ImageView undoCard;
    private ImageView redoCard;
    private ImageView sweepFab;
    private ImageView resetButton;
    private ImageView saveButton;
    private MaterialButtonToggleGroup editActionGroup;
    private GestureFrameLayout gestureView;
    @Nullable
    private Float rotation;
    @Nullable
    private ImageEditViewModel editorViewModel;
    @Nullable
    ImageEditView editView;
    private LinearLayout eraseSizeBarHolder;
    private SeekBar eraseSizeBar;
    MaterialButton freeCutButton;
    MaterialButton eraseButton;
    MaterialButton cropButton;
    Button addTextButton;
    ImageView
            applyButton;
    private boolean savingInProgress = false;
    /**
     * Set by the add-text button and cleared by the loadingState observer just before it
     * navigates; while it is null, loadingState changes are ignored.
     */
    @Nullable
    private Integer pendingAction;
    // current edit action: 1 = free cut, 2 = erase
    @Nullable
    MutableLiveData<Integer> actionLiveData;
    View rootView;
    public ImageEditorMainFragment() {
        // required empty public constructor
    }


    /**
     * Copies editView's undo and redo deques into the view model so the history survives
     * navigation; it needs both editorViewModel and editView set, so it only works after
     * onActivityCreated.
     */
    private void pushStateToViewModel() {
        editorViewModel.setUndoHistory(editView.getUndoStateObjs());
        editorViewModel.setRedoHistory(editView.getRedoStateObjs());
    }

    /**
     * Enables pan, zoom up to 4x, rotation and double tap on gestureView; called once from
     * initDefaults.
     */
    private void configureGestures() {
        gestureView.getController().getSettings()
                .setMaxZoom(4.0f)
                .setDoubleTapZoom(-1f)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setRotationEnabled(true)
                .setOverscrollDistance(-0.0F, -0.0F)
                .setOverzoomFactor(5.0f);
    }

    /**
     * savedMode is the action whose edits are pending (1 free cut, 2 erase) and currentAction is
     * the action to end up in. Yes applies savedMode's edits with freeCrop or applyEffect, and No
     * undoes them. Example: switching from erase with an erasure pending calls this with (2, 1),
     * so Yes applies the erase and leaves free cut active. The dialog is not cancelable, so one
     * button must be chosen.
     */
    private void showSaveConfirm(int savedMode, int currentAction) {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.do_save))
                .setPositiveButton(getString(R.string.yes_),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The target action is set on editView before the pending edits
                                // are applied.
                                editView.setEditAction(currentAction);
                                if (savedMode == 1) {
                                    editorViewModel.freeCrop(getActivity(), editView, rotation);

                                } else if (savedMode == 2) {

                                    // Marks the view for redraw before the erase is applied.
                                    editView.needsRedraw = true;
                                    editorViewModel.applyEffect(getActivity(), editView, rotation);

                                } else return;
                                // Reached only for modes 1 and 2; clears zoom, pan and rotation
                                // once the edit is applied.
                                gestureView.getController().resetState();
                            }
                        }).setNegativeButton(getString(R.string.no_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        editView.setEditAction(currentAction);
                        // Drops the unapplied strokes or erasure by stepping back one undo state.
                        editView.undo();
                        gestureView.getController().resetState();
                    }
                }).show().setCancelable(false);
    }

    /**
     * Builds actionLiveData, looks up every view, attaches all listeners and observers, then calls
     * initDefaults last so the starting action and erase width are set only after the listeners
     * exist.
     */
    private void bindViews(View root) {
        actionLiveData = new MutableLiveData<>();

        gestureView = root.findViewById(R.id.gesture_view);
        undoRedoHolder = root.findViewById(R.id.un_re_btn_holder);
        undoCard = root.findViewById(R.id.undo_card);
        redoCard = root.findViewById(R.id.redo_card);
        sweepFab = root.findViewById(R.id.sweep_fab);
        addTextButton = root.findViewById(R.id.add_txt_btn);
        resetButton = root.findViewById(R.id.reset_btn);
        saveButton = root.findViewById(R.id.save_btn);
        editView = root.findViewById(R.id.free_hand_img);
        editActionGroup = root.findViewById(R.id.edit_action_btn_group);
        freeCutButton = root.findViewById(R.id.free_cut_btn);
        eraseButton = root.findViewById(R.id.erase_btn);
        cropButton = root.findViewById(R.id.crop_btn);
        applyButton = root.findViewById(R.id.action_apply_btn);
        eraseSizeBarHolder =root.findViewById(R.id.erase_size_bar_holder);
        eraseSizeBar =root.findViewById(R.id.erase_size_bar);
        // Hidden until erase (action 2) is chosen; the actionLiveData observer toggles it.
        eraseSizeBarHolder.setVisibility(View.INVISIBLE);
        // Single selection lets at most one of free cut, erase and crop be checked.
        editActionGroup.setSingleSelection(true);
        // The tag records applyButton's last seen visibility; the layout listener refreshes it
        // whenever the visibility differs.
        applyButton.setTag(applyButton.getVisibility());
        applyButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override public void onGlobalLayout() {
                int currentVisibility = applyButton.getVisibility();
                if(applyButton.getVisibility()==View.VISIBLE){
                    System.out.println("apply visible..........");
                }else{
                    System.out.println("Apply invisible..........");
                }
                // The int cast relies on the tag set just above before the listener was added.
                if((int)applyButton.getTag() != currentVisibility){
                    applyButton.setTag(applyButton.getVisibility());
                }
            }
        });
        eraseSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The new width is applied only when the user lets go of the thumb, not on each
                // progress step.
                editView.setEraseStrokeWidth(seekBar.getProgress());

            }
        });
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before requestAddText so that the next loadingState change navigates to the
                // text screen.
                pendingAction = ACTION_ADD_STICKER_TEXT;
                requestAddText();

            }
        });
        editActionGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {

            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                Log.e("Click", "yes");
                // Checked events choose the action; unchecked events only matter when they leave
                // nothing checked.
                if (isChecked) {

                    if (checkedId == freeCutButton.getId()) {
                        actionLiveData.setValue(1);
                    } else if (checkedId == eraseButton.getId()) {
                        actionLiveData.setValue(2);
                    } else if(checkedId == cropButton.getId()) {
                        // When the view model's changed flag is set, a crop tap is turned into a
                        // free-cut selection and the flag is cleared, so crop opens only on a
                        // later tap.
                        if (editorViewModel.changed) {
                            editActionGroup.check(freeCutButton.getId());
                            editorViewModel.changed = false;
                            return;
                        }
                        // The current image and its undo/redo history go to the view model before
                        // navigation, so the crop screen starts from them.
                        Bitmap currentBitmap = editView.getWorkingBitmap();
                        editorViewModel.setBitmap(currentBitmap);
                        pushStateToViewModel();

                       NavHostFragment.findNavController(ImageEditorMainFragment.this)
                                        .navigate(R.id.action_imageEditorMainFragment_to_cropFragment);
                        return;
                    } else {
                        return;
                    }
                    // Only free cut and erase get here; crop and unknown ids return above.
                    applyButton.setVisibility(View.VISIBLE);

                    undoRedoHolder.setVisibility(View.VISIBLE);

                } else {
                    // No selection

                    if (editActionGroup.getCheckedButtonId() == View.NO_ID) {
                        // Hides apply and undo/redo only when the deselection leaves the group
                        // with no checked button.
                        applyButton.setVisibility(View.GONE);
                        undoRedoHolder.setVisibility(View.GONE);

                    }
                }
            }

        });
        actionLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer action) {
                Log.e("Intere", "is " + action);
                Log.e("image", "is " + editView);
                if (action != null && editView != null) {
                    changeEditAction(action);
                                        // Erase bar visibility follows the requested action even
                                        // when changeEditAction opens the save dialog instead of
                                        // switching.
                                        if(action==2){
                        eraseSizeBarHolder.setVisibility(View.VISIBLE);
                    }else{
                        eraseSizeBarHolder.setVisibility(View.INVISIBLE);
                    }


                }
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Defaults to 0 when no action is set; 0 or any value other than 1 or 2 returns
                // without touching the gesture state.
                int currentAction = 0;
                if (actionLiveData.getValue() != null) {
                    currentAction = actionLiveData.getValue();
                }

                if (currentAction == 1) {
                    editorViewModel.freeCrop(getActivity(), editView, rotation);
                } else if(currentAction==2){

                    editorViewModel.applyEffect(getActivity(), editView, rotation);

                }else return;
                gestureView.getController().resetState();
            }
        });
        gestureView.getController().addOnStateChangeListener(new GestureController.OnStateChangeListener() {
            @Override
            public void onStateChanged(State state) {
                System.out.println("zoom change....."+ state.toString());
                System.out.println("rotation from state change......"+gestureView.getRotation());
                // rotation stays null until the first gesture state change. freeCrop and
                // applyEffect receive whatever value it holds.
                rotation = state.getRotation();
                // Each state change records the rotation and hands the current zoom to editView.
                editView.setZoomSize(state.getZoom());
            }

            @Override
            public void onStateReset(State oldState, State newState) {
            }
        });


        undoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editView.undo();
            }
        });
        redoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editView.redo();
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editView.resetToSource();
            }
        });
        sweepFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editView.clearStrokes();
            }
        });

        // Hides the keyboard, applies the current action the same way the apply button does, then
        // after 1500 ms closes the progress dialog, shows the interstitial and saves with isFinish
        // true.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideKeyboard(getActivity());
                Dialog progressDialog = new ProgressDialogBuilder(getActivity(),false).build();
                progressDialog.show();
                int currentAction = 0;
                if (actionLiveData.getValue() != null) {
                    currentAction = actionLiveData.getValue();
                }
                if (currentAction == 1) {
                    editorViewModel.freeCrop(getActivity(), editView, rotation);
                    gestureView.getController().resetState();
                } else if(currentAction==2){

                    editorViewModel.applyEffect(getActivity(), editView, rotation);
                    gestureView.getController().resetState();
                }
                // The Handler is bound to the looper of the thread running this click listener, so
                // the delayed save runs on that same thread 1500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        showInterstitialAd();
                        saveBitmap(true);
                    }
                }, 1500);

            }
        });
        // The sweep button stays visible only while the reported point is inside the canvas.
        editView.setPointOnTheCanvasListener(new ImageEditView.PointCanvasListener() {
            @Override
            public void onPointOnCanvas(boolean isInsideTheCanvas) {
                if (isInsideTheCanvas) {
                    sweepFab.setVisibility(View.VISIBLE);
                } else {
                    sweepFab.setVisibility(View.GONE);
                }
            }
        });
        // Enabled from creation, so back always opens the save prompt: Yes shows the interstitial
        // and saves, No finishes the activity without saving. The dialog stays cancelable, so
        // dismissing it keeps the editor open.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.do_save))
                        .setPositiveButton(getString(R.string.yes_), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showInterstitialAd();
                                saveBitmap(true);
                                dialogInterface.dismiss();
                            }


                        }).setNegativeButton(getString(R.string.no_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getActivity().finish();

                    }
                }).show();
            }
        };
        // Tied to the view lifecycle, so the callback is removed when this fragment's view is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackPressedCallback);
        initDefaults();

    }

    /**
     * Starts in free cut (action 1) with an erase width of 50; the value set on actionLiveData
     * reaches its observer once the view lifecycle is started.
     */
    private void initDefaults() {
        configureGestures();
        actionLiveData.setValue(1);
        eraseSizeBar.setMax(150);
        // 150 / 3.0 = 50.0, truncated to 50, so the bar starts a third of the way along.
        eraseSizeBar.setProgress((int) (eraseSizeBar.getMax()/3.0));
        editView.setEraseStrokeWidth(eraseSizeBar.getProgress());
    }

    /**
     * Decides whether adding text must wait for pending edits. Free cut counts as pending when the
     * current state holds at least one stroke point, and erase counts when hasErase is set. With
     * pending edits the save dialog opens with the same action on both sides, so Yes applies and
     * No undoes without switching. This path makes no setLoadingState call, so pendingAction stays
     * set and navigation waits for a later loadingState change. With no pending edits,
     * setLoadingState(7) lets the observer navigate.
     */
    private void requestAddText() {
        UndoState currentUndo = editView.currentState;
        boolean hasUnsavedEdits = false;
        if (editView.getEditAction() == 1) {
            hasUnsavedEdits = currentUndo.getStrokes().first != null && !currentUndo.getStrokes().first.isEmpty();
        } else if (editView.getEditAction() == 2) {
            hasUnsavedEdits = currentUndo != null && currentUndo.hasErase;
        }
        if (hasUnsavedEdits) {
            showSaveConfirm(editView.getEditAction(), editView.getEditAction());
        } else {
            //Proceed immediately if no unsaved edits
            editorViewModel.setLoadingState(ACTION_ADD_STICKER_TEXT);
        }
    }

    /**
     * Counts calls in tapCount. At 4 or more it shows the interstitial and resets to 1,
     * otherwise it increments. Starting from 1, the ad shows on every fourth call (1→2→3→4→show).
     */
    private void maybeShowInterstitialAd() {
        if (StatusSaverStorage.tapCount >= 4) {
            if (interstitialHelper != null) interstitialHelper.showInterstitial();
            StatusSaverStorage.tapCount = 1;
        } else {
            StatusSaverStorage.tapCount++;
        }

    }

    /**
     * Stores the working bitmap in the view model under the savingInProgress guard, then saves it.
     * When the working bitmap is null it falls back to the bitmap of the state at the tail of
     * undoStates, and shows a reload message when that is missing too. isFinish is passed on
     * unchanged to saveImage.
     */
    private void saveBitmap(boolean isFinish) {
        Bitmap editingBitmap = editView.getWorkingBitmap();

        // Set before setBitmap so the getBitmap observer skips writing the bitmap back into
        // editView during the save, and cleared after it, so later bitmaps reach editView.
        savingInProgress = true;
        editorViewModel.setBitmap(editingBitmap);
        savingInProgress = false;
        if (editingBitmap == null) {

            System.out.println("working bitmap  null ......");
            // An empty undo deque leaves no fallback bitmap, so the save stops with a message.
            if (editView.undoStates.isEmpty()) {
                MessageUtils.showMessage("Sorry cannot get the editing image, Please reload", getActivity());
                return;
            }
            UndoState currentUndoState = editView.undoStates.peekLast();
            if (currentUndoState.getBitmap() == null) {
                System.out.println("working bitmap  null and undo bitmap null......");
                MessageUtils.showMessage("Sorry cannot get the editing image, Please reload", getActivity());
                return;
            }
            System.out.println("working bitmap  null save last undo bitmap......");

            editorViewModel.saveImage(getActivity(), currentUndoState.getBitmap(), isFinish);

        } else {
            System.out.println("working bitmap not null and save to local......");

            editorViewModel.saveImage(getActivity(), editingBitmap, isFinish);

        }

    }

    /**
     * Loads filePath through Glide, tied to this fragment's lifecycle. The progress dialog is
     * dismissed when the bitmap is set on the view, when the load fails or when it is cleared.
     */
    private void loadImage(String filePath) {
        System.out.println("loading bitmap.....................");
        Dialog progressDialog = new ProgressDialogBuilder(getActivity(),false).build();
        progressDialog.show();

        Glide.with(this).load(filePath).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                // The size is logged in whole KB by integer division, for example 2,097,152 bytes
                // / 1024 = 2048.
                Bitmap bitmap = BitmapUtils.toBitmap(resource);
                int sizeInBytes = BitmapUtils.getBitmapSize(bitmap);
                int sizeInKB = sizeInBytes / 1024;
                System.out.println("Bitmap Size......" + sizeInKB);
                // The loaded image becomes editView's source bitmap before the progress dialog
                // closes.
                editView.setSrcBitmap(bitmap);
                progressDialog.dismiss();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                progressDialog.dismiss();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                progressDialog.dismiss();
            }

        });
    }

    /**
     * Shows the interstitial on every call, without the counter used by maybeShowInterstitialAd;
     * nothing when the helper could not be made.
     */
    private void showInterstitialAd() {
        if (interstitialHelper != null) interstitialHelper.showInterstitial();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("ImageEditorMainFragment.onCreate");

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bindViews runs before the ad helper is made, so the views are wired even when AdManager
        // fails.
        rootView = inflater.inflate(R.layout.image_editor_main_fragment, container, false);
        bindViews(rootView);
        try {
            // A failure here is only printed, and interstitialHelper stays null (no ad is shown).
            interstitialHelper = new AdManager(getActivity(), "HomeActivity");
            interstitialHelper.loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so fragments in the same activity that ask for
        // ImageEditViewModel get this instance; it stays null until this line runs.
        editorViewModel = new ViewModelProvider(getActivity()).get(ImageEditViewModel.class);

        // A null image path is ignored.
        editorViewModel.getImagePath().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String imagePath) {
                if (imagePath != null) {
                    loadImage(imagePath);
                }
            }
        });
        // Non-null bitmaps set on the view model replace editView's working bitmap, except while
        // saveBitmap holds savingInProgress.
        editorViewModel.getBitmap().observe(getViewLifecycleOwner(), new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                if (bitmap != null) {
                    System.out.println("working bit change............................" + savingInProgress);
                    if (!savingInProgress) {
                        editView.setWorkingBitmap(bitmap);
                    }
                }
            }
        });
        // Non-null undo histories held by the view model, such as those stored by
        // pushStateToViewModel, are handed back to editView.
        editorViewModel.getUndoHistory().observe(getViewLifecycleOwner(), new Observer<ArrayDeque<UndoState>>() {
            @Override
            public void onChanged(ArrayDeque<UndoState> undoStates) {
                if (undoStates != null) {
                    editView.setUndoStateObjs(undoStates);
                }
            }
        });
        // Whenever the view model's redo history is non-null, editView is given a new empty redo
        // deque, not the stored one.
        editorViewModel.getRedoHistory().observe(getViewLifecycleOwner(), new Observer<ArrayDeque<UndoState>>() {
            @Override
            public void onChanged(ArrayDeque<UndoState> undoStates) {
                if (undoStates != null) {
                    editView.setRedoStateObjs(new ArrayDeque<>());
                }
            }
        });
        // Each non-null sticker status advances the counter that shows the interstitial on every
        // fourth call.
        editorViewModel.getStickerStatus().observe(getViewLifecycleOwner(), new Observer<StickerStatus>() {
            @Override
            public void onChanged(StickerStatus stickerStatus) {
                if (stickerStatus == null) return;
                maybeShowInterstitialAd();

            }
        });
        // The state value is only checked for null; what decides navigation is whether
        // pendingAction equals ACTION_ADD_STICKER_TEXT. pendingAction is cleared first, so a
        // repeated state does not navigate twice. The bitmap and history are stored before the
        // text screen opens.
        editorViewModel.loadingState.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                if (state == null) return;
                if (pendingAction == null) return;
                if (pendingAction == ACTION_ADD_STICKER_TEXT) {

                    System.out.println("ACTION_ADD_STICKER_TEXT.............");

                    pendingAction = null;
                    Bitmap currentBitmap = editView.getWorkingBitmap();
                    editorViewModel.setBitmap(currentBitmap);
                    pushStateToViewModel();
                    // The controller is found from a view inside this fragment's layout.
                    NavController controller = Navigation.findNavController(editActionGroup);
                    controller.navigate(R.id.action_imageEditorMainFragment_to_addTextAndStickersFragment);

                }
            }
        });


    }

    /**
     * Action 0, or the action already active, is never treated as pending, so it goes straight to
     * setAction. Otherwise it checks the current action's edits the same way requestAddText does.
     * Example: erase active with hasErase true and action 1 requested gives showSaveConfirm(2, 1),
     * while an empty erase state switches at once.
     */
    public void changeEditAction(int action) {
        UndoState currentUndo = editView.currentState;
        boolean hasUnsavedEdits = false;

        if (action != 0 && action != editView.getEditAction()) {
            if (editView.getEditAction() == 1) {
                hasUnsavedEdits = currentUndo.getStrokes().first != null && !currentUndo.getStrokes().first.isEmpty();
            } else if (editView.getEditAction() == 2) {
                hasUnsavedEdits = currentUndo != null && currentUndo.hasErase;
            }
        }


        if (hasUnsavedEdits) {
            // The current action is passed as the mode to apply and the requested action as the
            // one to switch to.
            showSaveConfirm(editView.getEditAction(), action);
        } else {
            editView.setAction(action);
        }

    }

}
