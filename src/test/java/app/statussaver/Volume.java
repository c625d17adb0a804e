/*
 * Answers document queries and deletes from files under root, which a test sets before use. query
 * serves either a single document or the children of a directory, depending on how many path
 * segments the Uri has, and call deletes the file behind a document Uri. Insert, update, delete
 * and getType do nothing.
 */
package app.statussaver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import java.io.File;
import java.util.Arrays;

/** The primary volume's documents provider over a temporary folder (ids "primary:path"); call() deletes. */
public class Volume extends ContentProvider {
    public static File root;

    /**
     * Drops everything up to the first colon, so "primary:a/b.jpg" maps to root/a/b.jpg; with no
     * colon indexOf gives -1 and the whole id is used.
     */
    private static File file(String id) {
        return new File(root, id.substring(id.indexOf(':') + 1));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String id = uri.getPathSegments().get(3); // tree/<id>/document/<id>[/children]
        // A children Uri has five segments; list() returns null for a non-directory, giving an
        // empty cursor, and a single empty name stands for the document itself.
        String[] children = uri.getPathSegments().size() == 5 ? file(id).list() : new String[]{""};
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String child : children == null ? new String[0] : children) {
            String each = child.isEmpty() ? id : id + "/" + child;
            File file = file(each);
            // Missing files produce no row.
            if (file.exists()) {
                // Any requested column other than id, name, last-modified and MIME type is filled
                // with 0.
                cursor.addRow(Arrays.stream(projection).map(column -> column.equals(Document.COLUMN_DOCUMENT_ID) ? each
                        : column.equals(Document.COLUMN_DISPLAY_NAME) ? file.getName()
                        : column.equals(Document.COLUMN_LAST_MODIFIED) ? (Object) file.lastModified()
                        : !column.equals(Document.COLUMN_MIME_TYPE) ? (Object) 0
                        : file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream").toArray());
            }
        }
        return cursor;
    }

    @Override // DocumentsContract.deleteDocument
    public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
        // Method and arg are ignored, so any call deletes; the boolean from delete is dropped.
        file(DocumentsContract.getDocumentId(extras.getParcelable("uri"))).delete();
        return new android.os.Bundle();
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
