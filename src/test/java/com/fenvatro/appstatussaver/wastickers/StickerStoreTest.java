package com.fenvatro.appstatussaver.wastickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StickerPack;
import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StickerPackListActivity2;
import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StoreStickerProvider;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import packserver.PackServer;
import repository.StickerPackRepository;
import v7.StickerStorage;

@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {
    /** A 1x1 lossless webp. */
    private static final byte[] WEBP = Base64.decode("UklGRhoAAABXRUJQVlA4TA0AAAAvAAAAEAcQERGIiP4HAA==", 0);
    private final Application app = RuntimeEnvironment.getApplication();
    private PackServer server;

    /** Serves two packs from a fresh folder: "1" with two stickers, "2" with three. */
    @Before
    public void startServer() throws Exception {
        File root = Files.createTempDirectory("packs").toFile();
        String index = "{\"sticker_packs\":[" + pack(root, "1", "Pack one", 2) + "," + pack(root, "2", "Pack two", 3) + "]}";
        Files.write(new File(root, "contents.json").toPath(), index.getBytes());
        server = new PackServer(root, 0);
        app.getSharedPreferences(StickerStorage.PREFS, 0).edit()
                .putString(StickerStorage.KEY_SERVER, "http://127.0.0.1:" + server.port() + "/").commit();
        StickerPackRepository.reset();
        // SoLoader reads the native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = root.getPath();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        Robolectric.setupContentProvider(StoreStickerProvider.class, StoreStickerProvider.AUTHORITY);
    }

    private static String pack(File root, String id, String name, int count) throws Exception {
        new File(root, id + "_small").mkdirs();
        StringBuilder stickers = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            Files.write(new File(root, id + "_small/0" + i + ".webp").toPath(), WEBP);
            stickers.append(i > 1 ? "," : "").append("{\"image_file\":\"0").append(i).append("\"}");
        }
        return "{\"identifier\":\"" + id + "\",\"name\":\"" + name + "\",\"publisher\":\"Me\",\"tray_image_file\":\"01\","
                + "\"publisher_email\":\"\",\"publisher_website\":\"\",\"stickers\":[" + stickers + "]}";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the store and waits until both packs are fetched, filled and listed. */
    private StickerPackListActivity2 openStore(ActivityController<StickerPackListActivity2> controller) throws Exception {
        StickerPackListActivity2 activity = controller.setup().get();
        await(() -> activity.findViewById(R.id.info_message).getVisibility() == View.GONE);
        return activity;
    }

    private static View row(StickerPackListActivity2 activity, int position) {
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }

    @Test
    public void storeDownloadsBothPacksListsThemNewestFirstAndServesThem() throws Exception {
        StickerPackListActivity2 activity = openStore(Robolectric.buildActivity(StickerPackListActivity2.class));
        assertEquals(2, StickerPackRepository.getPack("1").getStickerCount());
        assertEquals(3, StickerPackRepository.getPack("2").getStickerCount());
        assertEquals("Pack two", ((TextView) row(activity, 0).findViewById(R.id.sticker_pack_title)).getText().toString());
        assertEquals("Pack one", ((TextView) row(activity, 1).findViewById(R.id.sticker_pack_title)).getText().toString());
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://" + StoreStickerProvider.AUTHORITY + "/metadata"), null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        StickerPack two = StickerPackRepository.getPack("2");
        try (InputStream in = app.getContentResolver().openInputStream(StoreStickerProvider.stickerUri(two, two.getSticker(2)))) {
            assertArrayEquals(WEBP, in.readAllBytes());
        }
    }
}
