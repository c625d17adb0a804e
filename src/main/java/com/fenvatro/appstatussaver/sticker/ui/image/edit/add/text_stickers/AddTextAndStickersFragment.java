/*
 * Lets the user place text and image stickers over the editor's current bitmap and then bake them
 * into a new bitmap. The shared ImageEditViewModel's bitmap is observed, and each non-null value
 * is added to TextAndStickerView as an image sticker. Asset stickers are picked from one bottom
 * sheet. Text is typed in a second sheet whose font, color and stroke controls push their values
 * to the sticker view. Back and the apply button both open a save prompt. Yes renders every
 * sticker through StickerOverlayDrawer and publishes the result to the view model. No passes the
 * back press on without rendering.
 */
package com.fenvatro.appstatussaver.sticker.ui.image.edit.add.text_stickers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.sticker.ui.image.edit.ImageEditViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import dialogs.ConfirmDialogBuilder;
import androidx.core.content.res.ResourcesCompat;
import bitmap.BitmapUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import utils.ProgressDialogBuilder;
import utils.ScreenUtils;
import widgets.ColorPickerDialog;
import widgets.FontItem;
import widgets.FontSpinnerAdapter;
import widgets.StickerDrawer;

public class AddTextAndStickersFragment extends Fragment implements TextStickerAdapter.ItemClickListener {


    View rootView;
    TextAndStickerView stickerView;
    LinearLayout textSheet;
    LinearLayout stickerSheet;
    BottomSheetBehavior textSheetBehavior;
    BottomSheetBehavior stickerSheetBehavior;
    Button addTextButton;
    Button addStickerButton;
    private ImageEditViewModel viewModel;

    RecyclerView stickerRecycler;
    TextStickerAdapter stickerAdapter;
    private EditText textInput;
    private ImageView textColorButton;
    private ImageView strokeColorButton;
    private Spinner fontSpinner;
    private int textColor = Color.WHITE;
    private ColorPickerDialog colorPicker;
    private    SeekBar strokeSeekBar;
    private ImageView applyButton;
    Dialog progressDialog;

    /**
     * When true, the next non-empty input creates a new text sticker first. The add-text button
     * raises it; creating a sticker or opening one for editing clears it.
     */
    boolean resetOnNextInput=false;

    public AddTextAndStickersFragment() {
        // Required empty public constructor
    }






    /**
     * Listeners set here may refer to fields assigned further down, such as fontSpinner, because
     * they only run after this method has returned.
     */
    private void initViews(View root){
        stickerView = root.findViewById(R.id.sticker_view);
        applyButton = root.findViewById(R.id.action_apply_btn);


        textSheet = root.findViewById(R.id.add_text_bottom_sheet);
        textSheetBehavior = BottomSheetBehavior.from(textSheet);
        // Hideable is switched on first because a behavior that is not hideable does not accept
        // STATE_HIDDEN.
        textSheetBehavior.setHideable(true);
        textSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);


        stickerSheet = root.findViewById(R.id.add_sticker_bottom_sheet);
        stickerSheetBehavior = BottomSheetBehavior.from(stickerSheet);
        stickerSheetBehavior.setHideable(true);
        stickerSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        addTextButton = root.findViewById(R.id.add_txt_btn);
        addStickerButton = root.findViewById(R.id.add_sticker_btn);

