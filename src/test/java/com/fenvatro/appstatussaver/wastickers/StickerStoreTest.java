/*
 * Drives the sticker store end to end under Robolectric, against a local PackServer that serves
 * packs written into a fresh temp folder for each test. Before each test, startServer writes
 * contents.json and the pack images, saves that server's URL as the store's server, resets
 * StickerPackRepository and registers StoreStickerProvider. The tests then open
 * StickerPackListActivity2 and check the results through the repository, the list's views and
 * content URIs. Results reach the test through the main looper, so await runs that looper while it
 * polls, and row forces a layout pass so the list's rows exist to inspect.
 */
package com.fenvatro.appstatussaver.wastickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.sticker.ui.sticker.provider.StickerContentProvider;
import com.fenvatro.appstatussaver.wastickers.Config.StickerKeyboard;
import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StickerImage;
import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StickerPackDetailsActivity;
import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StickerPack;
import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StickerPackListActivity2;
import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StoreStickerProvider;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import packserver.PackServer;
import repository.StickerPackRepository;
import v7.StickerStorage;

@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {
    /** A 1x1 lossless webp. */
    private static final byte[] WEBP = Base64.decode("UklGRhoAAABXRUJQVlA4TA0AAAAvAAAAEAcQERGIiP4HAA==", 0);
    /** A 1x1 png, each pack's tray. */
    private static final byte[] TRAY = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
    private final Application app = RuntimeEnvironment.getApplication();
    private PackServer server;
    private File root;

    /** Serves two packs from a fresh folder: "1" with two stickers, "2" with three. */
    @Before
    public void startServer() throws Exception {
        // A new temp folder per test, so index and image files from an earlier test never leak
        // into this one.
        root = Files.createTempDirectory("packs").toFile();
        // Pack "1" comes before pack "2" in the index, yet the first test expects "Pack two" in
        // the top row, which is how newest-first ordering is checked.
        String index = "{\"sticker_packs\":[" + pack(root, "1", "Pack one", 2) + "," + pack(root, "2", "Pack two", 3) + "]}";
        Files.write(new File(root, "contents.json").toPath(), index.getBytes());
        server = new PackServer(root, 0);
        // The URL is built from server.port(), so the store fetches from this test's server.
        // commit() writes synchronously, so the value is stored before any activity reads it.
        app.getSharedPreferences(StickerStorage.PREFS, 0).edit()
                .putString(StickerStorage.KEY_SERVER, "http://127.0.0.1:" + server.port() + "/").commit();
        // The repository is used through static calls and outlives a single test, so it is reset
        // here. Each test then sees only what the store fetches itself.
        StickerPackRepository.reset();
        // SoLoader reads the native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = root.getPath();
        // Granted up front so the activity goes straight to fetching; the permission test denies
        // these again itself.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        Robolectric.setupContentProvider(StoreStickerProvider.class, StoreStickerProvider.AUTHORITY);
    }

    /**
     * Writes "<id>_small/tray.png" and stickers named 01.webp up to 0<count>.webp, and returns the
     * index entry for that pack; count 3 gives 01, 02 and 03. The "0" prefix keeps names two
     * digits wide only for counts up to 9.
     */
    private static String pack(File root, String id, String name, int count) throws Exception {
        new File(root, id + "_small").mkdirs();
        Files.write(new File(root, id + "_small/tray.png").toPath(), TRAY);
        StringBuilder stickers = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            Files.write(new File(root, id + "_small/0" + i + ".webp").toPath(), WEBP);
            // Puts a comma before every entry except the first, so the stickers array stays valid
            // JSON.
            stickers.append(i > 1 ? "," : "").append("{\"image_file\":\"0").append(i).append("\"}");
        }
        // The email and website are written as empty strings, and the second test cuts this exact
        // text out to drop both keys.
        return "{\"identifier\":\"" + id + "\",\"name\":\"" + name + "\",\"publisher\":\"Me\",\"tray_image_file\":\"tray.png\","
                + "\"publisher_email\":\"\",\"publisher_website\":\"\",\"stickers\":[" + stickers + "]}";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 200 times, 50 ms apart, so the wait is capped at roughly ten seconds. Each pass
     * first runs the main looper's pending tasks, since results posted there would otherwise never
     * run under Robolectric's paused looper.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checks once more after the loop, so a condition that never became true fails the test
        // here.
        assertTrue(done.getAsBoolean());
    }

    /** Opens the store and waits until both packs are fetched, filled and listed. */
    private StickerPackListActivity2 openStore(ActivityController<StickerPackListActivity2> controller) throws Exception {
        // setup() carries the activity through create, start and resume, which starts the fetch.
        StickerPackListActivity2 activity = controller.setup().get();
        await(() -> activity.findViewById(R.id.info_message).getVisibility() == View.GONE);
        return activity;
    }

    private static View row(StickerPackListActivity2 activity, int position) {
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        // Robolectric runs no layout pass by itself, so the list is measured and laid out at
        // 480x2000 to create its child rows. Child index equals adapter position here only because
        // every row fits and nothing has scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }

    @Test
    public void storeDownloadsBothPacksListsThemNewestFirstAndServesThem() throws Exception {
        StickerPackListActivity2 activity = openStore(Robolectric.buildActivity(StickerPackListActivity2.class));
        // The counts match the webp files that pack() wrote: two for "1" and three for "2".
        assertEquals(2, StickerPackRepository.getPack("1").getStickerCount());
        assertEquals(3, StickerPackRepository.getPack("2").getStickerCount());
        assertEquals("Pack two", ((TextView) row(activity, 0).findViewById(R.id.sticker_pack_title)).getText().toString());
        assertEquals("Pack one", ((TextView) row(activity, 1).findViewById(R.id.sticker_pack_title)).getText().toString());
        // The store's metadata must have one row per pack and the same columns as the app's own
        // StickerContentProvider, so both providers share one schema.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://" + StoreStickerProvider.AUTHORITY + "/metadata"), null, null, null, null);
             Cursor custom = app.getContentResolver().query(StickerContentProvider.metadataUri, null, null, null, null)) {
            assertEquals(2, c.getCount());
            assertArrayEquals(custom.getColumnNames(), c.getColumnNames());
        }
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse("content://" + StoreStickerProvider.AUTHORITY + "/stickers_asset/2/tray.png"))) {
            assertArrayEquals(TRAY, in.readAllBytes());
        }
        StickerPack two = StickerPackRepository.getPack("2");
        for (StickerImage sticker : two.getStickers()) {
            try (InputStream in = app.getContentResolver().openInputStream(StoreStickerProvider.stickerUri(two, sticker))) {
                assertArrayEquals(WEBP, in.readAllBytes());
            }
        }
    }

    /** An entry without publisher email and website is added, one without an identifier skipped. */
    @Test
    public void entriesLackingOptionalKeysAreAddedAndOnesLackingAnIdentifierSkipped() throws Exception {
        // Rewrites the index before the store opens. Pack 3 loses both optional keys, pack 4 loses
        // its identifier, and pack 2 is left out of the index although its folder is still there.
        String index = "{\"sticker_packs\":[" + pack(root, "1", "Pack one", 2) + ","
                + pack(root, "3", "Pack three", 3).replace("\"publisher_email\":\"\",\"publisher_website\":\"\",", "") + ","
                + pack(root, "4", "Pack four", 3).replace("\"identifier\":\"4\",", "") + "]}";
        Files.write(new File(root, "contents.json").toPath(), index.getBytes());
        openStore(Robolectric.buildActivity(StickerPackListActivity2.class));
        assertEquals(3, StickerPackRepository.getPack("3").getStickerCount());
        // Two packs means "1" and "3": pack 4 was skipped, and pack 2 was not indexed this time.
        assertEquals(2, StickerPackRepository.getAllPacks().size());
    }

    /** A denial the user asked not to be asked again is not re-asked; a grant with the server down hides the progress. */
    @Test
    public void aFinalDenialIsNotReaskedAndAFailedFetchHidesTheProgress() throws Exception {
        String[] storage = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        shadowOf(app).denyPermissions(storage);
        // With the server stopped, any fetch that starts after the grant below has to fail.
        server.stop();
        StickerPackListActivity2 activity = Robolectric.buildActivity(StickerPackListActivity2.class).setup().get();
        Object asked = shadowOf(activity).getLastRequestedPermission();
        // Results of -1 are PackageManager.PERMISSION_DENIED. The same last request afterwards
        // shows the activity did not ask again.
        activity.onRequestPermissionsResult(1, storage, new int[]{-1, -1});
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        // 0 is PERMISSION_GRANTED; the grant starts the fetch, and its progress dialog must be
        // showing at once.
        activity.onRequestPermissionsResult(1, storage, new int[]{0, 0});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The fetch fails against the stopped server, and the dialog must then be dismissed.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A row rebound to a pack with no stickers loads that pack's tray, not keeping the previous one. */
    @Test
    public void aRowReboundToAPackWithoutStickersLoadsItsTray() throws Exception {
        StickerPackListActivity2 activity = openStore(Robolectric.buildActivity(StickerPackListActivity2.class));
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        View tray = row(activity, 0).findViewById(R.id.tray_image);
        // Glide keeps its current target in this view tag, so a different object after rebinding
        // shows that a new tray load was started.
        Object shown = tray.getTag(R.id.glide_custom_view_target_tag);
        StickerPackRepository.getPack("1").clearStickers();
        // Adapter position 1 is "Pack one", now emptied, bound into the holder of row 0, which
        // showed "Pack two".
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row(activity, 0)), 1);
        assertNotSame(shown, tray.getTag(R.id.glide_custom_view_target_tag));
    }

    @Test
    public void addShowsInvalidActionForTwoStickersAndSendsTheEnableIntentForThree() throws Exception {
        StickerPackListActivity2 activity = openStore(Robolectric.buildActivity(StickerPackListActivity2.class));
        // Row 1 is "Pack one", which has only two stickers, and adding it must give the "Invalid
        // Action" dialog.
        row(activity, 1).findViewById(R.id.add_button_on_list).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid Action", shadowOf(dialog).getTitle().toString());
        // Row 0 is "Pack two", with three stickers, and adding it must start the enable intent for
        // result, carrying pack id "2".
        row(activity, 0).findViewById(R.id.add_button_on_list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        assertEquals("2", intent.getStringExtra("sticker_pack_id"));
    }

    @Test
    public void searchFiltersByNameAndTappingAPackOpensItsDetails() throws Exception {
        StickerPackListActivity2 activity = openStore(Robolectric.buildActivity(StickerPackListActivity2.class));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        // "ONE" matches "Pack one", so the filter ignores case.
        search.setQuery("ONE", false);
        assertEquals(1, list.getAdapter().getItemCount());
        search.setQuery("nothing like it", false);
        assertEquals(0, list.getAdapter().getItemCount());
        // An empty query brings back both packs, so row 0 is again "Pack two".
        search.setQuery("", false);
        row(activity, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The details screen is built from the very intent the tap started, so its name and
        // sticker count come from that intent.
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, intent).setup().get();
        assertEquals("Pack two", ((TextView) details.findViewById(R.id.pack_name)).getText().toString());
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
    }

    @Test
    public void packsSurviveRecreationAndARestart() throws Exception {
        ActivityController<StickerPackListActivity2> controller = Robolectric.buildActivity(StickerPackListActivity2.class);
        openStore(controller);
        controller.recreate();
        // A single idle, with no await, so the two packs must be back in the list without a new
        // fetch.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) controller.get().findViewById(R.id.sticker_pack_list)).getAdapter().getItemCount());
        StickerPackRepository.reset();
        // After reset, init(app) must still give pack 2 its three stickers.
        StickerPackRepository.init(app);
        assertEquals(3, StickerPackRepository.getPack("2").getStickerCount());
    }

    @Test
    public void keyboardPageGetsThePacksCommitsAStickerAndDeletesOne() throws Exception {
        openStore(Robolectric.buildActivity(StickerPackListActivity2.class));
        List<Uri> committed = new ArrayList<>();
        // Records each content URI the keyboard commits and reports success, in place of a real
        // editor.
        InputConnection connection = new BaseInputConnection(new View(app), false) {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                committed.add(info.getContentUri());
                return true;
            }
        };
        EditorInfo editor = new EditorInfo();
        // The editor accepts image/webp, so the keyboard has a MIME type it can commit stickers
        // as.
        editor.contentMimeTypes = new String[]{"image/webp"};
        // The anonymous subclass supplies the input connection and editor info that the service
        // would otherwise have no source for; create() runs its onCreate.
        StickerKeyboard keyboard = ServiceController.of(new StickerKeyboard() {
            @Override
            public InputConnection getCurrentInputConnection() {
                return connection;
            }

            @Override
            public EditorInfo getCurrentInputEditorInfo() {
                return editor;
            }
        }, null).create().get();
        WebView page = keyboard.onCreateInputView().findViewById(R.id.webView);
        keyboard.onStartInputView(editor, false);
        // The keyboard's page must have loaded a URL containing "ready" once the input view
        // started.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("ready"));
        String uri = "content://" + StoreStickerProvider.AUTHORITY + "/stickers_asset/2/03.webp";
        // A navigation to a sticker's content URI is caught by the page's WebViewClient and must
        // reach commitContent with that URI.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, uri);
        assertEquals(Uri.parse(uri), committed.get(0));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "action://delete/2/03.webp");
        assertEquals(2, StickerPackRepository.getPack("2").getStickerCount());
    }
}
