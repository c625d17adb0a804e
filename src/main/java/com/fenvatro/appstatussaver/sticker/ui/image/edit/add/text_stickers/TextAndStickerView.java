/*
 * Custom View that keeps stickers in an insertion-ordered map under increasing ids and draws them
 * in that order, so later stickers appear on top. A touch-down picks a sticker and a mode from its
 * delete, edit or scale handle or from its body. Move events then drag it or scale and rotate it,
 * and an up or cancel ends the gesture. Edit, delete and selection changes are reported through
 * StickerListener, and the text style setters apply only to a selected text sticker. A new text
 * sticker is centred from onMeasure, because that is where the measured size is known.
 */
package com.fenvatro.appstatussaver.sticker.ui.image.edit.add.text_stickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.LinkedHashMap;

import util.RectUtil;

public class TextAndStickerView  extends View {
    private static final int MODE_NORMAL = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_DELETE = 2;
    private static final int MODE_SCALE = 3;
    private static final int MODE_EDIT = 4;
    private final Paint highlightPaint;
    private final Paint maskPaint;
    private final LinkedHashMap<Integer, StickerItem> stickers;
    private final Point touchPoint;
    private StickerItem selectedSticker;
    /**
     * Gesture mode set on ACTION_DOWN, read by ACTION_MOVE and reset to MODE_NORMAL on up or
     * cancel.
     */
    private int mode;
    /**
     * Position of the previous event, so each move applies only the change since then.
     */
    private float lastTouchX;
    private float lastTouchY;
    private EditText editText;
    private StickerListener listener;

    public interface StickerListener {
        public void onSelectionChanged(boolean isFinalMove);

        public void onEditRequested(StickerItem sticker);

        public void onDeleteRequested(StickerItem sticker);
    }