        stickerRecycler = root.findViewById(R.id.add_text_sticker_recycler);
        stickerRecycler.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.getColumnCount(getActivity())));
        stickerAdapter = new TextStickerAdapter(getActivity(), this);
        stickerRecycler.setAdapter(stickerAdapter);

        // This needs stickerAdapter from just above, since loadStickers hands its list to it.
        loadStickers();

        // The button starts a new text: the sticker sheet closes, the font and inputs reset, and
        // the flag is raised. resetTextInput's cleared text returns early in afterTextChanged, so
        // only the user's first character adds the sticker.
        addTextButton.setOnClickListener(v -> {
            stickerSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            if (textSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                textSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            fontSpinner.setSelection(0);
            resetTextInput();
            resetOnNextInput=true;
        });

        stickerSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                System.out.println("state change of the text st sheet......" +newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        addStickerButton.setOnClickListener(v -> {
            // Only one sheet is open at a time, so the text sheet is hidden before the sticker
            // sheet expands.
            if (textSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                textSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

            }

            if (stickerSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                stickerSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        textInput = root.findViewById(R.id.text_input);
        textColorButton = root.findViewById(R.id.text_color);
        colorPicker = new ColorPickerDialog(getActivity(), 255, 0, 0);
        // The sticker view gets the EditText itself. The picker's starting color applied here is
        // later overridden by resetColors with black text and a red stroke.
        stickerView.setEditText(textInput);
        textColorButton.setColorFilter(colorPicker.getColor());
        stickerView.setTextColor(colorPicker.getColor());

        strokeSeekBar = root.findViewById(R.id.stroke_seek_bar);
        strokeColorButton=root.findViewById(R.id.stroke_color_btn);
        fontSpinner = root.findViewById(R.id.font_sipn);


        stickerView.setEditTextObjectListener(new TextAndStickerView.StickerListener() {
            @Override
            public void onSelectionChanged(boolean isAnySelected) {


                // Selecting a sticker closes the text sheet and clears the inputs; a deselection
                // leaves them as they are.
                if (isAnySelected) {
                    resetTextInput();
                    textSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }

            @Override
            public void onEditRequested(StickerItem editedItem) {
                System.out.println("editing fom fragment.............");

                textSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // setText fires afterTextChanged, which writes the same text back to the selected
                // sticker; a pending add-text press is dropped, so it adds no new sticker.
                resetOnNextInput=false;
                textInput.setText(editedItem.text);
                // getFontIndex is a position in the fonts list built below, so that list's order
                // is what links a stored index to a typeface.
                fontSpinner.setSelection(editedItem.getTextStyle().getFontIndex());
                // setProgress from code does not fire onStopTrackingTouch, so this only moves the
                // bar; the width is sent again only after the user's next drag.
                strokeSeekBar.setProgress(editedItem.getTextStyle().getStrokeWidth());
                setTextColor(editedItem.getTextStyle().getTextColor());
                setStrokeColor(editedItem.getTextStyle().getStrokeColor());
            }

            @Override
            public void onDeleteRequested(StickerItem deletedItem) {
                resetTextInput();
                textSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        // The range is 0 to 150, and a value reaches the sticker view only when a drag ends, not
        // at every step.
        strokeSeekBar.setMax(150);
        strokeSeekBar.setProgress(0);
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                stickerView.setTextStrokeWidth(seekBar.getProgress());
            }
        });

        // The starting width of 0 is pushed once here, because the listener above fires only after
        // a user drag.
        stickerView.setTextStrokeWidth(strokeSeekBar.getProgress());

        // One ColorPickerDialog serves both buttons. The OK listener is replaced each time the
        // picker opens, so OK colors whichever part was chosen.
        strokeColorButton.setOnClickListener(view -> {
            colorPicker.show();
            Button okColor = colorPicker.findViewById(R.id.okColorButton);
            okColor.setOnClickListener(button -> {
                setStrokeColor(colorPicker.getColor());
                colorPicker.dismiss();
            });
        });

        textColorButton.setOnClickListener(view -> {
            colorPicker.show();
            Button okColor = colorPicker.findViewById(R.id.okColorButton);
            okColor.setOnClickListener(button -> {
                setTextColor(colorPicker.getColor());
                colorPicker.dismiss();
            });
        });

        resetColors();

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field, as resetTextInput does, returns here, so empty text never
                // creates or overwrites a sticker.
                if (editable == null || editable.toString().isEmpty()) return;
                if(resetOnNextInput){

                    // This is the first character after the add-text button. A text sticker is
                    // created, then the flag is cleared so later characters only update it, and
                    // the spinner goes back to the first font.
                    stickerView.addTextSticker();
                    resetOnNextInput=false;
                    fontSpinner.setSelection(0);
                }
                // The field's full content, not just the change, goes to setSelectedText on every
                // non-empty edit.
                stickerView.setSelectedText(editable.toString());
            }
        });

        // Each font's list position is the index sent to setTextFont and read back through
        // getFontIndex, so inserting or reordering fonts changes which typeface a stored index
        // selects.
        ArrayList<FontItem> fonts = new ArrayList<>();
        fonts.add(new FontItem("Montserrat Medium", ResourcesCompat.getFont(getActivity(), R.font.montserrat_medium)));
        fonts.add(new FontItem("Righteous-Regular", ResourcesCompat.getFont(getActivity(), R.font.righteous_regular)));
        fonts.add(new FontItem("SulphurPoint-Bold", ResourcesCompat.getFont(getActivity(), R.font.sulphur_point_bold)));
        fonts.add(new FontItem("Ubuntu Bold", ResourcesCompat.getFont(getActivity(), R.font.ubuntu_bold)));
        fonts.add(new FontItem("Ubuntu Light", ResourcesCompat.getFont(getActivity(), R.font.ubuntu_light)));
        fonts.add(new FontItem("Domine-Bold", ResourcesCompat.getFont(getActivity(), R.font.domine_bold)));
        fonts.add(new FontItem("Lobster-Regular", ResourcesCompat.getFont(getActivity(), R.font.lobster_regular)));
        fonts.add(new FontItem("Astro 11 ", ResourcesCompat.getFont(getActivity(), R.font.astro_11_sinhala)));
        fonts.add(new FontItem("FM Samantha", ResourcesCompat.getFont(getActivity(), R.font.fm_samantha_x)));
        fonts.add(new FontItem("Sara Baron", ResourcesCompat.getFont(getActivity(), R.font.sara_baron)));
        fonts.add(new FontItem("Dilki", ResourcesCompat.getFont(getActivity(), R.font.dilki)));
        fonts.add(new FontItem("FM Basuru", ResourcesCompat.getFont(getActivity(), R.font.fm_basuru)));
        fonts.add(new FontItem("BalooThambi-Regular", ResourcesCompat.getFont(getActivity(), R.font.baloo_thambi_regular)));
        fonts.add(new FontItem("MeeraInimai-Regular", ResourcesCompat.getFont(getActivity(), R.font.meera_inimai)));

        setFontAdapter(fonts, fontSpinner);

        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FontItem fontItem=(FontItem)parent.getAdapter().getItem(position);
                // Both values are sent; the position is what onEditRequested later restores into
                // the spinner.
                stickerView.setTextFont(position,fontItem.getTypeface());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply reuses the back path, so it shows the same save prompt; the keyboard is
                // hidden first.
                ScreenUtils.hideKeyboard(getActivity());
                requireActivity().onBackPressed();
            }
        });

        // This intercepts back while enabled. Both answers disable it first, so the next back
        // press, including the one issued after saving, goes past this callback.
        OnBackPressedCallback onBackPressedCallback= new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder(getActivity());
                dialogBuilder.setMessage(getString(R.string.do_save))
                    .setPositiveButton(getString(R.string.yes_), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The progress dialog shown here is closed in
                            // StickerOverlayDrawer.onComplete once the stickers have been drawn.
                            setEnabled(false);
                            progressDialog = new ProgressDialogBuilder(getActivity(), false).build();
                            progressDialog.show();
                            new StickerOverlayDrawer(getActivity(), stickerView).execute();
                        }
                    }).setNegativeButton(getString(R.string.no_), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setEnabled(false);
                            // With this callback disabled, this back press skips the prompt, and
                            // nothing is rendered or published.
                            requireActivity().onBackPressed();
                        }
                    }).show();
            }
        };
        // The callback is tied to the view's lifecycle, so it is dropped when this fragment's view
        // is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackPressedCallback);

    }

    /**
     * Keeps the field, the button tint and the sticker view's text color in step.
     */
    private void setTextColor(int textColor) {
        this.textColor = textColor;
        textColorButton.setColorFilter(textColor);
        stickerView.setTextColor(this.textColor);
    }

    private void setStrokeColor(int strokeColor) {
        System.out.println("st color.........................." + strokeColor);
        strokeColorButton.setColorFilter(strokeColor);
        stickerView.setTxtStrokeColor(strokeColor);
    }

    /**
     * These are the defaults for a new text: black fill and red stroke. Both go through the
     * setters, so the sticker view is updated too.
     */
    private void resetColors() {
        textColorButton.setColorFilter(Color.BLACK);
        textColorButton.setColorFilter(Color.RED);
        setTextColor(Color.BLACK);
        setStrokeColor(Color.RED);
    }

    /**
     * Collects asset paths as "typeN/file" from folders type1 to type8 (i runs 1 to 8). A folder
     * that fails to list is logged and skipped while the others still load, and an empty folder
     * adds nothing.
     */
    private void loadStickers(){
        ArrayList<String> stickers=new ArrayList<>();
        for (int i=1;i<9;i++){
            System.out.println("loading text stickers......." + i);
            try {
                String[] files = getActivity().getAssets().list("type"+i);
                List<String> fileList = new ArrayList<String>(Arrays.asList(files));

                for (String file:fileList) {
                    stickers.add("type"+i+"/"+file);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        System.out.println("setting the sticker to recycler......size.." + stickers.size());
        stickerAdapter.setItems(stickers);
    }

    /**
     * Returns to a blank entry: default colors, the stroke bar at 0 without pushing it, and an
     * empty field that afterTextChanged ignores.
     */
    private void resetTextInput(){
        resetColors();
        strokeSeekBar.setProgress(0);
        textInput.setText(null);
    }

    private void setFontAdapter(ArrayList<FontItem> fonts, Spinner spinner) {
        FontSpinnerAdapter adapter = new FontSpinnerAdapter(getActivity(), R.layout.font_spinner_listitems_layout, fonts);
        spinner.setAdapter(adapter);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.add_text_and_stickers_fragment_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Glide loads the item asynchronously. The sheet drops to half height at once, and the sticker
     * is added only when onResourceReady delivers the drawable, converted to a Bitmap.
     */
    @Override
    public void onItemClick(String url) {

        Glide.with(getActivity()).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                Bitmap drawableBitmap = BitmapUtils.toBitmap(resource);
                stickerView.addImageSticker(drawableBitmap);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });

        stickerSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to the activity, so this instance is shared with any other
        // fragment of the same activity that requests it.
        viewModel = new ViewModelProvider(getActivity()).get(ImageEditViewModel.class);

        // LiveData hands its current value to a new active observer, so the bitmap already held
        // becomes the first image sticker; each later non-null value adds another.
        viewModel.getBitmap().observe(getViewLifecycleOwner(), new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                if(bitmap!=null){
                    Glide.with(getActivity()).load(bitmap).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            Bitmap drawableBitmap = BitmapUtils.toBitmap(resource);
                            stickerView.addImageSticker(drawableBitmap);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                }
            }
        });
    }

    /**
     * The StickerDrawer used when saving: onDraw paints every sticker onto the given canvas under
     * parentMatrix, and onComplete hands the bitmap it receives to the view model.
     */
    private final class StickerOverlayDrawer extends StickerDrawer {


        public StickerOverlayDrawer(Context context, TextAndStickerView stickerView) {
            super(context, stickerView);
        }


        @Override
        public void onDraw(Canvas canvas, Matrix parentMatrix) {

            // LinkedHashMap keeps insertion order, so stickers are drawn in the order they were
            // added, and later ones end up on top.
            LinkedHashMap<Integer, StickerItem> bank = stickerView.getBank();
            Iterator<Integer> it = bank.keySet().iterator();

            while (it.hasNext()) {

                Integer key = it.next();

                StickerItem item = bank.get(key);

                // type 1 is an image sticker
                if (item.getType() == StickerItem.TYPE_IMAGE) {
                    // postConcat appends the parent transform to the sticker's own matrix,
                    // changing item.matrix itself before the bitmap is drawn with it.
                    item.matrix.postConcat(parentMatrix);
                    canvas.drawBitmap(item.bitmap, item.matrix, null);

                } else {
                    // Text takes only translation and scale from parentMatrix, not rotation or
                    // skew. The translation is also cut to whole pixels, so an MTRANS_X of 12.7
                    // becomes 12.
                    float[] values = new float[9];
                    parentMatrix.getValues(values);

                    // extract the translation component of the matrix
                    int translateX = (int) values[Matrix.MTRANS_X];
                    int translateY = (int) values[Matrix.MTRANS_Y];

                    // extract the scale component of the matrix
                    float scaleX = values[Matrix.MSCALE_X];
                    float scaleY = values[Matrix.MSCALE_Y];

                    // save the canvas state
                    canvas.save();

                    // apply the translation and scale to the canvas
                    canvas.translate(translateX, translateY);
                    canvas.scale(scaleX, scaleY);

                    // draw the text with the applied transformation
                    item.drawText(canvas, item.offsetX, item.offsetY, item.scale, item.rotation);

                    // restore the canvas state
                    canvas.restore();

                }


            }

        }

        @Override
        public void onComplete(Bitmap bitmap) {
            // Clears the stickers and stops this screen's bitmap observer (the result is not a
            // sticker to add here) before the result bitmap is published. The dialog is closed
            // next, and since the back callback is already disabled, onBackPressed leaves the
            // fragment.
            stickerView.clearStickers();
            viewModel.getBitmap().removeObservers(getViewLifecycleOwner());
            viewModel.setBitmap(bitmap);
            progressDialog.dismiss();
            requireActivity().onBackPressed();
        }
    }
}
