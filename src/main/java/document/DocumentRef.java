/*
 * Resolves a URI once into a DocumentFile, then forwards existence checks, deletion and the URI to
 * it.
 */
package document;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * One document named by a URI: a content URI through DocumentFile.fromSingleUri, a file URI or
 * a plain path (the Status Saver folder's files) through DocumentFile.fromFile.
 */
public class DocumentRef {

    private final DocumentFile file;

    protected DocumentRef(DocumentFile file) {
        this.file = file;
    }

    /** The document, or null when the URI cannot name one. */
    public static DocumentRef fromUri(Context context, Uri uri) {
        DocumentFile file = open(context, uri);
        return file == null ? null : new DocumentRef(file);
    }

    static DocumentFile open(Context context, Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return DocumentFile.fromFile(new File(uri.getPath()));
        }
        // fromSingleUri may return null, and fromUri reports that to its caller as null.
        return DocumentFile.fromSingleUri(context, uri);
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean delete() {
        return file.delete();
    }

    public Uri getUri() {
        return file.getUri();
    }
}
