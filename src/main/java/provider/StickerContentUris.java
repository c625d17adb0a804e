package provider;

import android.content.ContentResolver;
import android.net.Uri;

import com.fenvatro.appstatussaver.sticker.ui.sticker.provider.StickerContentProvider;

/**
 * Content URIs of sticker pack images as the app's sticker provider serves them:
 * content://AUTHORITY/stickers_asset/&lt;pack id&gt;/&lt;file name&gt;.
 */
public final class StickerContentUris {

    private StickerContentUris() {
    }

    public static Uri getImageUri(String identifier, String fileName) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(StickerContentProvider.AUTHORITY)
                .appendPath(StickerContentProvider.STICKERS_ASSET)
                .appendPath(identifier)
                .appendPath(fileName)
                .build();
    }
}
