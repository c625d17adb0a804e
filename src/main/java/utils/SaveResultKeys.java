package utils;

/**
 * Extras between the pack screen and the image editor: the image and pack going in, the saved
 * sticker coming back.
 */
public final class SaveResultKeys {

    public static final String EXTRA_IMAGE_PATH = "extra_image_path";
    public static final String EXTRA_PACK_ID = "extra_pack_id";
    public static final String RESULT_STICKER_LINK = "result_sticker_link";
    public static final String RESULT_TRAY_LINK = "result_tray_link";
    public static final int EDIT_REQUEST_CODE = 2001;

    private SaveResultKeys() {
    }
}
