/*
 * Tests the status viewers, the saved-status preview, the business picture screen and the
 * direct-message screen against files in Robolectric's shared external storage. status() writes
 * each file with its own name as content, so saving, sharing and reading back are checked by
 * comparing bytes. tapInGrid hosts a StatusAdapter to produce the intent a grid tap starts, and
 * the viewer under test is built from that intent. deviceStorage runs before each test, and
 * HomeActivityTest calls it as well, so FileProvider resolves against the current test's folders.
 */
package com.fenvatro.appstatussaver.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import app.status.adapter.StatusAdapter;
import app.statussaver.Volume;
import app.statussaver.StatusSaverStorage;
import app.statussaver.WaPreferences;
import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.status.ViewerActivity.ImageViewerActivity;
import com.fenvatro.appstatussaver.status.ViewerActivity.VIdeoViewerActivity;
import com.fenvatro.appstatussaver.status.activities.Direct_message;
import com.fenvatro.appstatussaver.status.activities.ImagesActivity;
import com.fenvatro.appstatussaver.status.activities.SavedStatusPreview;
import com.fenvatro.appstatussaver.status.activities.VideoPlayerActivity;
import com.fenvatro.appstatussaver.status.activities.WhatsAppBusinessPicture;
import com.hbb20.CountryCodePicker;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import model.StatusItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    /**
     * Authority under which Volume is registered for the business screen's tree.
     */
    private static final String VOLUME = "com.android.externalstorage.documents";
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Storage as on a device, where DCIM lies in the shared storage; FileProvider keeps the roots
     * it resolved in a static map, which would still name the last test's temporary folders.
     */
    @Before
    public void deviceStorage() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Reflection is needed because the cache is a private static field.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Writes a status file (its name as content) into the shared storage and returns its path. */
    private String status(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/" + name);
        file.getParentFile().mkdirs();
        // The returned path is what the items and intents carry; calling it again rewrites the
        // file and returns the same path.
        return Files.write(file.toPath(), name.getBytes()).toString();
    }

    private boolean exists(String name) {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/" + name).exists();
    }

    /** What the receiving app reads from a shared stream, which must be a content URI (a file URI can't leave the app). */
    private String read(Uri stream) throws Exception {
        assertEquals("content", stream.getScheme());
        try (InputStream in = context.getContentResolver().openInputStream(stream)) {
            return new String(in.readAllBytes());
        }
    }

    private String saved(String name) throws Exception {
        // Content of the copy with that name in the app's saver folder.
        return new String(Files.readAllBytes(new File(StatusSaverStorage.getStatusSaverFolder(context), name).toPath()));
    }

    private static ArrayList<StatusItem> items(String... paths) {
        // Wraps each path in a StatusItem, in the order given.
        return Arrays.stream(paths).map(StatusItem::new).collect(Collectors.toCollection(ArrayList::new));
    }

    /** Lays the list out around the position and returns that row. */
    private static View row(RecyclerView list, int position) {
        // Scrolling first brings the position into the laid-out window, so
        // findViewHolderForAdapterPosition finds a holder for it in the 480×800 area.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the button with the label (buttons the layouts bind through android:onClick). */
    private static void click(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is a case-insensitive substring search over visible text, and the first match
        // is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The Intent inside the chooser the activity started last. */
    private static Intent shared(Activity activity) {
        // getNextStartedActivity consumes the intent it returns, so each call sees the next start.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Taps the thumbnail at the position in the status grid (StatusAdapter) and returns what it starts. */
    private static Intent tapInGrid(ArrayList<StatusItem> items, int position) {
        // A plain activity hosts the grid, so the intent the adapter starts is recorded on this
        // host's shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        grid.setAdapter(new StatusAdapter(host, items));
        row(grid, position).findViewById(R.id.image).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void imageTapOpensThePagerThatSavesAndSharesItsPage() throws Exception {
        ArrayList<StatusItem> items = items(status("a.jpg"), status("b.jpg"));
        // A tap on position 1 of two images opens the pager on page 1, so Save and Share act on
        // b.jpg.
        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, tapInGrid(items, 1)).setup().get();
        assertEquals(1, ((ViewPager2) images.findViewById(R.id.pager)).getCurrentItem());
        click(images, "Save");
        assertEquals("b.jpg", saved("b.jpg"));
        assertEquals("Status saved successfully", ShadowToast.getTextOfLatestToast());
        click(images, "Share");
        assertEquals("b.jpg", read(shared(images).getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void videoTapOpensThePlayerThatSavesIt() throws Exception {
        // Position 1 is a video, so the tap starts the video player for that file.
        Intent open = tapInGrid(items(status("a.jpg"), status("c.mp4")), 1);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, open).setup().get();
        // status() returns the same path again, which is compared with the path the player was
        // given.
        assertEquals(status("c.mp4"), shadowOf((VideoView) player.findViewById(R.id.video)).getVideoPath());
        click(player, "Save");
        assertEquals("c.mp4", saved("c.mp4"));
    }

    @Test
    public void savedPreviewSharesRepostsAndDeletesPages() throws Exception {
        shadowOf(context.getPackageManager()).installPackage(whatsApp());
        // The preview receives the list and the start position as extras, so it opens on b.mp4.
        Intent open = new Intent(context, SavedStatusPreview.class).putParcelableArrayListExtra("images", items(status("a.jpg"), status("b.mp4"))).putExtra("position", 1);
        SavedStatusPreview preview = Robolectric.buildActivity(SavedStatusPreview.class, open).setup().get();
        preview.findViewById(R.id.shareIV).performClick();
        // The video page is shared with a video MIME type.
        assertEquals("video/*", shared(preview).getType());
        preview.findViewById(R.id.repostIV).performClick();
        // Repost targets the messenger package directly.
        assertEquals("com.whatsapp", shared(preview).getPackage());
        // Deleting the current page removes its file and leaves one page; the activity reports
        // result code 10 and stays open while pages remain.
        preview.findViewById(R.id.deleteIV).performClick();
        assertFalse(exists("b.mp4"));
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(10, shadowOf(preview).getResultCode());
        assertFalse(preview.isFinishing());
        // Deleting the last page removes a.jpg and finishes the activity.
        preview.findViewById(R.id.deleteIV).performClick();
        assertFalse(exists("a.jpg"));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void videoViewerSavesDeletesAndTheImageViewerDropsThatEntry() throws Exception {
        // The viewer reads its list as JSON from the USER preferences under "Images"; the extras
        // pass pos, images and type as strings, and pos "1" opens it on b.mp4.
        String json = "[{\"path\":\"" + status("a.jpg") + "\",\"type\":\"0\"},{\"path\":\"" + status("b.mp4") + "\",\"type\":\"0\"}]";
        context.getSharedPreferences("USER", 0).edit().putString("Images", json).commit();
        Intent open = new Intent(context, ImageViewerActivity.class).putExtra("pos", "1").putExtra("images", "0").putExtra("type", "0");
        shadowOf(context.getPackageManager()).installPackage(whatsApp());
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().get();
        ViewPager2 pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // The play button on page 1 starts the video viewer for a result.
        row((RecyclerView) pager.getChildAt(0), 1).findViewById(R.id.play_image).performClick();

        Intent play = shadowOf(viewer).getNextStartedActivityForResult().intent;
        // The controller is kept so that the player can be recreated as on rotation.
        ActivityController<VIdeoViewerActivity> player = Robolectric.buildActivity(VIdeoViewerActivity.class, play).setup();
        VIdeoViewerActivity video = player.get();
        video.findViewById(R.id.img_btn_download).performClick();
        assertTrue(new File(StatusSaverStorage.getStatusSaverFolder(context), "b.mp4").isFile());
        video.findViewById(R.id.img_re_post).performClick();
        assertEquals("b.mp4", read(shared(video).getParcelableExtra(Intent.EXTRA_STREAM)));
        ((VideoView) video.findViewById(R.id.video_view)).seekTo(3000);
        video = player.recreate().get(); // rotated: the delete still reports the list index
        video.findViewById(R.id.img_btn_delte).performClick();
        assertFalse(exists("b.mp4"));
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        // The result names list entry 1; handing it back to the image viewer drops that entry and
        // leaves one page.
        assertEquals(1, shadowOf(video).getResultIntent().getIntExtra("pos", -1));
        shadowOf(viewer).receiveResult(play, Activity.RESULT_OK, shadowOf(video).getResultIntent());
        assertEquals(1, pager.getAdapter().getItemCount());
        viewer.findViewById(R.id.img_btn_share).performClick();
        Intent send = shared(viewer);
        // The page that remains is a.jpg, shared as an image.
        assertEquals("image/jpg", send.getType());
        assertEquals("a.jpg", read(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        viewer.findViewById(R.id.img_re_post).performClick();
        send = shared(viewer);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("a.jpg", read(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        viewer.findViewById(R.id.img_btn_download).performClick();
        assertEquals("a.jpg", saved("a.jpg"));
    }

    @Test
    public void businessPictureListsTheTreeAndSavesSharesDeletesTheSelection() throws Exception {
        // The tree for this test is served from the cache folder under the external-storage
        // authority.
        Volume.root = new File(context.getCacheDir(), "volume");
        Robolectric.setupContentProvider(Volume.class, VOLUME);
        WhatsAppBusinessPicture business = Robolectric.buildActivity(WhatsAppBusinessPicture.class).setup().get();
        // With no tree stored, the access button is shown.
        assertEquals(View.VISIBLE, business.findViewById(R.id.business_sAccessBtn).getVisibility());

        String folder = "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses";
        File statuses = new File(Volume.root, folder);
        statuses.mkdirs();
        Uri tree = DocumentsContract.buildTreeDocumentUri(VOLUME, "primary:Android/media");
        WaPreferences.setTreeUri(context, tree.toString());
        business = Robolectric.buildActivity(WhatsAppBusinessPicture.class).setup().get();
        // With the tree stored but the status folder empty, the screen shows its empty message.
        assertTrue(((TextView) business.findViewById(R.id.textView)).getText().toString().startsWith("No Status Available"));

        Files.write(new File(statuses, "a.jpg").toPath(), "a".getBytes());
        Files.write(new File(statuses, "b.jpg").toPath(), "b".getBytes());
        new File(statuses, "a.jpg").setLastModified(1000); // older: second in the grid
        // Each stage builds a new activity so that it loads the folder as it is now.
        business = Robolectric.buildActivity(WhatsAppBusinessPicture.class).setup().get();
        RecyclerView grid = business.findViewById(R.id.rv_status);
        assertEquals(2, grid.getAdapter().getItemCount());
        Uri a = DocumentsContract.buildDocumentUriUsingTree(tree, "primary:" + folder + "/a.jpg");
        // A supplier hands out fresh bytes on every open of a.jpg's tree document URI, so the save
        // can read it.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(a, () -> new java.io.ByteArrayInputStream("a".getBytes()));
        // Row 1 is a.jpg, and every action needs its own selection tap first.
        row(grid, 1).findViewById(R.id.imageView1).performClick();
        business.findViewById(R.id.bt_save_selected).performClick();
        assertEquals("a", saved("a.jpg"));
        row(grid, 1).findViewById(R.id.imageView1).performClick();
        business.findViewById(R.id.bt_sharing_selected).performClick();
        // The share carries the tree document URI itself, not a copied file.
        assertEquals(Arrays.asList(a), shared(business).getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        row(grid, 1).findViewById(R.id.imageView1).performClick();
        business.findViewById(R.id.bt_delete_selected).performClick();
        assertFalse(new File(statuses, "a.jpg").exists());
        // Delete removes the file from disk and its row from the grid.
        assertEquals(1, grid.getAdapter().getItemCount());
        row(grid, 0).findViewById(R.id.imageView1).performClick(); // the last one: the grid empties
        business.findViewById(R.id.bt_delete_selected).performClick();
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void directMessageOpensTheChatSavesTheContactOrAsksForANumber() {
        shadowOf(context.getPackageManager()).installPackage(whatsApp());
        Direct_message screen = Robolectric.buildActivity(Direct_message.class).setup().get();
        // Send with an empty field shows the alert and starts nothing.
        click(screen, "Send");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please enter a phone number", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        String code = ((CountryCodePicker) screen.findViewById(R.id.cpp)).getSelectedCountryCode();
        ((EditText) screen.findViewById(R.id.inputField)).setText("9876543210");
        // Save contact opens the contacts insert screen with the number as "+" plus code plus
        // number, for example +919876543210 for code 91.
        click(screen, "Save contact");
        Intent contact = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("+" + code + "9876543210", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        click(screen, "Send");
        assertEquals("https://api.whatsapp.com/send?phone=" + code + "9876543210", shared(screen).getData().toString());
        // Clear empties the input field.
        click(screen, "Clear");
        assertEquals("", ((EditText) screen.findViewById(R.id.inputField)).getText().toString());
    }

    /**
     * A PackageInfo that carries only the package name is installed to mark the messenger as
     * present.
     */
    private static PackageInfo whatsApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        return info;
    }
}
