/*
 * Tests HomeActivity and its fragments over status files served as a document tree. setUp writes a
 * messenger status folder under Volume.root and registers Volume for the external-storage
 * documents authority, so once the tree URI is stored in WaPreferences it resolves to those files.
 * granted() stores the tree and opens the activity; tests then switch screens with tab(), take the
 * status grid from grid() and click rows and buttons. Loading runs off the main thread, so waitFor
 * polls while idling the main looper, and waitForList also lays the window out so rows exist.
 * SelectionScreen.statusList is static: the loads fill it, the tests read it, and setUp resets it.
 */
package com.fenvatro.appstatussaver.status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.statussaver.Volume;
import app.statussaver.StatusSaverStorage;
import app.statussaver.WaPreferences;
import app.statussaver.ui.DirectMessageFragment;
import app.statussaver.ui.SavedPicturesFragment;
import app.statussaver.ui.StatusListFragment;
import app.statussaver.ui.WhatsAppTabsFragment;
import com.fenvatro.appstatussaver.MyApp;
import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.SelectionScreen;
import com.fenvatro.appstatussaver.status.activities.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.hbb20.CountryCodePicker;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import model.StatusItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

/** HomeActivity and its fragments over a fake granted document tree (Volume). */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Volume is registered under this authority, so every tree or document URI built with it is
     * answered from Volume.root.
     */
    private static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * Tree over the document id primary:Android/media; the messenger folders below it are reached
     * through this tree.
     */
    private static final String TREE = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:Android/media").toString();
    private Application app;
    private File statuses;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reuses ViewersTest's storage setup: shared external storage plus an emptied FileProvider
        // root cache.
        new ViewersTest().deviceStorage();
        // Reset because the list is static and would still hold the previous test's items.
        SelectionScreen.statusList = new ArrayList<>();
        MyApp.dataReady = true; // MyApp's own status load is not run here
        // Volume maps document ids to files under this folder.
        Volume.root = new File(app.getCacheDir(), "volume");
        Robolectric.setupContentProvider(Volume.class, AUTHORITY);
        statuses = new File(Volume.root, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        String[] names = {"a.jpg", ".nomedia", "b.mp4", "c.jpg"};
        // Each file holds its own name and gets the paired modification time: a.jpg 1000, .nomedia
        // 9000, b.mp4 2000, c.jpg 3000. The lists expect three items, newest first (c, b, a), so
        // .nomedia is left out even though it is the newest.
        for (int i = 0; i < names.length; i++) write(new File(statuses, names[i]), new long[]{1000, 9000, 2000, 3000}[i]);
    }

    @Test
    public void accessButtonPicksATreeThatIsStoredAndListed() {
        // Installs the messenger package and a mounted primary storage volume rooted at
        // Volume.root before the activity starts.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", Volume.root, "Internal", android.os.Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View access = home.findViewById(R.id.sAccessBtn);
        assertEquals(View.VISIBLE, access.getVisibility());
        access.performClick();
        // The click starts the document-tree picker for a result.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());

        // -1 is Activity.RESULT_OK, and the returned data carries the chosen tree URI, which the
        // activity then stores.
        shadowOf(home).receiveResult(pick, -1, new Intent().setData(Uri.parse(TREE)));
        assertEquals(TREE, WaPreferences.getTreeUri(app));
        // Storing the tree starts the status load, which fills the list off the main thread, so
        // the test polls for the three items.
        waitFor(() -> SelectionScreen.statusList.size() == 3);
        assertEquals(Arrays.asList("c.jpg", "b.mp4", "a.jpg"), names(SelectionScreen.statusList));
        // After the grant, the access button hides and the status list fragment fills the
        // container.
        assertEquals(View.GONE, access.getVisibility());
        assertTrue(current(home) instanceof StatusListFragment);
    }

    @Test
    public void stripAndGridShowTheTreeNewestFirstWithPlayIconsOnVideos() {
        HomeActivity home = granted();
        // The strip is the recycler_view that granted() already waited on and laid out.
        RecyclerView strip = current(home).getView().findViewById(R.id.recycler_view);
        assertEquals(3, strip.getAdapter().getItemCount());
        // Row 0 is c.jpg, an image, so its play icon stays invisible.
        assertEquals(View.INVISIBLE, strip.getChildAt(0).findViewById(R.id.play_ic).getVisibility());

        RecyclerView grid = grid(home);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(Arrays.asList("c.jpg", "b.mp4", "a.jpg"), names(SelectionScreen.statusList));
        int[] play = new int[3];
        for (int i = 0; i < 3; i++) play[i] = grid.getChildAt(i).findViewById(R.id.play_ic).getVisibility();
        // Only the middle item, b.mp4, shows the play icon.
        assertArrayEquals(new int[]{View.INVISIBLE, View.VISIBLE, View.INVISIBLE}, play);
    }

    @Test
    public void gridSavesDeletesAndSharesTheSelection() throws Exception {
        HomeActivity home = granted();
        RecyclerView grid = grid(home);
        // Item paths are content URIs. Registering a stream that holds each file's name lets save
        // and share read them, and lets the saved copies be checked by content.
        for (StatusItem item : SelectionScreen.statusList) {
            shadowOf(app.getContentResolver()).registerInputStream(Uri.parse(item.getPath()), new ByteArrayInputStream(name(item).getBytes()));
        }
        // The selection buttons sit outside the grid, so they are found from the root view.
        View pictures = grid.getRootView();
        // Selects c.jpg and a.jpg, so the checks expect both saved and b.mp4 missing.
        selectTwoImages(grid);
        pictures.findViewById(R.id.bt_save_selected).performClick();
        // Saved copies keep the original names and contain the registered bytes.
        File saved = new File(StatusSaverStorage.getStatusSaverFolder(app));
        assertEquals("c.jpg", new String(Files.readAllBytes(new File(saved, "c.jpg").toPath())));
        assertEquals("a.jpg", new String(Files.readAllBytes(new File(saved, "a.jpg").toPath())));
        assertFalse(new File(saved, "b.mp4").exists());

        grid = grid(home);
        selectTwoImages(grid);
        grid.getRootView().findViewById(R.id.bt_sharing_selected).performClick();
        // Sharing goes through a chooser; the send intent inside it carries one stream per
        // selected item.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        selectTwoImages(grid);
        grid.getRootView().findViewById(R.id.bt_delete_selected).performClick();
        // Delete removes both images from the tree folder on disk and keeps the video.
        assertFalse(new File(statuses, "c.jpg").exists() || new File(statuses, "a.jpg").exists());
        assertTrue(new File(statuses, "b.mp4").exists());
    }

    @Test
    public void savedTabListsTheFolderAndDeletesAndSharesTheSelection() throws Exception {
        // Both files are in the saved folder before the activity opens: x.jpg at 1000 and y.mp4 at
        // 2000.
        File saved = new File(StatusSaverStorage.getStatusSaverFolder(app));
        write(new File(saved, "x.jpg"), 1000);
        write(new File(saved, "y.mp4"), 2000);
        HomeActivity home = granted();
        tab(home, R.id.menu_downloads);
        assertTrue(current(home) instanceof SavedPicturesFragment);
        RecyclerView grid = waitForList(home, R.id.rv_status, 2);
        // Row 0 is y.mp4, the newer file, as the stream content checked below shows.
        grid.getChildAt(0).findViewById(R.id.imageView1).performClick();
        grid.getRootView().findViewById(R.id.bt_sharing_selected).performClick();
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        Uri stream = (Uri) send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("content", stream.getScheme()); // a file URI can't leave the app
        assertEquals("y.mp4", new String(app.getContentResolver().openInputStream(stream).readAllBytes()));

        // The old adapter is kept so the test waits for the reload to put a new one in place; only
        // then are rows clicked.
        RecyclerView.Adapter<?> shared = grid.getAdapter(); // share reloads the folder
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.rv_status)).getAdapter() != shared);
        grid = waitForList(home, R.id.rv_status, 2);
        // Row 0 is still y.mp4, so delete removes it and leaves x.jpg.
        grid.getChildAt(0).findViewById(R.id.imageView1).performClick();
        grid.getRootView().findViewById(R.id.bt_delete_selected).performClick();
        assertFalse(new File(saved, "y.mp4").exists());
        assertTrue(new File(saved, "x.jpg").exists());
    }

    @Test
    public void navigationAndOptionsMenuDoWhatTheirIdsSay() {
        HomeActivity home = granted();
        ((NavigationView) home.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_whatsapp, 0);
        // Runs the fragment change that the drawer item posted.
        idle();
        assertTrue(current(home) instanceof WhatsAppTabsFragment);
        tab(home, R.id.menu_circle_status);
        assertTrue(current(home) instanceof StatusListFragment);

        // Each options id is checked against a fixed value before the item with that id is sent to
        // the activity.
        assertEquals(2131362350, R.id.action_how_to);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_how_to));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2131362726, R.id.action_open_whatsapp);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_open_whatsapp));
        // With no launcher activity for the messenger, the open item shows the install toast
        // instead of starting anything.
        assertEquals(app.getString(R.string.install_whats), ShadowToast.getTextOfLatestToast());
        // Registers a launcher activity for the messenger package so that its launch intent
        // resolves; the same menu item then starts that component.
        ComponentName main = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_open_whatsapp));
        assertEquals(main, shadowOf(home).getNextStartedActivity().getComponent());
        assertEquals(2131362347, R.id.action_exit);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_exit));
        // The exit item finishes the activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void directMessageOpensTheChatOrShowsTheError() {
        HomeActivity home = granted();
        // commitNow swaps the fragment in synchronously, so its view is available at once.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, new DirectMessageFragment()).commitNow();
        View root = current(home).getView();
        // An empty number field shows an alert with the enter-number text.
        root.findViewById(R.id.button_send_message).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.enter_num), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        ((EditText) root.findViewById(R.id.inputField)).setText("9876543210");
        root.findViewById(R.id.button_send_message).performClick();
        String code = ((CountryCodePicker) root.findViewById(R.id.cpp)).getSelectedCountryCode();
        // The chat address ends with the picker's country code followed by the typed number; for
        // example, code 91 and 9876543210 give phone=919876543210.
        assertEquals("https://api.whatsapp.com/send?phone=" + code + "9876543210", shadowOf(home).getNextStartedActivity().getData().toString());
    }

    /** HomeActivity with the tree already granted, once the strip has loaded. */
    private HomeActivity granted() {
        // With the preference set before start, the activity loads the tree directly and skips the
        // picker.
        WaPreferences.setTreeUri(app, TREE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Three statuses, because .nomedia is excluded.
        waitForList(home, R.id.recycler_view, 3);
        return home;
    }

    private RecyclerView grid(HomeActivity home) {
        // The cards tab puts up the tabs fragment, whose grid is rv_status.
        tab(home, R.id.menu_cards_status);
        assertTrue(current(home) instanceof WhatsAppTabsFragment);
        return waitForList(home, R.id.rv_status, 3);
    }

    private static void tab(HomeActivity home, int id) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNav)).setSelectedItemId(id);
        // setSelectedItemId calls the item listener; idling runs the fragment change it posts.
        idle();
    }

    private void selectTwoImages(RecyclerView grid) {
        // In newest-first order positions 0 and 2 are c.jpg and a.jpg, so b.mp4 stays unselected;
        // a selection shows the action overlay.
        grid.getChildAt(0).findViewById(R.id.imageView1).performClick();
        grid.getChildAt(2).findViewById(R.id.imageView1).performClick();
        assertEquals(View.VISIBLE, grid.getRootView().findViewById(R.id.menu_overlay).getVisibility());
    }

    /**
     * The fragment now in the container, or null if there is none.
     */
    private static Fragment current(HomeActivity home) { return home.getSupportFragmentManager().findFragmentById(R.id.container); }

    /** Waits for the background load, then lays the list out so its rows exist. */
    private RecyclerView waitForList(HomeActivity home, int id, int count) {
        // A one-element array lets the lambda pass the found view back out.
        RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> {
            found[0] = home.findViewById(id);
            // The view may not exist yet, or its adapter may be missing or still empty, so all
            // three conditions are checked on every poll.
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() == count;
        });
        View decor = home.getWindow().getDecorView();
        int exactly = View.MeasureSpec.EXACTLY;
        // Measuring and laying out the whole window at 1080×1920 creates the visible rows, so
        // getChildAt can reach them.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly));
        decor.layout(0, 0, 1080, 1920);
        return found[0];
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls up to 300 times with 10 ms sleeps, about three seconds, idling the main looper
        // each time so results posted from background work are delivered.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
            idle();
        }
        // Checks once more, so a condition that became true on the last idle still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    /**
     * Decodes the URI first, because document ids carry encoded slashes, then drops everything up
     * to the last slash; for example, a path ending in .Statuses/c.jpg gives c.jpg.
     */
    private static String name(StatusItem item) { return Uri.decode(item.getPath()).replaceAll(".*/", ""); }
    private static List<String> names(List<StatusItem> items) { return items.stream().map(HomeActivityTest::name).collect(Collectors.toList()); }

    private static void write(File file, long modified) throws Exception {
        file.getParentFile().mkdirs();
        // The file's name is its content, which the save and share checks compare against.
        Files.write(file.toPath(), file.getName().getBytes());
        // The modification time decides each file's place in the newest-first lists.
        file.setLastModified(modified);
    }
}
