/*
 * Stand-in for androidx.exifinterface's ExifInterface (the exifinterface AAR is not served here): it
 * hands each call to Android's own android.media.ExifInterface, so Glide can read image orientation.
 */
package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for androidx.exifinterface (not served here), which Glide reads image orientation
 * with: the members Glide calls, delegating to the platform's android.media.ExifInterface.
 */
public class ExifInterface {

    private final android.media.ExifInterface exif;

    public ExifInterface(InputStream in) throws IOException {
        exif = new android.media.ExifInterface(in);
    }

    /**
     * Only two members exist here; androidx's class also has tag constants such as
     * TAG_ORIENTATION.
     */
    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
