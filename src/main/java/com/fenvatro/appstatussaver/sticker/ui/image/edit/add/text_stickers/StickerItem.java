/*
 * Models one sticker, either a bitmap or multi-line text, along with the handle rectangles that
 * the hosting view hit-tests for touches. An image sticker is built by the constructor followed by
 * initBitmap, and its position is a Matrix kept in step with boundsRect, borderRect and the handle
 * rects. A text sticker is built by the constructor, then initText, then setText; on each draw it
 * lays out its lines at offsetX/offsetY and applies scale and rotation on the canvas. move and
 * scaleAndRotate turn touch deltas into new geometry for either kind. The close, scale and edit
 * icons are static, so they are decoded once and shared by every instance.
 */
package com.fenvatro.appstatussaver.sticker.ui.image.edit.add.text_stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.fenvatro.appstatussaver.R;

import java.util.ArrayList;
import java.util.List;

import util.RectUtil;
import util.TextStyle;

public class StickerItem {
    /**
     * Image Stickers
     */
    public Bitmap bitmap;
    public Rect srcRect;
    public RectF boundsRect;
    public RectF startHandleRect;
    public RectF endHandleRect;
    public RectF borderRect;
    public Matrix matrix;
    /**
     * Both handle paints are replaced in the constructor, so these initial instances are never the
     * ones configured.
     */
    private Paint deletePaint = new Paint();
    private Paint editPaint = new Paint();
    private Rect iconSrcRect;
    private float baseWidth;
    /**
     * The type code passed to the constructor; draw, move and scaleAndRotate branch on it, and the
     * view's hit tests do too.
     */
    public static int TYPE_IMAGE = 1;
    public static int TYPE_TEXT = 2;

    private int type;
    private View view;

    private TextPaint strokePaint;
    private TextPaint textPaint;

    /**
     * Rotation in degrees. scaleAndRotate accumulates it, and it is applied about the sticker's
     * center when drawing and hit-testing.
     */
    public float rotation = 0;
    /**
     * Text lines to draw, rebuilt from text by splitLines on every draw of a text sticker.
     */
    public List<String> lines = new ArrayList<String>(2);
    /**
     * While true, the view's onMeasure recentres this text sticker once and then clears the flag.
     */
    public boolean needsLayout = true;

    private TextStyle textStyle;

    /**
     * Text Sticker
     */
    public int offsetX = 0;
    public int offsetY = 0;
    public String text;
    public RectF scaleRect;
    public RectF deleteRect;
    public RectF editRect;
    /**
     * Union of the line bounds as computed on the last drawText; it starts at the origin each
     * time.
     */
    public Rect textBounds = new Rect();
    /**
     * textBounds padded by 32 px on every side and scaled by scale. It is the text's border, its
     * hit-test area and the anchor for the handles.
     */
    public RectF textRect = new RectF();

    boolean selected = false;
    /**
     * Cumulative scale of a text sticker; image stickers apply their scale straight to the matrix
     * instead.
     */
    float scale = 1.0f;

    private final Paint fillPaint;
    private final Paint borderPaint;


    /**
     * Drawables
     */

    private static Bitmap closeIcon = null;
    private static Bitmap scaleIcon = null;
    private static Bitmap editIcon = null;

    Rect closeIconSrc;
    Rect scaleIconSrc;
    Rect editIconSrc;


