/*
 * Shows an image centred in the view and lets the user trace an outline over it (action 1) or
 * erase parts of it with a finger (action 2), then export the result as a new bitmap. Every
 * incoming bitmap is first scaled by Glide to fit the view. After that, a white edit bitmap the
 * size of the view is created and a snapshot is pushed onto the undo deque. onTouchEvent adds
 * points to the outline list in currentState or extends currentPath. onDraw draws the image and
 * the smoothed outline, strokes the erase path into the edit bitmap with CLEAR, and composites
 * that bitmap with DST_IN so erased areas become transparent. Undo and redo move UndoState objects
 * between two deques and copy stored pixel arrays back into the edit bitmap. Loading needs a
 * laid-out view: resizeBitmap does nothing while width or height is zero, and onSizeChanged runs
 * it again.
 */
package com.fenvatro.appstatussaver.sticker.ui.image.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvatro.appstatussaver.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import bitmap.BitmapUtils;
import util.BitmapHelper;
import utils.ProgressDialogBuilder;

public class ImageEditView extends View {
    /**
     * Holds the outline points with their paint, an optional replacement image, the erase flag and
     * the pixel snapshot of the edit bitmap; undo and redo swap this reference for stored states.
     */
    public UndoState currentState;
    /**
     * View-sized mask filled white by initEditBitmap. Erase strokes clear pixels in it, and onDraw
     * composites it over the image with DST_IN, so its alpha decides which image pixels stay
     * visible.
     */
    private Bitmap editBitmap;
    Canvas editCanvas;
    ArrayDeque<UndoState> undoStates = new ArrayDeque<>();
    ArrayDeque<UndoState> redoStates = new ArrayDeque<>();
    /**
     * Erase stroke in view coordinates, built during one touch sequence and reset on touch-up.
     */
    Path currentPath;
    Paint erasePaint;
    Canvas viewCanvas;
    /**
     * Centre of the marker icon; set to the view centre by onSizeChanged and moved by touches in
     * actions 1 and 2.
     */
    private PointF touchPoint;
    Bitmap markerBitmap;
    private Paint markerPaint;
    private Paint maskPaint;
    private Paint eraseStrokePaint;
    Bitmap workingBitmap;
    Bitmap sourceBitmap;
    float lastX;
    float lastY;
    int stateMode = 2;
    /**
     * Every bitmap passed to setSrcBitmap, in order; resetToSource goes back to element 0.
     */
    private final ArrayList<Bitmap> sourceBitmaps = new ArrayList<>();
    /**
     * 1 traces the outline, 2 erases; for any other value touches only update multiTouch.
     */
    private int editAction;
    // ScaleGestureDetector detects the scale change in pinch or zoom gesture on the Image
    private ScaleGestureDetector scaleDetector;
    // scaleFactor inform the Zoom In or Zoom out value
    private float scaleFactor = 1.f;
    private float zoomSize = 1.f;
    Matrix matrix = new Matrix();
    boolean zooming = false;
    boolean needsRedraw = false;
    private PointCanvasListener pointListener;
    Context context;
    /**
     * Static, so the value written by the last initView call is shared by all instances.
     */
    private static int pixelOffset;
    int eraseWidth = 5;
    /**
     * When true, the next onDraw leaves out the marker and clears the flag, so only one frame is
     * affected.
     */
    boolean suppressMarker = false;
    /**
     * True while a second pointer is down; drawing and erasing pause until it lifts.
     */
    boolean multiTouch = false;

