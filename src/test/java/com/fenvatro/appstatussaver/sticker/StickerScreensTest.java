/*
 * Drives the sticker maker end to end through MainActivity's navigation graph: creating,
 * validating, saving, listing, editing, deleting and sending packs. setUp initialises Realm,
 * registers StickerContentProvider, grants storage permissions and makes AsyncTasks run inline, so
 * a main-looper idle finishes most work. Helpers build on each other: openCreateScreen taps the
 * home button, pick hands in generated PNGs as the picker result, fillAndSave types the name and
 * creator and taps save, and createPack does the whole flow through the real picker. Results are
 * read back from Realm via storedPacks, from files on disk and from the provider.
 */
package com.fenvatro.appstatussaver.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.statussaver.StatusSaverStorage;
import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.sticker.ui.about.AboutPageFragment;
import com.fenvatro.appstatussaver.sticker.ui.custom.pack.CreateCustomPackFragment;
import com.fenvatro.appstatussaver.sticker.ui.custom.pack.CustomPackViewModel;
import com.fenvatro.appstatussaver.sticker.ui.image.edit.ImageEditView;
import com.fenvatro.appstatussaver.sticker.ui.image.edit.ImageEditViewModel;
import com.fenvatro.appstatussaver.sticker.ui.image.edit.ImageEditorMainActivity;
import com.fenvatro.appstatussaver.sticker.ui.full.pack.FullDetailPackFragment;
import com.fenvatro.appstatussaver.sticker.ui.sticker.provider.StickerContentProvider;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.nabinbhandari.android.permissions.PermissionsActivity;
import io.realm.Realm;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import model.Sticker;
import model.StickerPack;
import picker.ImagePickerActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import util.FileUtils;
import utils.SaveResultKeys;