    public StickerItem(Context context, int type) {
        this.type = type;
        fillPaint = new Paint();
        borderPaint = new Paint();
        borderPaint.setColor(Color.BLUE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(4.0f);

        deletePaint = new Paint();
        deletePaint.setColor(Color.RED);
        deletePaint.setAlpha(120);
        editPaint = new Paint();
        editPaint.setColor(Color.GREEN);
        editPaint.setAlpha(120);

        // The icons are static, so only the first sticker created decodes them. The edit icon is
        // decoded only once a text sticker is created, and initText relies on that having
        // happened.
        if(closeIcon == null) {
            closeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.close_icons);
        }

        if(scaleIcon == null) {
            scaleIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.scale_icons);
        }
        if(type == StickerItem.TYPE_TEXT && editIcon == null) {
            editIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.edit_icons);
        }


    }

    /**
     * Pads borderRect by 25 px per side around boundsRect; it must run again whenever borderRect
     * is reset from boundsRect.
     */
    private void expandBorder() {
        this.borderRect.left -= 25;
        this.borderRect.right += 25;

        this.borderRect.top -= 25;
        this.borderRect.bottom += 25;
    }

    public void initBitmap(Bitmap bitmap, View parent) {
        this.bitmap = bitmap;
        this.srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Fits the bitmap to at most half the parent width while keeping its aspect, then centres
        // it. Example: an 800x600 bitmap in a 1000x1600 parent gives width min(800,500)=500,
        // height 500*600/800=375, x=500-250=250, y=800-187=613. The parent must already be
        // measured, because a zero width would make the size zero.
        int width = Math.min(bitmap.getWidth(), parent.getWidth() >> 1);
        int height = (width * bitmap.getHeight() / bitmap.getWidth());

        int x = (parent.getWidth() >> 1) - (width >> 1);
        int y = (parent.getHeight() >> 1) - (height >> 1);
        this.boundsRect = new RectF(x, y, x + width, y + height);

        this.matrix = new Matrix();
        this.matrix.postTranslate(this.boundsRect.left, this.boundsRect.top);

        // Here sx and sy are equal up to integer rounding of height, for example 500/800=0.625 and
        // 375/600=0.625. Scaling about the top-left corner keeps the earlier translation in place.
        final float sx = (float)width / (float) bitmap.getWidth();
        final float sy = (float)height / (float) bitmap.getHeight();
        this.matrix.postScale(sx, sy, this.boundsRect.left, this.boundsRect.top);

        this.baseWidth = this.boundsRect.width();

        this.selected = true;

        this.borderRect = new RectF(this.boundsRect);
        this.expandBorder();


        this.iconSrcRect = new Rect(0, 0, closeIcon.getWidth() , closeIcon.getHeight());
        // The handles are 60x60 squares centred on the border's top-left corner (close) and
        // bottom-right corner (scale); scaleRect and deleteRect are copies that touch handling
        // tests.
        this.startHandleRect = new RectF(borderRect.left - 30, borderRect.top - 30, borderRect.left + 30, borderRect.top + 30);
        this.endHandleRect = new RectF(borderRect.right - 30, borderRect.bottom - 30, borderRect.right + 30, borderRect.bottom + 30);
        this.scaleRect = new RectF(this.endHandleRect);
        this.deleteRect = new RectF(this.startHandleRect);


    }

    /**
     * Sets up the text paints at 80 px. A stroke width of 0 means drawText skips the outline pass
     * until setStrokeWidth raises it.
     */
    public void initText(View view) {
        this.needsLayout =true;
        this.textStyle = new TextStyle();
        this.view = view;

        this.textPaint = new TextPaint();
        this.textPaint.setTextSize(80.0f);
        this.textPaint.setAntiAlias(true);

        this.strokePaint = new TextPaint();
        this.strokePaint.setStyle(Paint.Style.STROKE);


        this.strokePaint.setStrokeMiter(0.0f);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeWidth(0.0f);
        this.strokePaint.setTextSize(80.0f);

        strokePaint.setAntiAlias(true);
        resetColors();
        closeIconSrc = new Rect();
        scaleIconSrc = new Rect();
        editIconSrc = new Rect();
        closeIconSrc.set(0, 0, closeIcon.getWidth(), closeIcon.getHeight());
        scaleIconSrc.set(0, 0, scaleIcon.getWidth(), scaleIcon.getHeight());
        editIconSrc.set(0, 0, editIcon.getWidth(), editIcon.getHeight());
        // Only the 60x60 size matters here; drawControls moves these rects onto the text's corners
        // on every draw.
        deleteRect = new RectF(0, 0, 60, 60);
        scaleRect = new RectF(0, 0, 60, 60);
        editRect = new RectF(0, 0, 60, 60);

    }



    public void setText(String text) {
        this.text = text;

        splitLines();
    }

    /**
     * Empty or null text leaves the previous lines untouched. String.split drops trailing empty
     * pieces, so "a\n\n" yields just ["a"], while "a\n\nb" keeps its blank middle line.
     */
    protected void splitLines() {
        if(TextUtils.isEmpty(text)) return;
        lines.clear();
        String[] split = text.split("\n");
        for(String s : split) {
            lines.add(s);
        }
    }

    public void draw(Canvas canvas) {
        // An image is drawn through its matrix, which already holds the rotation. The border and
        // handles are drawn unrotated and then rotated on the canvas about the border's centre.
        if(type == TYPE_IMAGE) {
            canvas.drawBitmap(bitmap, matrix, null);

            if(selected) {

                canvas.save();
                canvas.rotate(rotation, borderRect.centerX(), borderRect.centerY());

                canvas.drawRoundRect(borderRect, 10, 10, borderPaint);

                canvas.drawBitmap(closeIcon, iconSrcRect, startHandleRect, null);
                canvas.drawBitmap(scaleIcon, iconSrcRect, endHandleRect, null);
                canvas.restore();
            }

        }else{
            // Text layout runs on every frame, so textRect and the handle rects hold values from
            // the most recent draw.
            if(TextUtils.isEmpty(text)) return;
            splitLines();
            drawControls(canvas);
        }


    }

    /**
     * halfHandle is 60>>1=30, which centres each handle on a corner of textRect: delete top-left,
     * edit top-right, scale bottom-right. The handles are placed and rotated before the selected
     * check, so their rects follow the text even when they are not drawn.
     */
    private void drawControls(Canvas canvas) {
        drawLayer(canvas);
        int halfHandle = (int) deleteRect.width() >> 1;
        System.out.println("deleteRect.width() >> 1...."+halfHandle);
        deleteRect.offsetTo(textRect.left - halfHandle, textRect.top - halfHandle);
        scaleRect.offsetTo(textRect.right - halfHandle, textRect.bottom - halfHandle);
        editRect.offsetTo(textRect.right - halfHandle, textRect.top - halfHandle);
        // Rotate the handles around the text center to follow the text's rotation
        RectUtil.rotateRect(deleteRect, textRect.centerX(), textRect.centerY(), rotation);
        RectUtil.rotateRect(scaleRect, textRect.centerX(), textRect.centerY(), rotation);
        RectUtil.rotateRect(editRect, textRect.centerX(), textRect.centerY(), rotation);
        if(!selected) return;
        canvas.save();
        canvas.rotate(rotation, textRect.centerX(), textRect.centerY());
        canvas.drawRoundRect(textRect, 10, 10, borderPaint);
        canvas.restore();
        canvas.drawBitmap(closeIcon, closeIconSrc, deleteRect, null);
        canvas.drawBitmap(scaleIcon, scaleIconSrc, scaleRect, null);
        canvas.drawBitmap(editIcon, editIconSrc, editRect, null);
    }

    private void drawLayer(Canvas canvas) {
        drawText(canvas, offsetX, offsetY, scale, rotation);
    }

    /**
     * The pitch is |top|+|bottom| of the font metrics. Each line's bounds are added below the
     * previous one into textBounds; a line with no ink height still takes a full pitch, so blank
     * lines keep their space.
     */
    public void drawText(Canvas canvas, int offsetX, int offsetY, float scale, float rotation) {
        textBounds.set(0, 0, 0, 0);
        Rect bounds = new Rect();
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        int linePitch = Math.abs(fontMetrics.top)+Math.abs(fontMetrics.bottom);

        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            textPaint.getTextBounds(line, 0, line.length(), bounds);
            // Empty lines keep the full line height
            if(bounds.height() <= 0) {
                bounds.set(0, 0, 0, linePitch);
            }
            RectUtil.addRectBelow(textBounds, bounds, 0, linePitch);
        }
        textBounds.offset(offsetX, offsetY);
        // Padding of 32 px per side; the baseline below uses the same 32, so the text sits inside
        // this rect.
        textRect.set(textBounds.left - 32, textBounds.top - 32, textBounds.right + 32, textBounds.bottom + 32);
        RectUtil.scaleRect(textRect, scale);
        canvas.save();
        // Scale and rotation are applied about textRect's centre, which is the point hitTest and
        // the handles rotate around.
        canvas.scale(scale, scale, textRect.centerX(), textRect.centerY());
        canvas.rotate(rotation, textRect.centerX(), textRect.centerY());
        int border = 32;
        int x = offsetX;
        // The first baseline sits half a pitch plus the border below offsetY. Example: with pitch
        // 100 the baselines are offsetY+82 and offsetY+182. The stroke is drawn first so the fill
        // lies on top of it.
        int y = offsetY + (linePitch >> 1) + border;
        for (int i = 0; i < lines.size(); i++) {
            System.out.println("drawing Txt line....."+i);
            if(strokePaint.getStrokeWidth()>0){
                canvas.drawText(lines.get(i), x, y, strokePaint);
            }
            canvas.drawText(lines.get(i), x, y, textPaint);
            y += linePitch;
        }
        canvas.restore();
    }



    public int getType() {
        return type;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    /**
     * Defaults are black fill and red outline; the outline stays invisible while the stroke width
     * is 0.
     */
    public void resetColors() {
        textPaint.setColor(Color.BLACK);
        strokePaint.setColor(Color.RED);
    }

    /**
     * Each setter records the value in textStyle as well as applying it to the paint that draws
     * it.
     */
    public void setStrokeWidth(int strokeWidth) {
        textStyle.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setTextColor(int color) {
        textStyle.setTextColor(color);
        textPaint.setColor(color);

    }

    public void setTypeface(int fontIndex, android.graphics.Typeface font) {
        textStyle.setFontIndex(fontIndex);
        textPaint.setTypeface(font);
        strokePaint.setTypeface(font);
    }

    public void setStrokeColor(int color) {
        textStyle.setStrokeColor(color);
        strokePaint.setColor(color);
    }

    /**
     * Text offsets are ints, so each event's fractional part is dropped; offsetX 10 moved by 0.7
     * stays 10. An image sticker shifts its matrix and every cached rect together so they stay
     * aligned.
     */
    public void move(float dx, float dy) {
        if(type == TYPE_TEXT) {
            offsetX = (int) (offsetX + dx);
            offsetY = (int) (offsetY + dy);
        } else {
            this.matrix.postTranslate(dx, dy);
            this.boundsRect.offset(dx, dy);
            this.borderRect.offset(dx, dy);
            this.startHandleRect.offset(dx, dy);
            this.endHandleRect.offset(dx, dy);
            this.scaleRect.offset(dx, dy);
            this.deleteRect.offset(dx, dy);
        }

    }

    public void scaleAndRotate(float x, float y, float dx, float dy) {
        // Scale by the change of the scale handle's distance from the center,
        // rotate by the change of its angle around the center.

        float anchorX, anchorY;
        if(type == TYPE_TEXT) {
            anchorX = textRect.centerX();
            anchorY = textRect.centerY();
        } else {
            anchorX = boundsRect.centerX();
            anchorY = boundsRect.centerY();
        }


        // Both vectors start at the sticker's centre: the old one ends at the scale handle, the
        // new one at the handle plus this event's delta. Example: handle at (100,0) from the
        // centre, dragged by (20,0), gives ratio 120/100=1.2.
        float anchoredX = this.scaleRect.centerX();
        float anchoredY = this.scaleRect.centerY();

        dx = (anchoredX + dx) - anchorX;
        dy = (anchoredY + dy) - anchorY;
        anchoredX = anchoredX - anchorX;
        anchoredY = anchoredY - anchorY;

        float oldDistance = (float) Math.sqrt(anchoredX * anchoredX + anchoredY * anchoredY);
        float newDistance = (float) Math.sqrt(dx * dx + dy * dy);


        float ratio = newDistance/oldDistance;
        scale *= ratio;
        final RectF rect = type == TYPE_TEXT ? textRect : boundsRect;
        // The rect already has the earlier scale, so this event's ratio alone gives the new width.
        // Scaling below a 70 px width is undone, and rotation is skipped for that event. Example:
        // a 200 px width at ratio 0.3 is 60, so it is rejected.
        if ((rect.width() * ratio) < 70) {
            scale = scale / ratio;
            return;
        }

        // The border and handles are realigned to the scaled, unrotated box, and the later
        // rotation step rotates scaleRect and deleteRect by the total rotation.
        if(type == TYPE_IMAGE) {
            this.matrix.postScale(ratio, ratio, boundsRect.centerX(), boundsRect.centerY());
            RectUtil.scaleRect(boundsRect, ratio);
            this.borderRect.set(boundsRect);
            expandBorder();
            RectF border = this.borderRect;
            this.endHandleRect.offsetTo(border.right - 30, border.bottom - 30);
            this.startHandleRect.offsetTo(border.left - 30 , border.top - 30);
            this.scaleRect.offsetTo(border.right - 30, border.bottom - 30);
            this.deleteRect.offsetTo(border.left - 30 , border.top - 30);
        }

        // cos of the turn is the normalised dot product, and the sign of the cross product gives
        // its direction. Example: old (100,0) and new (0,100) give cos 0 and cross 10000>0, so
        // +90°. Float error can push cos outside [-1,1]; the rotation is then skipped, but the
        // scale has already been applied.
        double cosval = (anchoredX * dx + anchoredY * dy)/(oldDistance * newDistance);
        if(cosval > 1 || cosval < -1) {
            return;
        }

        int sign = (((anchoredX * dy) - (dx * anchoredY)) > 0) ? 1 : -1;
        float angle = (float) Math.toDegrees(Math.acos(cosval)) * sign;
        rotation += angle;

        if(type == TYPE_IMAGE) {
            matrix.postRotate(angle, boundsRect.centerX(), boundsRect.centerY());
            RectUtil.rotateRect(this.scaleRect, boundsRect.centerX(), boundsRect.centerY(), rotation);
            RectUtil.rotateRect(this.deleteRect, boundsRect.centerX(), boundsRect.centerY(), rotation);
        }

    }


}
