/*
 * Resolves the URI through the same package-private open that DocumentRef uses, but returns this
 * type. A null DocumentFile gives null.
 */
package document;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/** DocumentRef under the name some callers use. */
public class DocumentItem extends DocumentRef {

    private DocumentItem(DocumentFile file) {
        super(file);
    }

    /** The document, or null when the URI cannot name one. */
    public static DocumentItem fromUri(Context context, Uri uri) {
        DocumentFile file = open(context, uri);
        return file == null ? null : new DocumentItem(file);
    }
}