/** The sticker maker's screens, driven through sticker.MainActivity and its nav graph. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerScreensTest {

    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Realm must be initialised before storedPacks or any screen opens the default instance.
        Realm.init(app);
        // Registers the provider under its authority so the metadata query and the enable-pack
        // intent can reach it.
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerContentProvider.AUTHORITY);
        // With both permissions held, tapping the image button goes straight to the picker; the
        // permission test revokes them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // AsyncTasks run on the posting thread, so their work completes inside idle calls;
        // tearDown resets this so it does not carry over to other test classes.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void createdPackIsWrittenStoredServedShownAndListed() throws Exception {
        StickerPack pack = createPack();
        // The sticker files share one folder, which must be named after the pack identifier.
        File folder = new File(pack.getStickers().get(0).getFilePath()).getParentFile();
        assertEquals(pack.getIdentifier(), folder.getName());
        // Four files: the three stickers plus the tray image.
        assertEquals(4, folder.list().length);
        for (Sticker sticker : pack.getStickers()) { // the messenger takes 512 px WebP stickers and a 96 px tray
            byte[] bytes = Files.readAllBytes(new File(sticker.getFilePath()).toPath());
            // A WebP file is a RIFF container with the ASCII tag "WEBP" at byte offset 8.
            assertEquals("WEBP", new String(bytes, 8, 4, "US-ASCII"));
            assertEquals(512, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
        }
        assertEquals(96, BitmapFactory.decodeFile(new File(folder, pack.getTrayImageFile()).getPath()).getHeight());
        try (Cursor cursor = app.getContentResolver().query(StickerContentProvider.metadataUri,
                null, null, null, null)) {
            // The provider's metadata must list exactly the one saved pack.
            assertEquals(1, cursor.getCount());
        }
        assertTrue(currentScreen() instanceof FullDetailPackFragment);
        assertEquals("Cats", text(R.id.pack_name));
        assertEquals("Ann", text(R.id.author));
        assertFalse(text(R.id.pack_size).isEmpty());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.sticker_list)).getAdapter().getItemCount());

        // A fresh MainActivity reads packs back from Realm, so the home list shows the saved pack.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.sticker_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void stickerIsDeletedBeforeSavingAndSavedPackFromDetails() throws Exception {
        pick(openCreateScreen(), 3);
        RecyclerView grid = activity.findViewById(R.id.sticker_recycler);
        // Deleting the first of three picked stickers needs the dialog confirmed before the grid
        // shrinks to two.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_btn).performClick();
        confirm();
        assertEquals(2, grid.getAdapter().getItemCount());
        // Popping back to home discards the unsaved pack before createPack opens a new create
        // screen.
        Navigation.findNavController(activity, R.id.nav_host_fragment).popBackStack(R.id.nav_home, false);
        idle();

        StickerPack pack = createPack();
        File folder = new File(pack.getStickers().get(0).getFilePath()).getParentFile();
        assertTrue(folder.isDirectory());
        activity.findViewById(R.id.delete_btn).performClick();
        confirm();
        // Deleting from the details screen must remove both the sticker folder and the Realm
        // record.
        assertFalse(folder.exists());
        assertTrue(storedPacks().isEmpty());
    }

    @Test
    public void addToMessengerPromptsUpdateOrSendsTheEnablePackIntent() throws Exception {
        StickerPack pack = createPack();
        activity.findViewById(R.id.add_to_whp_btn).performClick();
        // With no messenger package installed, the button only shows the update prompt toast.
        assertEquals(activity.getString(R.string.add_pack_fail_prompt_update_whatsapp), ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        whatsApp.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        activity.findViewById(R.id.add_to_whp_btn).performClick();
        // Once the package is installed, the started intent carries the enable-pack intent under
        // EXTRA_INTENT.
        Intent enable = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals(pack.getIdentifier(), enable.getStringExtra("sticker_pack_id"));
        assertEquals(StickerContentProvider.AUTHORITY, enable.getStringExtra("sticker_pack_authority"));
        assertEquals("Cats", enable.getStringExtra("sticker_pack_name"));
    }

    @Test
    public void saveTappedTwiceStoresThePackAndOpensItsDetailsOnce() throws Exception {
        pick(openCreateScreen(), 3);
        ((EditText) activity.findViewById(R.id.pack_name_txt)).setText("Cats");
        ((EditText) activity.findViewById(R.id.creator_txt)).setText("Ann");
        BottomAppBar bar = activity.findViewById(R.id.app_bar_bottom);
        // Two save taps before the looper runs; exactly one pack must be stored and the details
        // opened once.
        bar.getMenu().performIdentifierAction(R.id.save_item, 0);
        bar.getMenu().performIdentifierAction(R.id.save_item, 0);
        idle();
        assertTrue(currentScreen() instanceof FullDetailPackFragment);
        assertEquals(1, storedPacks().size());
    }

    @Test
    public void detailsShowTheGridAgainAfterBackFromEditAndTheFourthAddShowsTheAd() throws Exception {
        // The tap counter is preset so the add before the check is not the one that shows the
        // dialog.
        StatusSaverStorage.tapCount = 1;
        createPack();
        activity.findViewById(R.id.edit_pack_btn).performClick();
        idle();
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.sticker_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // The details list must come back as a grid of more than one column holding the three
        // stickers.
        assertTrue(((GridLayoutManager) list.getLayoutManager()).getSpanCount() > 1);

        activity.onBackPressed();
        idle();
        // With the counter at 4, the next add must show the dialog and reset the counter to 1.
        StatusSaverStorage.tapCount = 4;
        activity.findViewById(R.id.fab).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && StatusSaverStorage.tapCount == 1);
    }

    private StickerPack createPack() throws Exception {
        openCreateScreen();
        ImagePickerActivity picker = openPicker();
        choose(picker, 3);
        // The picker's own result is passed back to the create screen, unlike pick, which calls
        // onActivityResult directly.
        shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        fillAndSave("Cats", "Ann");
        ArrayList<StickerPack> packs = storedPacks();
        assertEquals(1, packs.size());
        return packs.get(0);
    }

    @Test
    public void pickerWaitsForThePermissionAndNeedsThreeImages() throws Exception {
        // Without permissions, the image button must first start the permissions flow instead of
        // the picker.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        openCreateScreen();
        activity.findViewById(R.id.fab).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        // The permission request comes first, and no picker is started before it is answered.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(activity).getNextStartedActivity()); // no picker before the answer
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // Request code 1 and two grants are fed in by hand; only then is the picker started for a
        // result.
        permissions.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("Select Images", picker.getTitle().toString());

        // Two images are refused with a toast and the picker stays open; three are returned under
        // intent_path.
        choose(picker, 2);
        assertEquals("I need a photo!", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        choose(picker, 3);
        assertEquals(3, shadowOf(picker).getResultIntent().getParcelableArrayListExtra("intent_path").size());
        shadowOf(activity).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.sticker_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void savedPackOpensFromTheHomeListAndAboutFromTheMenu() throws Exception {
        createPack();
        activity.onBackPressed();
        idle();
        ((RecyclerView) activity.findViewById(R.id.sticker_recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(currentScreen() instanceof FullDetailPackFragment);
        assertEquals("Cats", text(R.id.pack_name));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_to_whp_btn).getVisibility());
        // A pack not yet added to the messenger shows the add button and hides the added hint.
        assertEquals(View.GONE, activity.findViewById(R.id.added_hint_txt).getVisibility());
        activity.findViewById(R.id.edit_pack_btn).performClick();
        idle();
        assertEquals("Cats", text(R.id.pack_name_txt));

        Navigation.findNavController(activity, R.id.nav_host_fragment).popBackStack(R.id.nav_home, false);
        idle();
        ((BottomAppBar) activity.findViewById(R.id.app_bar_bottom)).getMenu().performIdentifierAction(R.id.aboutPageFragment, 0);
        idle();
        assertTrue(currentScreen() instanceof AboutPageFragment);
    }

    /** Taps the screen's image button (permissions held) and opens the picker it starts. */
    private ImagePickerActivity openPicker() {
        activity.findViewById(R.id.fab).performClick();
        return Robolectric.buildActivity(ImagePickerActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Answers the picker's document picker with count new images of different sizes. */
    private void choose(ImagePickerActivity picker, int count) throws Exception {
        // The picker must ask the system with ACTION_OPEN_DOCUMENT; the answer is built by hand
        // below.
        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        ClipData clip = null;
        for (Uri uri : images(count)) {
            if (clip == null) {
                // The first URI creates the ClipData with an empty label; the rest are added as
                // items so all come back in one result.
                clip = ClipData.newRawUri("", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent chosen = new Intent();
        chosen.setClipData(clip);
        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, chosen);
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editedStickerComesBackIntoThePackAtItsIndex() throws Exception {
        CreateCustomPackFragment screen = openCreateScreen();
        pick(screen, 3);
        RecyclerView grid = activity.findViewById(R.id.sticker_recycler);
        // The action button of the second grid item opens the editor for that sticker.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.action_btn).performClick();
        idle();
        Intent toEditor = shadowOf(activity).getNextStartedActivity();
        ImageEditorMainActivity editor = Robolectric.buildActivity(ImageEditorMainActivity.class, toEditor).setup().get();
        ImageEditView editView = editor.findViewById(R.id.free_hand_img);
        EditorTest.await(() -> editView.getWorkingBitmap() != null);
        // Saves with the editor's own view model, then waits for the activity to finish.
        new ViewModelProvider(editor).get(ImageEditViewModel.class).saveImage(editor, editView.getWorkingBitmap(), true);
        EditorTest.await(editor::isFinishing);

        // The editor's result is returned with the intent that started it, as the system would.
        shadowOf(activity).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle();
        Sticker edited = new ViewModelProvider(screen).get(CustomPackViewModel.class).getPackLiveData().getValue().getStickers().get(1);
        // The edited sticker at index 1 must now point at the file the editor wrote, and that file
        // must exist.
        assertEquals(shadowOf(editor).getResultIntent().getStringExtra(SaveResultKeys.RESULT_STICKER_LINK), edited.getFilePath());
        assertTrue(new File(edited.getFilePath()).isFile());
        fillAndSave("Cats", "Ann");
        // Saving the pack keeps the edited path at the same index.
        assertEquals(edited.getFilePath(), storedPacks().get(0).getStickers().get(1).getFilePath());
    }

    @Test
    public void validationShowsEachMessageAndSavesNothing() throws Exception {
        // Each case breaks one rule: empty name, empty creator, no images, fewer than three, more
        // than thirty.
        assertSaveRefused("", "Ann", 3, R.string.add_name);
        assertSaveRefused("Cats", "", 3, R.string.add_creator);
        assertSaveRefused("Cats", "Ann", 0, R.string.select_sticker);
        assertSaveRefused("Cats", "Ann", 2, R.string.minmum_3);
        assertSaveRefused("Cats", "Ann", 31, R.string.maximum_30);
    }

    /**
     * Each refused save must show its message and leave neither a Realm record nor any file under
     * the stickers root.
     */
    private void assertSaveRefused(String name, String creator, int stickers, int message) throws Exception {
        CreateCustomPackFragment screen = openCreateScreen();
        pick(screen, stickers);
        fillAndSave(name, creator);
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
        assertTrue(storedPacks().isEmpty());
        File root = new File(FileUtils.getStickersRoot(app));
        assertFalse(root.exists() && root.list().length > 0);
        // Returns to home so the next case opens a fresh create screen.
        Navigation.findNavController(activity, R.id.nav_host_fragment).popBackStack(R.id.nav_home, false);
        idle();
    }

    private CreateCustomPackFragment openCreateScreen() {
        activity.findViewById(R.id.fab).performClick();
        idle();
        return (CreateCustomPackFragment) currentScreen();
    }

    private Fragment currentScreen() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        // The shown destination is the nav host's primary navigation fragment.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Hands the screen images as the picker does (request code 1991, URIs under intent_path). */
    private void pick(Fragment screen, int count) throws Exception {
        // With no images the screen receives no picker result at all, which is how the no-sticker
        // case arises.
        if (count == 0) {
            return;
        }
        screen.onActivityResult(1991, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", images(count)));
        idle();
    }

    private ArrayList<Uri> images(int count) throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(app.getCacheDir(), "picked" + i + ".png");
            // Each image is 10 px wider than the last and differs in red, e.g. i = 13 gives red
            // 260 % 255 = 5, so the files do not match.
            Bitmap bitmap = Bitmap.createBitmap(200 + 10 * i, 150, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(20 * i % 255, 80, 160));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            uris.add(Uri.fromFile(file));
        }
        return uris;
    }

    private void fillAndSave(String name, String creator) {
        ((EditText) activity.findViewById(R.id.pack_name_txt)).setText(name);
        ((EditText) activity.findViewById(R.id.creator_txt)).setText(creator);
        BottomAppBar bar = activity.findViewById(R.id.app_bar_bottom);
        // performIdentifierAction runs the save item as a tap would.
        bar.getMenu().performIdentifierAction(R.id.save_item, 0);
        idle();
    }

    private ArrayList<StickerPack> storedPacks() {
        // Copies the Realm results into a plain list, so callers can take its size and items
        // directly.
        return new ArrayList<>(Realm.getDefaultInstance().where(StickerPack.class).findAll());
    }

    private static void idle() {
        // Runs only tasks already due on the main looper and never sleeps; await is used where
        // background threads must finish.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
