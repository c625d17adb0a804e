/*
 * Holds only constants. Several public names alias one string (EXTRA_IMAGE_PATH is TITLE,
 * EXTRA_PACK_ID is FILE_NAME, RESULT_STICKER_LINK is PATH_KEY), so editing either name of a pair
 * changes both sides at once.
 */
package utils;

/**
 * Keys shared by the pack screen and the image editor. The pack screen's extra names and its
 * sticker-link result carry the same values as the editor's, so what one side puts the other side
 * reads; RESULT_EMOJIS is the pack screen's own (the editor puts no emojis).
 */
public final class SaveResultKeys {

    /**
     * Edit and delete are told apart only by these two values, so they must stay different.
     */
    public static final int ACTION_EDIT = 1;
    public static final int ACTION_DELETE = 2;
    /**
     * A request code must not equal any other request code used by the same activity, or the
     * results get mixed up.
     */
    public static final int EDIT_REQUEST_CODE = 1992;

    /** Extra with the image path the editor opens. */
    public static final String TITLE = "title";
    public static final String EXTRA_IMAGE_PATH = TITLE;
    /** Extra with the identifier of the pack the edited image belongs to. */
    public static final String FILE_NAME = "file_name";
    public static final String EXTRA_PACK_ID = FILE_NAME;

    /** Result extras of the editor: the saved sticker file's path and its uri. */
    public static final String PATH_KEY = "path";
    public static final String RESULT_STICKER_LINK = PATH_KEY;
    public static final String URI_KEY = "uri";
    /** The edited sticker's emojis in the pack screen's result; the editor gives none. */
    public static final String RESULT_EMOJIS = "tray_link";

    /** Name of the Realm file that keeps the custom packs. */
    public static final String realmName = "stickers.realm";

    private SaveResultKeys() {
    }
}
