/*
 * Crops the bitmap held by the activity-scoped ImageEditViewModel. onCreateView places a CropView
 * over that bitmap. The view draws the bitmap scaled to fit from the top-left corner and records a
 * drag rectangle in view pixels. On apply, selection converts that rectangle to bitmap pixels, and
 * crop clips it to the bitmap, stores the cut bitmap back in the view model and navigates up.
 */
package com.fenvatro.appstatussaver.sticker.ui.image.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.fenvatro.appstatussaver.R;

/**
 * The editor's crop screen: shows the shared bitmap of {@link ImageEditViewModel}, lets the user
 * drag a rectangle over it, and on apply hands the cropped bitmap back through the view model.
 */
public class CropFragment extends Fragment {

    private ImageEditViewModel viewModel;
    private CropView cropView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.crop_fragment, container, false);
        // Scoped to the activity, so this fragment and the editor read and write the same bitmap.
        viewModel = new ViewModelProvider(requireActivity()).get(ImageEditViewModel.class);
        // The editor comes back with its crop toggle still checked; this tells it not to crop again.
        viewModel.changed = true;
        cropView = new CropView(requireContext());
        // Read once here, so a bitmap set later in the view model does not reach this view.
        cropView.bitmap = viewModel.getBitmap().getValue();
        ((ViewGroup) root.findViewById(R.id.crop_holder)).addView(cropView);
        root.findViewById(R.id.crop_apply_btn).setOnClickListener(v -> crop(cropView.selection()));
        return root;
    }

    /** Crops the shared bitmap to rect (bitmap pixels, clipped to it) and returns to the editor. */
    public void crop(Rect rect) {
        Bitmap source = viewModel.getBitmap().getValue();
        // intersect clips rect to the bitmap in place. It returns false when they do not overlap
        // or rect is empty; then the bitmap stays as it was, but the screen still closes.
        if (source != null && rect.intersect(0, 0, source.getWidth(), source.getHeight())) {
            viewModel.setBitmap(Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height()));
        }
        NavHostFragment.findNavController(this).navigateUp();
    }

    /** Draws the bitmap fitted to the view and the rectangle the user drags over it. */
    static class CropView extends View {
        Bitmap bitmap;
        final RectF drag = new RectF();
        final Paint frame = new Paint();

        CropView(Context context) {
            super(context);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(4);
            frame.setColor(Color.WHITE);
        }

        /**
         * Fit-inside factor: taking the smaller ratio keeps the whole bitmap visible. Example: a
         * 1000x800 view and a 2000x1000 bitmap give min(0.5, 0.8) = 0.5.
         */
        float scale() {
            return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        }

        /** The dragged rectangle in bitmap pixels; the whole bitmap while nothing is dragged. */
        Rect selection() {
            if (bitmap == null || drag.isEmpty()) {
                return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            float scale = scale();
            RectF sorted = new RectF(drag);
            // Dragging up or left leaves right below left, so sort swaps the edges. Example at
            // scale 0.5: a drag from (300,200) to (100,50) sorts to (100,50,300,200) and maps to
            // the bitmap rect (200,100,600,400).
            sorted.sort();
            return new Rect((int) (sorted.left / scale), (int) (sorted.top / scale),
                    (int) (sorted.right / scale), (int) (sorted.bottom / scale));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) return;
            canvas.save();
            canvas.scale(scale(), scale());
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.restore();
            canvas.drawRect(drag, frame);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                drag.set(event.getX(), event.getY(), event.getX(), event.getY());
            } else {
                drag.right = event.getX();
                drag.bottom = event.getY();
            }
            invalidate();
            return true;
        }
    }
}