    public ImageEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Mode 13 makes the view start in the outline action.
        initView(context, 13);
    }

    /**
     * Stroke paint that clears pixels, with round joins and caps; its width stays at the default
     * until setEraseStrokeWidth sets it.
     */
    private Paint getErasePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(0x00000000);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(0f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    public int getEditAction() {
        return editAction;
    }

    public ArrayDeque<UndoState> getRedoStateObjs() {
        return redoStates;
    }

    public ArrayDeque<UndoState> getUndoStateObjs() {
        return undoStates;
    }

    public Bitmap getWorkingBitmap() {
        return workingBitmap;
    }

    /**
     * Renders the given view into a copied bitmap when an erase is pending.
     *
     * @param view view to render
     * @return the copied bitmap, or null when nothing was erased
     */
    public Bitmap eraseImage(View view) {
        System.out.println("erasing the image..........");
        if (currentState.hasErase) {
            // view.draw below runs onDraw synchronously, which sees this flag and leaves the
            // marker icon out of the captured bitmap.
            suppressMarker = true;
            invalidate();
            System.out.println("erasing............." + currentState.hasErase);
            // Empties the pending erase path so that onDraw has nothing to stroke again into the
            // mask during the capture.
            currentPath.reset();
            Bitmap resultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // Renders the image, outline and DST_IN mask exactly as on screen into the view-sized
            // bitmap.
            view.draw(new Canvas(resultBitmap));
            Bitmap copiedBitmap = BitmapHelper.INSTANCE.copy(resultBitmap, 0);
            // Dropping the outline and the erase flag makes the next call return null until
            // another erase stroke is pushed.
            clearPath();
            return copiedBitmap;
        }
        return null;
    }

    private void clearPath() {
        currentState.getStrokes().first.clear();
        currentState.setHasErase(false);
    }

    /**
     * Returns a copy of a view-sized bitmap that keeps only the image pixels inside the traced
     * outline, or null when no points have been traced; the point list is emptied afterwards.
     */
    public Bitmap exportMask(Float rotateAngle) {
        if (currentState.getStrokes().first != null && !currentState.getStrokes().first.isEmpty()) {
            // close the outline by repeating its first point
            currentState.getStrokes().first.add(currentState.getStrokes().first.get(0));
            Bitmap resultBitmap = renderMaskBitmap(rotateAngle);
            return BitmapHelper.INSTANCE.copy(resultBitmap, 0);
        }
        return null;
    }

    private Bitmap getWorkingImage() {
        Bitmap imgBitmap;

        //init source image by using original source unless partial edited result image exists
        if (currentState.getBitmap() != null) {
            imgBitmap = currentState.getBitmap();
            System.out.println("getWorkingImage() have working bitmap");
        } else {
            imgBitmap = sourceBitmap;
            System.out.println("getWorkingImage() don't have working bitmap");
        }
        return imgBitmap;
    }

    /**
     * Fills the closed outline, then draws the image with SRC_IN so only the image pixels under
     * the fill survive; the result lives in view coordinates, like the touch points.
     */
    private Bitmap renderMaskBitmap(Float rotateAngle) {
        Bitmap workingImage = getWorkingImage();
        Bitmap resultBitmap = createCanvasBitmap(workingImage);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        resultBitmap.setHasAlpha(true);
        paint.setAntiAlias(true);
        Path path = new Path();
        for (int i = 0; i < currentState.getStrokes().first.size(); i++) {
            path.lineTo(currentState.getStrokes().first.get(i).coordX, currentState.getStrokes().first.get(i).coordY);
        }
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        // Centres the image the same way onDraw does; for example, a 1080x1920 canvas and a
        // 1080x1440 image give offsets 0 and 240.
        float offsetX = (canvasWidth - workingImage.getWidth()) * 0.5f;
        float offsetY = (canvasHeight - workingImage.getHeight()) * 0.5f;
        // The rotation is applied before both the path and the image are drawn, so both turn
        // together about the canvas centre.
        if (rotateAngle != null) {
            canvas.rotate(rotateAngle, canvasWidth / 2, canvasHeight / 2);
        }
        canvas.drawPath(path, paint);
        // keep only the image pixels inside the drawn outline
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(workingImage, offsetX, offsetY, paint);
        // The point list is consumed here, so one outline produces one export.
        clearPath();
        return resultBitmap;
    }

    /**
     * Allocates a transparent ARGB_8888 bitmap the size of the view, so its coordinates match the
     * touch points.
     */
    private Bitmap createCanvasBitmap(Bitmap sourceBitmap) {
        return Bitmap.createBitmap(getWidth(),
                getHeight(),
                Bitmap.Config.ARGB_8888);
    }

    public void initView(Context context, int editMode) {

        // A software layer gives the view its own buffer, so the CLEAR and DST_IN modes used in
        // onDraw act on this view's pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        currentPath = new Path();
        currentState = new UndoState();

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Outline paint stored with the points; setZoomSize later changes its width and gives it a
        // dash pattern.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(0f);
        paint.setStrokeWidth(5);
        paint.setColor(Color.BLACK);
        // mode 3 makes the stroke paint clear pixels, mode 13 starts with the outline action
        if (editMode == 3) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        } else if (editMode == 13) {
            editAction = 1;
        }

        ArrayList<FloatPoint> pointsList = new ArrayList<>();
        currentState.setStrokes(new Pair<List<FloatPoint>, Paint>(pointsList, paint));
        currentPath = new Path();
        erasePaint = getErasePaint();
        // Strokes currentPath into the mask with CLEAR; its width stays 5 until
        // setEraseStrokeWidth changes it.
        eraseStrokePaint = new Paint();
        eraseStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraseStrokePaint.setAntiAlias(true);
        eraseStrokePaint.setStyle(Paint.Style.STROKE);
        eraseStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        eraseStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        eraseStrokePaint.setStrokeWidth(5);
        // DST_IN keeps the pixels already on the canvas only where the bitmap drawn with this
        // paint is opaque.
        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setAntiAlias(true);

        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_edit);
        int offsetDp = 50;
        Resources resources = this.context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Turns 50 dp into pixels; at a density of 2.0 this gives 100 px, the distance the marker
        // sits above the finger.
        pixelOffset = (int) (offsetDp * metrics.density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a load callback has set workingBitmap.
        viewCanvas = canvas;
        if (workingBitmap != null) {

            // A replacement image set through loadBitmap or setWorkingBitmap takes precedence over
            // the scaled source.
            workingBitmap = currentState.getBitmap() != null ? currentState.getBitmap() : sourceBitmap;
            // Centres the bitmap; a 1080 px wide view and a 1000 px wide bitmap give a left edge
            // of 40.
            int centerX = (getWidth() - workingBitmap.getWidth()) / 2;
            int centerY = (getHeight() - workingBitmap.getHeight()) / 2;
            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(workingBitmap, centerX, centerY, null);

            canvas.save();
            Path outline = new Path();
            ArrayList<FloatPoint> points = (ArrayList) currentState.strokes.first;
            Paint strokePaint = currentState.getStrokes().second;
            boolean isFirst = true;

            // smooth the outline with quadratic segments over every second point
            for (int i = 0; i < points.size(); i++) {
                // Tracing points 0 to 4: moveTo p0, quadTo with control p2 ending at p3, then
                // lineTo p4; p1 is never used.
                if (i % 2 == 0) {
                    FloatPoint point = points.get(i);
                    if (isFirst) {
                        outline.moveTo(point.coordX, point.coordY);
                        isFirst = false;
                    } else if (i < points.size() - 1) {
                        FloatPoint next = points.get(i + 1);
                        outline.quadTo(point.coordX, point.coordY, next.coordX, next.coordY);
                    } else {
                        outline.lineTo(point.coordX, point.coordY);
                    }
                }
            }
            canvas.drawPath(outline, strokePaint);
            canvas.restore();
            canvas.save();

            if (editAction == 2 || needsRedraw) {
                needsRedraw = false;
                // editBitmap is as large as the view, so both offsets come out 0.
                float x = (getWidth() - editBitmap.getWidth()) / 2;
                float y = (getHeight() - editBitmap.getHeight()) / 2;
                // Stroking the live path into the mask on every frame makes the cleared pixels
                // permanent; repeating a stroke over pixels already cleared changes nothing.
                editCanvas.drawPath(currentPath, eraseStrokePaint);
                canvas.drawBitmap(editBitmap, x, y, maskPaint);
            }
            if (touchPoint != null && !suppressMarker) {
                canvas.drawBitmap(markerBitmap, (touchPoint.x) - markerBitmap.getWidth() / 2, (touchPoint.y) - markerBitmap.getHeight() / 2, markerPaint);
            } else {
                // Clearing the flag here limits the suppression to a single frame.
                suppressMarker = false;

            }
            // Called with no null check, so a listener must be set before the first draw that has
            // an image; it reports whether outline points exist.
            pointListener.onPointOnCanvas(!points.isEmpty());
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        touchPoint = new PointF(w / 2, h / 2);
        resizeBitmap(w, h);
    }

    private void resizeBitmap(int width, int height) {
        System.out.println("ImageEditView.resizeBitmap......................");
        // Calls made before layout do nothing; onSizeChanged runs this again once the size is
        // known.
        if (width > 0 && height > 0) {
            if (sourceBitmap != null) {
                sourceBitmap = BitmapHelper.INSTANCE.copy(sourceBitmap, 0);
                // A non-cancelable progress dialog stays open until one of the Glide callbacks
                // dismisses it.
                Dialog dialog = new ProgressDialogBuilder(getContext(), false).build();
                dialog.show();
                // fitCenter scales the image to fit inside the view while keeping its aspect
                // ratio.
                Glide.with(getContext()).load(sourceBitmap).override(getWidth(), getHeight()).fitCenter().into(new CustomTarget<Drawable>() {

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Bitmap bitmap = BitmapUtils.toBitmap(resource);
                        sourceBitmap = bitmap;
                        workingBitmap = bitmap;

                        int xCoord = (getWidth() - bitmap.getWidth()) / 2;
                        int yCoord = (getHeight() - bitmap.getHeight()) / 2;
                        // postTranslate adds to whatever the matrix already holds, so each
                        // successful rescale adds another centring offset.
                        matrix.postTranslate(xCoord, yCoord);
                        // A new white mask replaces the old one, so erasing done at the previous
                        // size is lost.
                        initEditBitmap();
                        // The untouched mask becomes the baseline snapshot on the undo deque.
                        pushUndoState();
                        refresh();
                        dialog.dismiss();

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        refresh();
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index bits, so secondary-pointer events match the cases
        // below.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
            break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                multiTouch = true;

                break;
            case MotionEvent.ACTION_POINTER_UP:

                multiTouch = false;
                break;
            case MotionEvent.ACTION_CANCEL:

                multiTouch = false;
                break;
        }
        float currX = event.getX();
        float currY = event.getY();

        // action 1 draws the outline, action 2 erases; the marker sits above the finger
        if (editAction == 1 || editAction == 2) {
            // Moves the working point up by pixelOffset, e.g. 100 px at density 2.0, so the marker
            // and the stroke land above the finger.
            currY -= pixelOffset;
            touchPoint.x = currX;
            touchPoint.y = currY;
        }

        if (editAction == 1 && sourceBitmap != null && !multiTouch) {

            getParent().requestDisallowInterceptTouchEvent(true);
            // Compared against the unmasked action, so only single-pointer events match;
            // ACTION_DOWN adds no point and returns directly.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                FloatPoint newPoint = new FloatPoint();
                newPoint.coordX = currX;
                newPoint.coordY = currY;
                // Each move event adds one point; the list grows until it is cleared or exported.
                currentState.getStrokes().first.add(newPoint);
                invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                currentState.setEditAction(editAction);
                // The pushed snapshot is a new UndoState built from the current one, holding the
                // outline as it is at touch-up.
                undoStates.push(new UndoState(currentState));
                // A new stroke ends what could be redone.
                redoStates.clear();
            } else return true;
        } else if (editAction == 2 && sourceBitmap != null && !multiTouch) {

            getParent().requestDisallowInterceptTouchEvent(true);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Anchors the stroke at the touch-down point.
                lastX = currX;
                lastY = currY;
                currentPath.moveTo(lastX, lastY);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Because the control point is the previous point, each segment is a straight line
                // to the current point.
                currentPath.quadTo(lastX, lastY, currX, currY);
                lastX = currX;
                lastY = currY;
                invalidate();


            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Pixel snapshot is taken before the path is reset; the onDraw passes after each
                // move have already stroked the path into the mask.
                currentPath.lineTo(lastX, lastY);
                pushUndoState();
                invalidate();
                // Resetting keeps the next stroke from redrawing this one.
                currentPath.reset();
            } else return true;
        } else if (sourceBitmap != null && (editAction == 1 || editAction == 2)) {
            // During a multi-touch gesture in actions 1 and 2, the parent may take the events
            // again.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }

    /**
     * Stores a full ARGB copy of the mask; a 1080x1920 view gives 2,073,600 ints, about 8.3 MB per
     * snapshot.
     */
    private void pushUndoState() {
        currentState.setEditAction(editAction);
        currentState.setHasErase(true);

        int[] pixels = new int[editBitmap.getWidth() * editBitmap.getHeight()];
        editBitmap.getPixels(pixels, 0, editBitmap.getWidth(), 0, 0, editBitmap.getWidth(), editBitmap.getHeight());
        // currentState keeps the same array, so states copied from it later also carry this mask.
        currentState.setPoints(pixels);
        UndoState snapshot = new UndoState(currentState);
        snapshot.setPath(currentPath);
        snapshot.setPoints(pixels);
        undoStates.push(snapshot);
        // A new stroke ends what could be redone.
        redoStates.clear();
    }

    private void pushState(UndoState state, ArrayDeque<UndoState> stack) {
        boolean isStateStored = false;
        int attemptCount = 0;
        // on failure drop the oldest entry and retry, at most five times
        while (!isStateStored && attemptCount < 5) {
            try {
                stack.push(new UndoState(state));
                isStateStored = true;
            } catch (Exception e) {
                // push adds at the head, so the descending iterator starts at the oldest snapshot,
                // which is the one removed.
                for (Iterator<UndoState> iterator = stack.descendingIterator(); iterator.hasNext(); ) {
                    UndoState entry = iterator.next();
                    if (state.getBitmap() != null) {
                        attemptCount++;
                        stack.remove(entry);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Moves the newest redo state back in, pushes the state on screen onto the undo deque and
     * restores its mask pixels when it has any.
     */
    public void redo() {
        if (redoStates.size() > 0) {
            UndoState redoState = redoStates.pop();
            undoStates.push(currentState);

            currentState = redoState;
            if (sourceBitmap != null) {

                if (currentState.getPoints() != null && currentState.getPoints().length > 0) {
                    editBitmap.setPixels(currentState.getPoints(), 0, editBitmap.getWidth(), 0, 0, editBitmap.getWidth(), editBitmap.getHeight());
                }
            }
            invalidate();
        }
    }

    /**
     * Needs at least one earlier setSrcBitmap call; drops any replacement image and reloads the
     * first source, which also rebuilds the mask and the undo baseline.
     */
    public void resetToSource() {
        sourceBitmap = sourceBitmaps.get(0);
        workingBitmap = sourceBitmap;
        currentState.setBitmap(null);
        resizeBitmap(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Works asynchronously and returns its argument at once, before the scaled image exists. On
     * success the mask is reset and the scaled bitmap becomes the replacement image; on failure
     * the unscaled bitmap is used instead.
     */
    public Bitmap loadBitmap(Bitmap bmp) {
        Dialog dialog = new ProgressDialogBuilder(getContext(), false).build();
        dialog.show();
        // Scale the image to the view size with Glide
        Glide.with(getContext()).load(bmp).override(getWidth(), getHeight())
                .fitCenter().into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                        Bitmap resultBitmap = BitmapUtils.toBitmap(resource);
                        // Logs the size of the input in kilobytes.
                        System.out.println("Bitmap Size......" + (BitmapUtils.getByteCount(bmp) / 1024));
                        initEditBitmap();
                        currentState.setBitmap(resultBitmap);
                        currentState.setBitmapChanged(true);
                        pushState(currentState, undoStates);

                        refresh();
                        dialog.dismiss();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);

                        currentState.setBitmap(bmp);
                        currentState.setBitmapChanged(true);
                        pushState(currentState, undoStates);
                        refresh();
                        dialog.dismiss();
                    }
                });
        return bmp;
    }

    /**
     * Only changes the action and redraws; the marker icon stays as it was.
     */
    public void setAction(int action) {
        editAction = action;
        invalidate();
    }

    public void setEditAction(int editAction) {
        this.editAction = editAction;
        // Also swaps the marker icon to match the action.
        updateEraseIcon(eraseWidth, editAction);
    }

    public void setEraseStrokeWidth(int strokeWidth) {
        // erasePaint is created in initView, which the constructor always runs; both erase paints
        // get the same width.
        if (erasePaint != null) {
            eraseWidth = strokeWidth;
            updateEraseIcon(strokeWidth, getEditAction());
            erasePaint.setStrokeWidth(strokeWidth);
            eraseStrokePaint.setStrokeWidth(strokeWidth);
        }
    }

    public void setPointOnTheCanvasListener(PointCanvasListener pointListener) {
        this.pointListener = pointListener;
    }

    /**
     * Replaces the deque by reference; later pushes and pops act on the caller's instance.
     */
    public void setRedoStateObjs(ArrayDeque<UndoState> redoStates) {
        this.redoStates = redoStates;
    }

    /**
     * Records the original for resetToSource; when the view has no size yet, onSizeChanged does
     * the scaling later.
     */
    public void setSrcBitmap(Bitmap srcBitmap) {
        sourceBitmaps.add(srcBitmap);
        sourceBitmap = srcBitmap;
        resizeBitmap(getWidth(), getHeight());
    }

    public void setUndoStateObjs(ArrayDeque<UndoState> undoStates) {
        this.undoStates = undoStates;
    }

    /**
     * Unlike loadBitmap, it sets the replacement image without resetting the mask or touching the
     * undo deque.
     */
    public void setWorkingBitmap(Bitmap bitmap) {
        if (currentState != null) {
            Dialog dialog = new ProgressDialogBuilder(getContext(), false).build();
            dialog.show();
            Glide.with(getContext()).load(bitmap).override(getWidth(), getHeight())
                    .fitCenter().into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                            Bitmap resultBitmap = BitmapUtils.toBitmap(resource);
                            currentState.setBitmap(resultBitmap);
                            invalidate();
                            requestLayout();
                            dialog.dismiss();

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            dialog.dismiss();
                        }
                    });
        }
    }

    public void setZoomSize(float zoomSize) {
        this.zoomSize = zoomSize;
        // Stroke width and dash lengths are scaled inversely to the zoom size.
        float strokeWidth = 5 / zoomSize;
        currentState.getStrokes().second.setStrokeWidth(strokeWidth);
        currentState.getStrokes().second.setPathEffect(new DashPathEffect(new float[]{10 / zoomSize, 20 / zoomSize}, 0));
        invalidate();
    }

    public void setZooming(boolean state) {
        zooming = state;
    }

    public void updateEraseIcon(int size, int action) {
        // The erase icon is scaled to a square of size plus 5, e.g. 45 px for a width of 40; other
        // actions use the edit icon at its own size.
        if (action == 2) {
            Bitmap scaledEraseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_erase);
            markerBitmap = Bitmap.createScaledBitmap(scaledEraseBitmap, size + 5, size + 5, false);
        } else {
            markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_edit);
        }
    }

    /**
     * Empties the outline without recording an undo step.
     */
    public void clearStrokes() {
        if (currentState.getStrokes().first != null && !currentState.getStrokes().first.isEmpty()) {
            currentState.getStrokes().first.clear();
            this.invalidate();
        }
    }

    /**
     * Pops the newest snapshot and makes it current, pushing the state on screen onto the redo
     * deque and restoring the snapshot's mask pixels. With an empty undo deque it instead starts a
     * new white mask and saves outline points or an erase to redo.
     */
    public void undo() {
        if (!undoStates.isEmpty()) {
            UndoState undoState = undoStates.pop();
            // When the top snapshot equals the state on screen by UndoState.equals, the next one
            // down is taken instead, so the step makes a visible change.
            if (undoState.equals(currentState) && !undoStates.isEmpty()) {
                redoStates.push(currentState);
                undoState = undoStates.pop();
            }
            redoStates.push(currentState);
            currentState = undoState;

            if (sourceBitmap != null) {
                if (currentState.getPoints() != null && currentState.getPoints().length > 0) {
                    editBitmap.setPixels(currentState.getPoints(), 0, editBitmap.getWidth(), 0, 0, editBitmap.getWidth(), editBitmap.getHeight());
                }
            }

        } else {
            // Needs a laid-out view, since Bitmap.createBitmap throws for a zero width or height.
            initEditBitmap();
            if (currentState != null && currentState.getStrokes().first != null && !currentState.getStrokes().first.isEmpty()) {
                UndoState redoState = new UndoState(currentState);
                redoStates.push(redoState);
                currentState.getStrokes().first.clear();
            } else if (currentState != null && currentState.hasErase) {
                UndoState redoState = new UndoState(currentState);
                redoStates.push(redoState);
            }
        }
        invalidate();

    }

    public void refresh() {
        invalidate();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Accumulates the gesture and clamps it to the range 0.1 to 5; for example 4.0 times
            // 1.5 gives 6, which is clamped to 5.
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(0.1f,
                    Math.min(scaleFactor, 5.0f));
            System.out.println("scale detector call............" + scaleDetector);
            invalidate();
            return true;
        }
    }

    public interface PointCanvasListener {
        void onPointOnCanvas(boolean isPointOnCanvas);
    }

    /**
     * Opaque white everywhere means DST_IN keeps every image pixel until erase strokes clear parts
     * of the mask.
     */
    private void initEditBitmap() {
        editBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        editCanvas = new Canvas(editBitmap);
        editCanvas.save();
        editCanvas.drawARGB(255, 255, 255, 255);


    }
}
