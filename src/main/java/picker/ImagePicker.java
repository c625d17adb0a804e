package picker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Starts {@link ImagePickerActivity} for a fragment; the chosen image URIs come back to the
 * fragment's onActivityResult as an ArrayList under {@link #EXTRA_PATHS}.
 */
public final class ImagePicker {

    public static final String EXTRA_PATHS = "intent_path";
    public static final String EXTRA_MAX_COUNT = "max_count";

    private final Fragment fragment;
    private int maxCount = 30;
    private int requestCode = 1991;

    private ImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ImagePicker with(Fragment fragment) {
        return new ImagePicker(fragment);
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(fragment.requireContext(), ImagePickerActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        fragment.startActivityForResult(intent, requestCode);
    }
}
