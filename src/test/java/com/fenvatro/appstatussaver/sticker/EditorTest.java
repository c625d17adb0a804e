/*
 * Exercises the sticker image editor under Robolectric with native graphics, so every pixel check
 * reads real rendered colours. The first tests drive an ImageEditView directly: setUp lays it out
 * as a 200 px square holding a 100 px red bitmap, touch feeds it strokes, shown draws a frame, and
 * await pumps the main looper until background work lands. The sticker test drives a detached
 * TextAndStickerView through press and addText. The last three open ImageEditorMainActivity on a
 * half-red, half-blue PNG through openEditor, then check crop, text and asset stickers, and the
 * saved result.
 */
package com.fenvatro.appstatussaver.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.sticker.ui.image.edit.ImageEditView;
import com.fenvatro.appstatussaver.sticker.ui.image.edit.ImageEditorMainActivity;
import com.fenvatro.appstatussaver.sticker.ui.image.edit.ImageEditViewModel;
import com.fenvatro.appstatussaver.sticker.ui.image.edit.add.text_stickers.StickerItem;
import com.fenvatro.appstatussaver.sticker.ui.image.edit.add.text_stickers.TextAndStickerView;
import com.google.android.material.button.MaterialButton;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import utils.SaveResultKeys;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Side of the laid-out view in px; the source bitmap is half this, and the reset test expects
     * the working bitmap to come back at this full width.
     */
    private static final int SIZE = 200;

    private Activity activity;
    private ImageEditView view;
    private ImageEditViewModel viewModel;
    /**
     * Fifty dp in px, added to every touch's y so the point lands at the requested view position;
     * at density 1 a touch at y 50 is sent at y 100.
     */
    private int offset;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        viewModel = new ImageEditViewModel(RuntimeEnvironment.getApplication());
        view = new ImageEditView(activity, null);
        // An empty listener is set; no test here checks these callbacks, only pixels.
        view.setPointOnTheCanvasListener(onCanvas -> { });
        new FrameLayout(activity).addView(view);
        // Placed at (0, 0, SIZE, SIZE) without a measure pass, so pixel coordinates in the tests
        // are view coordinates.
        view.layout(0, 0, SIZE, SIZE);
        offset = (int) (50 * activity.getResources().getDisplayMetrics().density);
        Bitmap red = Bitmap.createBitmap(SIZE / 2, SIZE / 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        view.setSrcBitmap(red);
        // The working bitmap is not ready straight after setSrcBitmap, so the looper is pumped
        // until it appears.
        await(() -> view.getWorkingBitmap() != null);
    }

    @Test
    public void freeCutKeepsOutlineAndUndoRedoResetStep() {
        // Before any cut the source fills the frame, so (180, 20), which lies outside the later
        // square, shows red.
        assertEquals(Color.RED, shown(180, 20));
        // Traces a closed square from (50, 50) to (150, 150) in view coordinates; touch adds the
        // offset to each y.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        for (float[] p : new float[][]{{50, 50}, {150, 50}, {150, 150}, {50, 150}}) {
            touch(MotionEvent.ACTION_MOVE, p[0], p[1]);
        }
        touch(MotionEvent.ACTION_UP, 50, 150);
        viewModel.freeCrop(activity, view, null);
        // freeCrop finishes later, so the test waits for currentState to hold a bitmap.
        await(() -> view.currentState.getBitmap() != null);

        Bitmap cut = view.currentState.getBitmap();
        // The cut bitmap is read at view coordinates: (100, 100) inside the square keeps red,
        // while (180, 20) outside it is cleared both in the bitmap and on screen.
        assertEquals(Color.RED, cut.getPixel(100, 100));
        assertEquals(0, Color.alpha(cut.getPixel(180, 20)));
        assertEquals(0, Color.alpha(shown(180, 20)));

        // Undo must show the uncut image again and redo the cut one, checked on drawn frames
        // rather than on currentState.
        view.undo();
        assertEquals(Color.RED, shown(180, 20));
        view.redo();
        assertEquals(0, Color.alpha(shown(180, 20)));

        view.resetToSource();
        // Reset is complete only once currentState drops its bitmap and the working bitmap is back
        // at SIZE wide.
        await(() -> view.currentState.getBitmap() == null && view.getWorkingBitmap().getWidth() == SIZE);
        assertEquals(Color.RED, shown(180, 20));
    }

    @Test
    public void eraseStrokeClearsPixelsOnApply() {
        // Strokes a 20 px wide line across y 100; the pixels are cleared only after applyEffect
        // bakes the strokes into currentState.
        erase(100);
        viewModel.applyEffect(activity, view, null);
        await(() -> view.currentState.getBitmap() != null);

        Bitmap erased = view.currentState.getBitmap();
        assertEquals(0, Color.alpha(erased.getPixel(100, 100)));
        // (100, 40) lies 60 px above the stroke's centre, well beyond its 10 px half-width, so it
        // stays red.
        assertEquals(Color.RED, erased.getPixel(100, 40));
    }

    @Test
    public void newEraseStrokeAfterUndoClearsTheRedo() {
        // The stroke at y 60 is undone and a new one drawn at y 140; if the new stroke did not
        // clear the redo step, redo would bring back y 60 as well.
        erase(60);
        view.undo();
        erase(140);
        view.redo();
        assertEquals(0, Color.alpha(shown(100, 140)));
        assertEquals(Color.RED, shown(100, 60));
    }

    /** Erases a horizontal stroke at view height y, each move drawn as on a device. */
    private void erase(int y) {
        view.setEditAction(2);
        // A 20 px width means pixels within about 10 px of the stroke's y are expected to clear.
        view.setEraseStrokeWidth(20);
        touch(MotionEvent.ACTION_DOWN, 10, y);
        // Nineteen moves in 10 px steps from x 10 to x 190 cover almost the whole 200 px width.
        for (int x = 10; x <= 190; x += 10) {
            touch(MotionEvent.ACTION_MOVE, x, y);
            // A frame is drawn after each move so each segment is rendered between touches, as
            // happens on a device.
            shown(0, 0);
        }
        touch(MotionEvent.ACTION_UP, 190, y);
    }

    @Test
    public void textStickerKeepsItsCentreWhenScaledAndDeletesAsTapped() {
        // The sticker view is never attached to a window; addText measures, lays out and draws it
        // so the handle rectangles get real positions.
        TextAndStickerView stickers = new TextAndStickerView(activity, null);
        StickerItem first = addText(stickers);
        // Dragging the first sticker by its text centre moves it 60 px right and down; the UP
        // position does not matter.
        press(stickers, MotionEvent.ACTION_DOWN, first.textRect.centerX(), first.textRect.centerY());
        press(stickers, MotionEvent.ACTION_MOVE, first.textRect.centerX() + 60, first.textRect.centerY() + 60);
        press(stickers, MotionEvent.ACTION_UP, 0, 0);
        StickerItem second = addText(stickers);
        float x = second.textRect.centerX(), y = second.textRect.centerY();
        // Grabbing the second sticker's scale handle and pulling it 20 px outward resizes it; the
        // draw lays it out again before its centre is compared within 1 px.
        press(stickers, MotionEvent.ACTION_DOWN, second.scaleRect.centerX(), second.scaleRect.centerY());
        press(stickers, MotionEvent.ACTION_MOVE, second.scaleRect.centerX() + 20, second.scaleRect.centerY() + 20);
        stickers.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(x, second.textRect.centerX(), 1);
        assertEquals(y, second.textRect.centerY(), 1);

        // the first sticker's delete handle lies on the second one's text
        press(stickers, MotionEvent.ACTION_DOWN, first.deleteRect.centerX(), first.deleteRect.centerY());
        assertFalse(stickers.getBank().containsValue(first));
        press(stickers, MotionEvent.ACTION_DOWN, second.deleteRect.centerX(), second.deleteRect.centerY());
        assertTrue(stickers.getBank().isEmpty());
        // With the bank empty, the colour change must not reach the deleted second sticker's
        // style.
        stickers.setTextColor(Color.GREEN);
        assertFalse(second.getTextStyle().getTextColor() == Color.GREEN);
    }

    /** Adds a text sticker as typed, laid out and drawn in a 400 px square. */
    private static StickerItem addText(TextAndStickerView stickers) {
        stickers.addTextSticker();
        stickers.setSelectedText("Hi");
        stickers.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        stickers.layout(0, 0, 400, 400);
        stickers.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        // The newest sticker is read at the key equal to the bank's size, so keys are expected to
        // run 1, 2, … in the order added.
        return stickers.getBank().get(stickers.getBank().size());
    }

    /**
     * Unlike touch, this goes through dispatchTouchEvent and adds no offset, so (x, y) are the
     * sticker view's own coordinates.
     */
    private static void press(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void saveWritesStickerAndReturnsItsLink() throws Exception {
        ImageEditorMainActivity editor = openEditor();
        ImageEditView editView = editor.findViewById(R.id.free_hand_img);
        new ViewModelProvider(editor).get(ImageEditViewModel.class)
                .saveImage(editor, editView.getWorkingBitmap(), true);
        await(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File saved = new File(shadowOf(editor).getResultIntent().getStringExtra(SaveResultKeys.RESULT_STICKER_LINK));
        // The path must hold the pack id passed by openEditor and end in .webp; the 60 px source
        // comes out 512 px wide.
        assertTrue(saved.getPath().contains("pack1") && saved.getName().endsWith(".webp"));
        assertEquals(512, android.graphics.BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void croppedPartComesBackToTheEditorAndIsSaved() throws Exception {
        ImageEditorMainActivity editor = openEditor();
        // The undo and redo cards must both be visible and must not overlap, and the crop button
        // must be shown at its full width.
        Rect undo = new Rect(), redo = new Rect(), crop = new Rect(); // all shown at the default 320 dp width
        assertTrue(editor.findViewById(R.id.undo_card).getGlobalVisibleRect(undo) && editor.findViewById(R.id.redo_card).getGlobalVisibleRect(redo));
        assertFalse(Rect.intersects(undo, redo));
        assertTrue(editor.findViewById(R.id.crop_btn).getGlobalVisibleRect(crop));
        assertEquals(editor.findViewById(R.id.crop_btn).getWidth(), crop.width());
        editor.findViewById(R.id.crop_btn).performClick();
        // Idling lets the crop screen add its view to crop_holder before the test reads its first
        // child.
        shadowOf(Looper.getMainLooper()).idle();
        View cropView = ((ViewGroup) editor.findViewById(R.id.crop_holder)).getChildAt(0);
        Bitmap shown = new ViewModelProvider(editor).get(ImageEditViewModel.class).getBitmap().getValue();
        // Fit scale of the bitmap inside the crop view: for a 300 x 300 view and a 60 x 40 bitmap,
        // min(5, 7.5) gives 5.
        float scale = Math.min(cropView.getWidth() / (float) shown.getWidth(), cropView.getHeight() / (float) shown.getHeight());
        long now = SystemClock.uptimeMillis(); // drags over the left, red half
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Releasing at half the scaled width less 2 px, at full height, keeps the selection inside
        // the red half; at scale 5 the finger lifts at (148, 200).
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, shown.getWidth() * scale / 2 - 2, shown.getHeight() * scale, 0));
        editor.findViewById(R.id.crop_apply_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After apply, the editor is expected to return with the free-cut button checked.
        assertTrue(((MaterialButton) editor.findViewById(R.id.free_cut_btn)).isChecked());
        await(() -> { // the editor shows the cropped part (each frame drawn as on a device)
            ImageEditView editView = editor.findViewById(R.id.free_hand_img);
            editView.draw(new Canvas(Bitmap.createBitmap(editView.getWidth(), editView.getHeight(), Bitmap.Config.ARGB_8888)));
            Bitmap image = editView.getWorkingBitmap();
            // The crop is judged only on colours: some red and no blue in the working bitmap.
            return image != null && count(image, Color.RED) > 0 && count(image, Color.BLUE) == 0;
        });

        editor.findViewById(R.id.save_btn).performClick();
        // idleFor advances the looper clock by 1.5 s so delayed posts from save run, not just
        // those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        await(editor::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(editor).getResultIntent().getStringExtra(SaveResultKeys.PATH_KEY));
        assertEquals(512, saved.getWidth());
        // Count ranges rather than exact pixels are used because the saved file is lossy and
        // rescaled to 512 px.
        assertTrue(count(saved, Color.RED) > 1000);
        assertEquals(0, count(saved, Color.BLUE));
    }

    @Test
    public void typedTextAndAssetStickerAreRenderedIntoTheImage() throws Exception {
        ImageEditorMainActivity editor = openEditor();
        Bitmap before = ((ImageEditView) editor.findViewById(R.id.free_hand_img)).getWorkingBitmap();
        // The first tap on add text is expected to create exactly one entry in the bank.
        editor.findViewById(R.id.add_txt_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextAndStickerView stickers = editor.findViewById(R.id.sticker_view);
        await(() -> stickers.getBank().size() == 1);

        editor.findViewById(R.id.add_txt_btn).performClick();
        ((EditText) editor.findViewById(R.id.text_input)).setText("Hi");
        // The entry at key 2 comes from the second add-text tap and is the one that gets the typed
        // "Hi".
        StickerItem text = stickers.getBank().get(2);
        editor.findViewById(R.id.add_txt_btn).performClick(); // then edits "Hi" without typing
        stickers.draw(new Canvas(Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888)));
        press(stickers, MotionEvent.ACTION_DOWN, text.editRect.centerX(), text.editRect.centerY());
        // Tapping the edit handle must reopen that sticker rather than add a third entry.
        assertEquals(2, stickers.getBank().size());
        ((Spinner) editor.findViewById(R.id.font_sipn)).setSelection(5);
        // In the colour picker, red is set to 0 and green to 255, which the test expects to give
        // pure green text.
        editor.findViewById(R.id.text_color).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((SeekBar) picker.findViewById(R.id.red_bar)).setProgress(0);
        ((SeekBar) picker.findViewById(R.id.green_bar)).setProgress(255);
        picker.findViewById(R.id.okColorButton).performClick();
        SeekBar stroke = editor.findViewById(R.id.stroke_seek_bar);
        stroke.setProgress(12);
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand to
        // apply the width of 12.
        shadowOf(stroke).getOnSeekBarChangeListener().onStopTrackingTouch(stroke);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hi", text.text);
        assertEquals(5, text.getTextStyle().getFontIndex());
        assertEquals(Color.GREEN, text.getTextStyle().getTextColor());
        assertEquals(12, text.getTextStyle().getStrokeWidth());

        editor.findViewById(R.id.add_sticker_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView assetList = editor.findViewById(R.id.add_text_sticker_recycler);
        // Picking the first asset adds the third bank entry once the looper has run.
        assetList.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> stickers.getBank().size() == 3);

        // One frame on screen lays the text out, as the device does before the user saves.
        stickers.draw(new Canvas(Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888)));
        // Going back asks for confirmation; the positive button renders the stickers into the
        // image.
        editor.getOnBackPressedDispatcher().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> {
            ImageEditView shown = editor.findViewById(R.id.free_hand_img);
            // The editor view may be recreated or not laid out yet, so the check returns false
            // until it has a width.
            if (shown == null || shown.getWidth() == 0) return false;
            shown.draw(new Canvas(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888)));
            return shown.getWorkingBitmap() != null && count(shown.getWorkingBitmap(), Color.GREEN) > 0;
        });
        Bitmap saved = ((ImageEditView) editor.findViewById(R.id.free_hand_img)).getWorkingBitmap();
        // The bank is cleared once the stickers are rendered, and the image keeps its width, so
        // only the flattened bitmap carries them.
        assertTrue(stickers.getBank().isEmpty()); // the rendered image went to the editor alone
        assertEquals(before.getWidth(), saved.getWidth());
        // Blue survives from the right half of the source, and pixels near rgb(250, 200, 0) must
        // also appear.
        assertTrue(count(saved, Color.BLUE) > 0 && count(saved, Color.rgb(250, 200, 0)) > 0);
    }

    /** Opaque pixels near the colour (a saved sticker is lossy WebP). */
    private static int count(Bitmap bitmap, int color) {
        int found = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                // A pixel counts if alpha is above 200 and each channel is within 40 of the
                // target; a lossy (230, 20, 10) still counts as red (255, 0, 0).
                found += Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(color)) < 40
                        && Math.abs(Color.green(p) - Color.green(color)) < 40 && Math.abs(Color.blue(p) - Color.blue(color)) < 40 ? 1 : 0;
            }
        }
        return found;
    }

    /** Opens the editor the way the pack screen does, on a 60x40 image (left half red, right half blue). */
    private ImageEditorMainActivity openEditor() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sticker.png");
        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        Canvas left = new Canvas(image);
        // The clip limits drawColor to the left 30 columns, so the left half turns red and the
        // right half stays blue.
        left.clipRect(0, 0, 30, 40);
        left.drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorMainActivity.class)
                .putExtra(SaveResultKeys.EXTRA_IMAGE_PATH, file.getPath())
                .putExtra(SaveResultKeys.EXTRA_PACK_ID, "pack1");
        ImageEditorMainActivity editor = Robolectric.buildActivity(ImageEditorMainActivity.class, intent)
                .setup().get();
        ImageEditView editView = editor.findViewById(R.id.free_hand_img);
        // Setup returns before the editor has decoded the image, so callers get the activity only
        // once its working bitmap exists.
        await(() -> editView.getWorkingBitmap() != null);
        return editor;
    }

    /** Sends a touch at view position (x, y): the view places its point offset px above the finger. */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y + offset, 0);
        // Calls onTouchEvent directly, skipping dispatch, with y shifted down by offset.
        view.onTouchEvent(event);
        event.recycle();
    }

    /** Draws one frame of the view and returns the colour at (x, y). */
    private int shown(int x, int y) {
        Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        // Drawing a fresh SIZE frame shows what the user would see, including strokes not yet
        // baked into a bitmap.
        view.draw(new Canvas(frame));
        return frame.getPixel(x, y);
    }

    /**
     * Shared with StickerScreensTest; runs up to 500 rounds of looper idle plus a real 10 ms
     * sleep, about 5 s, so background threads can post their results.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle before the final check, so a result posted during the last sleep is still
        // seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
