/*
 * Stand-in for the album picker library (FishBun-like; not served by any registry): its builder
 * takes the picker's options and starts ImagePickerActivity for the fragment's result. The counts,
 * titles and messages are kept; options that only style the library's own screens are taken and
 * not used.
 */
package picker;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import pickerimages.PickerImageAdapter;

/**
 * The chosen image URIs come back to the fragment's onActivityResult as an ArrayList under
 * {@link #INTENT_PATH}.
 */
public final class ImagePicker {

    public static final String INTENT_PATH = "intent_path";

    private final Fragment fragment;
    private final Intent intent;
    private int requestCode;

    private ImagePicker(Fragment fragment) {
        this.fragment = fragment;
        this.intent = new Intent(fragment.requireContext(), ImagePickerActivity.class);
    }

    public static ImagePicker with(Fragment fragment) {
        return new ImagePicker(fragment);
    }

    public ImagePicker setImageAdapter(PickerImageAdapter adapter) {
        return this;
    }

    public ImagePicker setIsUseDetailView(boolean useDetailView) {
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        intent.putExtra(ImagePickerActivity.MAX_COUNT, maxCount);
        return this;
    }

    public ImagePicker setMinCount(int minCount) {
        intent.putExtra(ImagePickerActivity.MIN_COUNT, minCount);
        return this;
    }

    public ImagePicker setActionBarColor(int actionBarColor, int statusBarColor, boolean isStatusBarLight) {
        return this;
    }

    public ImagePicker setActionBarTitleColor(int color) {
        return this;
    }

    public ImagePicker setAlbumSpanCount(int portraitSpanCount, int landscapeSpanCount) {
        return this;
    }

    public ImagePicker setButtonInAlbumActivity(boolean buttonInAlbum) {
        return this;
    }

    /**
     * Ignored here, so no camera entry is offered, unlike the library, which adds one when true.
     */
    public ImagePicker setCamera(boolean camera) {
        return this;
    }

    /**
     * Ignored here: the picker asks for any image type, so GIFs stay selectable, unlike the
     * library when true.
     */
    public ImagePicker exceptGif(boolean exceptGif) {
        return this;
    }

    /**
     * Ignored here: the picker does not close as the maximum is reached, unlike the library when
     * true.
     */
    public ImagePicker setReachLimitAutomaticClose(boolean close) {
        return this;
    }

    public ImagePicker setHomeAsUpIndicatorDrawable(Drawable drawable) {
        return this;
    }

    public ImagePicker setDoneButtonDrawable(Drawable drawable) {
        return this;
    }

    public ImagePicker setAllViewTitle(String title) {
        intent.putExtra(ImagePickerActivity.ALL_VIEW_TITLE, title);
        return this;
    }

    public ImagePicker setActionBarTitle(String title) {
        intent.putExtra(ImagePickerActivity.TITLE, title);
        return this;
    }

    public ImagePicker textOnImagesSelectionLimitReached(String message) {
        intent.putExtra(ImagePickerActivity.LIMIT_REACHED_TEXT, message);
        return this;
    }

    public ImagePicker textOnNothingSelected(String message) {
        intent.putExtra(ImagePickerActivity.NOTHING_SELECTED_TEXT, message);
        return this;
    }

    public ImagePicker setSelectCircleStrokeColor(int color) {
        return this;
    }

    public ImagePicker setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void startAlbum() {
        fragment.startActivityForResult(intent, requestCode);
    }
}
