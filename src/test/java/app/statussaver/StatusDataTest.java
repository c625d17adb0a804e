package app.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import androidx.lifecycle.LiveData;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import model.StatusItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import viewmodel.StatusViewModel;

@RunWith(RobolectricTestRunner.class)
public class StatusDataTest {

    private static final String AUTHORITY = "com.android.externalstorage.documents";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Volume.root = new File(app.getCacheDir(), "volume");
        Robolectric.setupContentProvider(Volume.class, AUTHORITY);
        File statuses = new File(Volume.root, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        write(new File(statuses, "old.jpg"), "old", 1000);
        write(new File(statuses, ".nomedia"), "", 5000);
        write(new File(statuses, "new.mp4"), "new", 3000);
        WaPreferences.setTreeUri(app, DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:Android/media").toString());
    }

    @Test
    public void listsStatusesNewestFirstWithoutNomedia() throws Exception {
        assertEquals(Arrays.asList("new.mp4", "old.jpg"), names(new StatusViewModel().getStatuses(app, "com.whatsapp")));
        assertEquals(0, names(new StatusViewModel().getStatuses(app, "com.whatsapp.w4b")).size());

        File saved = new File(StatusSaverStorage.getStatusSaverFolder(app));
        write(new File(saved, "a.jpg"), "a", 2000);
        write(new File(saved, "b.jpg"), "b", 4000);
        write(new File(saved, ".nomedia"), "", 9000);
        assertEquals(Arrays.asList("b.jpg", "a.jpg"), names(new StatusViewModel().loadStatuses(app, "Status Saver")));
    }

    @Test
    public void saveStatusCopiesTheContentIntoTheStatusSaverFolder() throws Exception {
        String document = items(new StatusViewModel().getStatusList(app, "com.whatsapp")).get(0).getPath();
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse(document), new ByteArrayInputStream("new".getBytes()));
        assertTrue(MediaFileUtils.saveStatus(app, document));
        File copy = new File(StatusSaverStorage.getStatusSaverFolder(app), "new.mp4");
        assertEquals("new", new String(Files.readAllBytes(copy.toPath())));
        assertEquals(copy.getPath(), MediaFileUtils.lastPath);

        File plain = write(new File(Volume.root, "plain.jpg"), "plain", 1);
        assertTrue(MediaFileUtils.saveStatus(app, plain.getPath()));
        assertEquals("plain", new String(Files.readAllBytes(new File(copy.getParent(), "plain.jpg").toPath())));
        assertFalse(MediaFileUtils.saveStatus(app, new File(Volume.root, "gone.jpg").getPath()));
    }

    @Test
    public void isVideoGoesByTheExtensionInAnyCase() {
        assertTrue(MediaFileUtils.isVideo(app, "/x/a.mp4") && MediaFileUtils.isVideo(app, "content://a/document/primary%3A.Statuses%2Fb.3GP"));
        assertFalse(MediaFileUtils.isVideo(app, "/x/a.jpg") || MediaFileUtils.isVideo(app, "/x/mp4.gif"));
    }

    @Test
    public void hasPermissionsIsTrueWhileOneIsMissing() {
        String[] camera = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        assertTrue(MediaFileUtils.hasPermissions(app, camera));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // From Android 13 storage permissions are never granted, so they are not asked for.
        assertFalse(MediaFileUtils.hasPermissions(app, camera));
        assertFalse(MediaFileUtils.hasPermissions(app, MediaFileUtils.storagePermissions));
    }

    @Test
    public void shareIntentsCarryTheUris() {
        ArrayList<Uri> uris = new ArrayList<>(Arrays.asList(Uri.parse("content://a/1.jpg"), Uri.parse("content://a/2.mp4")));
        MediaFileUtils.shareMultiple(app, uris);
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(uris, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        MediaFileUtils.shareSingle(app, true, "/x/a.mp4");
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(new File("/x/a.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static File write(File file, String content, long modified) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        file.setLastModified(modified);
        return file;
    }

    /** The statuses a load posts, once the main looper has delivered them. */
    private static List<StatusItem> items(LiveData<ArrayList<StatusItem>> live) throws Exception {
        for (int i = 0; i < 500 && live.getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return live.getValue();
    }

    private static List<String> names(LiveData<ArrayList<StatusItem>> live) throws Exception {
        return items(live).stream().map(item -> Uri.decode(item.getPath()))
                .map(path -> path.substring(path.lastIndexOf('/') + 1)).collect(Collectors.toList());
    }

    /** The primary volume's documents provider over a temporary folder (ids "primary:path"); call() deletes. */
    public static class Volume extends ContentProvider {
        public static File root;

        private static File file(String id) {
            return new File(root, id.substring(id.indexOf(':') + 1));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String id = uri.getPathSegments().get(3); // tree/<id>/document/<id>[/children]
            String[] children = uri.getPathSegments().size() == 5 ? file(id).list() : new String[]{""};
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String child : children == null ? new String[0] : children) {
                String each = child.isEmpty() ? id : id + "/" + child;
                File file = file(each);
                if (file.exists()) {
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
            file(DocumentsContract.getDocumentId(extras.getParcelable("uri"))).delete();
            return new android.os.Bundle();
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