    public TextAndStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlightPaint = new Paint();
        maskPaint = new Paint();
        stickers = new LinkedHashMap<>();
        touchPoint = new Point(0, 0);
        init(context);
    }

    /**
     * The touch is rotated by the negative of the sticker's rotation about its centre, so an
     * axis-aligned rect test matches the rotated drawing. Coordinates are truncated to ints.
     */
    private boolean hitTest(StickerItem sticker, float x, float y) {
        touchPoint.set((int) x, (int) y);

        RectF rect;
        if (sticker.getType() == StickerItem.TYPE_TEXT) {
            RectUtil.rotatePoint(touchPoint, sticker.textRect.centerX(), sticker.textRect.centerY(), -sticker.rotation);
            rect = sticker.textRect;
        } else {
            RectUtil.rotatePoint(touchPoint, sticker.borderRect.centerX(), sticker.borderRect.centerY(), -sticker.rotation);
            rect = sticker.borderRect;
        }
        return rect.contains(touchPoint.x, touchPoint.y);
    }

    /**
     * Ids start at 1 because of the pre-increment; the delete step depends on that when it treats
     * deleteId > 0 as a hit.
     */
    private int nextId;
    private void init(Context context) {

        mode = MODE_NORMAL;
        this.context = context;
        highlightPaint.setColor(Color.RED);
        highlightPaint.setAlpha(100);
    }

    private Context context;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        System.out.println("on draw!!~");
        for(Integer id : stickers.keySet()) {
            stickers.get(id).draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        System.out.println("you are on onMeasure...............................");
        // Centres a text sticker only once, because needsLayout is cleared before the call.
        // setSelectedText asks for layout to reach this point.
        if(selectedSticker != null && selectedSticker.getType() == StickerItem.TYPE_TEXT && selectedSticker.needsLayout) {
            System.out.println("resetting the window.........................");
            selectedSticker.needsLayout = false;
            centerSelected();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The new text sticker becomes the selection, but it is only drawn with its border once
     * setSelectedText marks it selected.
     */
    public void addTextSticker() {
        if(selectedSticker != null) {
            selectedSticker.selected = false;
        }
        selectedSticker = new StickerItem(getContext(), StickerItem.TYPE_TEXT);
        selectedSticker.initText(this);
        stickers.put(++nextId, selectedSticker);
        invalidate();

    }

    /**
     * initBitmap reads this view's width and height, so it needs the view to be laid out.
     */
    public void addImageSticker(Bitmap bitmap) {
        StickerItem sticker = new StickerItem(getContext(), StickerItem.TYPE_IMAGE);
        sticker.initBitmap(bitmap, this);
        if (selectedSticker != null) {
            selectedSticker.selected = false;
        }

        stickers.put(++nextId, sticker);

        invalidate();

    }

    /**
     * Resets position, rotation and scale; the cleared lines are rebuilt from text on the next
     * draw.
     */
    public void centerSelected() {

        selectedSticker.offsetX = getMeasuredWidth() / 2;
        selectedSticker.offsetY = getMeasuredHeight() / 2;
        selectedSticker.rotation = 0.0F;
        selectedSticker.scale = 1.0F;
        selectedSticker.lines.clear();

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // For a view that is not clickable, super usually returns false, so handled becomes true
        // only when the loop below claims the touch.
        boolean handled = super.onTouchEvent(event);

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                System.out.println("On Action down.....");
                int deleteId = -1;
                // Every sticker is examined without breaking out, so a later sticker in the map,
                // which is drawn on top, overrides an earlier one's selection. Handles are tested
                // before the body; the scale handle also selects without needing the body to be
                // hit.
                for (Integer id : stickers.keySet()) {
                    final StickerItem sticker = stickers.get(id);
                    System.out.println("sticker item..........."+sticker.toString());
                    if(sticker.deleteRect.contains(x, y)) {
                        System.out.println("your are going to delete the text..........");
                        if(listener!=null)
                            listener.onDeleteRequested(sticker);
                        // Only the last delete handle hit is kept. The removal waits until after
                        // the loop, because removing from the map while iterating its keys would
                        // throw ConcurrentModificationException.
                        deleteId = id;
                        mode = MODE_DELETE;
                        continue;
                    }
                    if(sticker.getType() == StickerItem.TYPE_TEXT && sticker.editRect.contains(x, y)) {
                        System.out.println("your are going to edit the text..........");
                        if (selectedSticker != null) {
                            selectedSticker.selected = false;
                        }
                        selectedSticker = sticker;
                        selectedSticker.selected = true;
                        mode = MODE_EDIT;
                        if(listener!=null)
                            listener.onEditRequested(sticker);
                    } else {
                        if (sticker.scaleRect.contains(x, y)) {
                            System.out.println("your are going to rotate the text..........");
                            if (selectedSticker != null) {
                                selectedSticker.selected = false;
                            }
                            selectedSticker = sticker;
                            selectedSticker.selected = true;
                            mode = MODE_SCALE;
                        } else {
                            if (!hitTest(sticker, x, y)) {
                                continue;
                            }
                            System.out.println("detected item in the content........");
                            if (selectedSticker != null) {
                                selectedSticker.selected = false;
                            }
                            selectedSticker = sticker;
                            if(sticker.getType()!=StickerItem.TYPE_TEXT){
                                if(listener != null)
                                    listener.onSelectionChanged(true);
                            }
                            selectedSticker.selected = true;
                            mode = MODE_DRAG;
                        }
                        // The scale and drag paths store the touch-down position, so the first
                        // move computes its delta from it.
                        lastTouchX = x;
                        lastTouchY = y;
                    }
                    handled = true;
                }

                // Cleared selection
                if(!handled && selectedSticker != null && mode == MODE_NORMAL) {
                    selectedSticker.selected = false;
                    selectedSticker = null;
                    if(listener!= null)
                        listener.onSelectionChanged(true);
                }

                // A hit delete handle removes its sticker even when a sticker above took the touch
                // (its mode stays); a removed sticker is no longer the selection.
                if(deleteId > 0) {
                    if (stickers.remove(deleteId) == selectedSticker) selectedSticker = null;
                    if (mode == MODE_DELETE) mode = MODE_NORMAL;
                }
                invalidate();
                // If false is returned on ACTION_DOWN, Android sends none of the gesture's later
                // events to this view, so drag and scale only follow a touch that a sticker
                // claimed.
                return handled;
            }
            case MotionEvent.ACTION_MOVE: {
                // Compute deltas
                if(mode == MODE_DRAG) {
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;
                    if(selectedSticker != null) {
                        selectedSticker.move(dx, dy);
                        invalidate();
                    }
                } else if(mode == MODE_SCALE) {
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;
                    if(selectedSticker != null) {
                        // Passes the previous touch along with the delta; scaleAndRotate measures
                        // the delta from the sticker's scale handle.
                        selectedSticker.scaleAndRotate(lastTouchX, lastTouchY, dx, dy);
                        invalidate();
                    }
                } else {
                    return true;
                }

                lastTouchX = x;
                lastTouchY = y;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                // Returns the mode to normal so the next touch-down can clear the selection again.
                mode = MODE_NORMAL;
                return false;
            }

        }

        return handled;
    }

    public void setEditText(EditText textBox) {
        this.editText = textBox;
    }


    public void setEditTextObjectListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the text and selects the sticker. For a sticker not yet centred, requestLayout leads to
     * onMeasure, which centres it once.
     */
    public void setSelectedText(String text) {

        if(selectedSticker != null && selectedSticker.getType() == StickerItem.TYPE_TEXT) {
            selectedSticker.setText(text);
            selectedSticker.selected = true;
            if(selectedSticker.needsLayout) {
                this.requestLayout();
            }
            invalidate();
        }
    }

    /**
     * Returns the live map itself, so changes the caller makes affect what this view draws.
     */
    public LinkedHashMap<Integer, StickerItem> getBank() {
        return stickers;
    }

    public void setTextStrokeWidth(int strokeWidth) {
        if(selectedSticker != null && selectedSticker.getType() == StickerItem.TYPE_TEXT) {
            selectedSticker.setStrokeWidth(strokeWidth);
            invalidate();
        }
    }

    public void setTextFont(int fontIndex, Typeface font) {
        if(selectedSticker != null && selectedSticker.getType() == StickerItem.TYPE_TEXT) {
            selectedSticker.setTypeface(fontIndex, font);
            invalidate();
        }
    }

    public void setTextColor(int color) {
        if(selectedSticker != null && selectedSticker.getType() == StickerItem.TYPE_TEXT) {
            selectedSticker.setTextColor(color);
            invalidate();
        }
    }

    public void setTxtStrokeColor(int color) {
        if(selectedSticker != null && selectedSticker.getType() == StickerItem.TYPE_TEXT) {
            selectedSticker.setStrokeColor(color);
            invalidate();
        }
        else
            System.out.println("current item null...........");
    }

    public void clearStickers() {
        stickers.clear();
        invalidate();
    }
}
