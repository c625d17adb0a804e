package com.fenvatro.appstatussaver.sticker.ui.image.edit;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the undo/redo state for ImageEditView in one object.
 */
 public class UndoState {
    Bitmap bitmap;
    int editAction;
    Pair<List<FloatPoint>, Paint> strokes;
    /**
     * Each new state gets a random id. The copy constructor passes it on so that a copy equals its
     * source.
     */
    String uuid = UUID.randomUUID().toString();

    boolean changed = false;
    boolean hasErase = false;
    Path path;
    int[] points;
     /**
      * Keeps uuid, editAction, changed and the same bitmap reference. The stroke points go into a
      * new list that shares the same Paint. hasErase, path and points keep their defaults. other's
      * strokes must not be null.
      */
     public UndoState(UndoState other) {
        ArrayList<FloatPoint> strokesPath = new ArrayList<>();
        uuid = other.uuid;
        editAction = other.getEditAction();
        changed = other.changed;
        bitmap = other.bitmap;
        strokesPath.addAll(other.getStrokes().first);
        Paint strokesPaint = other.getStrokes().second;
        this.strokes = new Pair<>(strokesPath, strokesPaint);
    }

    public UndoState() {
    }

    public Bitmap getBitmap(){
        return bitmap;
    }
    public int getEditAction(){
        return editAction;
    }

    public Pair<List<FloatPoint>, Paint> getStrokes() {
        return strokes;
    }

    public int[] getPoints(){
        return points;
    }
public void setBitmapChanged(boolean val){
        changed=val;
}
    /**
     * Equal only when both hold the same uuid String instance, which is true for a state and its
     * copies.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(this == obj)return true;
        if((obj==null || obj.getClass()!=this.getClass()))return false;
        UndoState state = (UndoState) obj;
        return !(state.uuid!=uuid);
    }

    /** Equal states share their uuid, so they share this hash too. */
    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setEditAction(int editAction) {
        this.editAction = editAction;
    }

    public void setStrokes(Pair<List<FloatPoint>, Paint> strokes) {
        this.strokes = strokes;
    }

    public void setHasErase(boolean hasErase) {
        this.hasErase = hasErase;
    }

    public void setPoints(int[] points) {
        this.points = points;
    }

    public void setPath(Path path) {
        this.path = path;
    }
}
