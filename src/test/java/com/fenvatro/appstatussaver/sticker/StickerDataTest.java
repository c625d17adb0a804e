package com.fenvatro.appstatussaver.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import androidx.lifecycle.MutableLiveData;
import com.fenvatro.appstatussaver.sticker.ui.custom.pack.PackSaveStatus;
import com.fenvatro.appstatussaver.sticker.ui.sticker.provider.StickerContentProvider;
import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StickerPackValidator;
import com.google.gson.Gson;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import model.Sticker;
import model.StickerPack;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import storage.ImageSaver;
import storage.StickerUriBuilder;
import util.FileUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerDataTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerContentProvider.AUTHORITY);
    }

    @Test
    public void savedPackHasMessengerSizedStickersAndTray() throws Exception {
        StickerPack pack = savedPack("Cats", 3);
        File folder = new File(FileUtils.getStickersRoot(app) + pack.getIdentifier());
        for (Sticker sticker : pack.getStickers()) {
            File file = new File(folder, sticker.getImageFileName());
            assertEquals(file.getAbsolutePath(), sticker.getFilePath());
            byte[] bytes = Files.readAllBytes(file.toPath());
            assertEquals("WEBP", new String(bytes, 8, 4, "US-ASCII"));
            assertTrue(bytes.length <= 100 * 1024);
            assertSize(512, BitmapFactory.decodeFile(file.getPath()));
        }
        assertSize(96, BitmapFactory.decodeFile(new File(folder, pack.getTrayImageFile()).getPath()));
    }

    @Test
    public void providerServesInsertedPackAndItsFiles() throws Exception {
        StickerPack pack = savedPack("Cats", 3);
        insert(pack);
        try (Cursor all = app.getContentResolver().query(StickerContentProvider.metadataUri, null, null, null, null)) {
            assertEquals(1, all.getCount());
            all.moveToFirst();
            assertEquals(pack.getIdentifier(), all.getString(all.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Cats", all.getString(all.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("Ann", all.getString(all.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals(pack.getTrayImageFile(), all.getString(all.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        Uri stickersUri = Uri.parse("content://" + StickerContentProvider.AUTHORITY + "/stickers/" + pack.getIdentifier());
        try (Cursor stickers = app.getContentResolver().query(stickersUri, null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            stickers.moveToFirst();
            String file = stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name"));
            assertEquals(pack.getStickers().get(0).getImageFileName(), file);
            try (InputStream in = app.getContentResolver().openInputStream(StickerUriBuilder.getStickerUri(pack.getIdentifier(), file))) {
                assertSize(512, BitmapFactory.decodeStream(in));
            }
        }
        assertFalse(FileUtils.getFolderSize(FileUtils.getStickersRoot(app) + pack.getIdentifier()).equals("0 B"));
    }

    @Test
    public void validatorTakesThreeToThirtyStickersAndNeedsAName() throws Exception {
        StickerPack pack = savedPack("Cats", 3);
        insert(pack);
        assertTrue(StickerPackValidator.validateStickerPack(app, pack.getIdentifier()));

        ArrayList<Sticker> thirtyOne = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            thirtyOne.add(pack.getStickers().get(i % 3));
        }
        assertFalse(validWith(pack, "Cats", thirtyOne));
        assertFalse(validWith(pack, "Cats", new ArrayList<>(pack.getStickers().subList(0, 2))));
        assertFalse(validWith(pack, "", new ArrayList<>(pack.getStickers())));
        assertTrue(validWith(pack, "Cats", new ArrayList<>(thirtyOne.subList(0, 30))));
        assertFalse(StickerPackValidator.validateStickerPack(app, "missing"));
    }

    private boolean validWith(StickerPack pack, String name, ArrayList<Sticker> stickers) {
        pack.setName(name);
        pack.setStickers(stickers);
        insert(pack);
        return StickerPackValidator.validateStickerPack(app, pack.getIdentifier());
    }

    /** A pack of count stickers made from picked PNG files of different shapes, saved by ImageSaver. */
    private StickerPack savedPack(String name, int count) throws Exception {
        ArrayList<Sticker> stickers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap picked = Bitmap.createBitmap(300 + 400 * i, 900 - 250 * i, Bitmap.Config.ARGB_8888);
            picked.eraseColor(Color.rgb(40 * i, 200, 90));
            File file = new File(app.getCacheDir(), "picked" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picked.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            stickers.add(new Sticker(null, new ArrayList<>(Arrays.asList("😀")), Uri.fromFile(file).toString(), false));
        }
        StickerPack pack = new StickerPack("", name, "Ann", "", "", "", "", "", "1", true);
        pack.setIdentifier("pack1");
        pack.addStickers(stickers);
        pack.setTrayImageFile(ImageSaver.createTrayImage(pack.getIdentifier(), stickers.get(0), app));
        ImageSaver.saveStickerImages(pack.getIdentifier(), pack.getStickers(), app, new MutableLiveData<PackSaveStatus>());
        return pack;
    }

    private void insert(StickerPack pack) {
        ContentValues values = new ContentValues();
        values.put("stickerPack", new Gson().toJson(pack));
        values.put("custom", true);
        app.getContentResolver().insert(StickerContentProvider.metadataUri, values);
    }

    private static void assertSize(int size, Bitmap bitmap) {
        assertEquals(size, bitmap.getWidth());
        assertEquals(size, bitmap.getHeight());
    }
}
