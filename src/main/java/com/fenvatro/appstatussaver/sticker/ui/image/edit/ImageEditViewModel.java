/*
 * Holds the image editor's shared state as LiveData: image path, pack id, current bitmap, undo and
 * redo stacks, and a loading-state code. It also runs three AsyncTask jobs. Each job shows a
 * progress dialog in onPreExecute, does its bitmap work in doInBackground, then closes the dialog
 * and applies the result in onPostExecute on the UI thread. Crop and effect results are loaded
 * back into the ImageEditView and reported through loadingState. A saved image is returned to the
 * calling activity as its result. Fragments that obtain it from the activity's ViewModelProvider,
 * as AddTextAndStickersFragment does, share one instance and its bitmap.
 */
package com.fenvatro.appstatussaver.sticker.ui.image.edit;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayDeque;

import base.BaseViewModel;
import model.SavedImageResult;
import storage.ImageSaver;
import utils.ProgressDialogBuilder;
import utils.SaveResultKeys;

public class ImageEditViewModel extends BaseViewModel {

    public boolean changed=false;

    MutableLiveData<String> imagePath = new MutableLiveData<>();
    /**
     * Undo and redo stacks are held as whole ArrayDeque objects: setting a new deque notifies
     * observers, but changing the held deque in place does not.
     */
    MutableLiveData<ArrayDeque<UndoState>> undoHistory=new MutableLiveData<>();
    MutableLiveData<ArrayDeque<UndoState>> redoHistory=new MutableLiveData<>();
    MutableLiveData<Bitmap> bitmap=new MutableLiveData<>();

    MutableLiveData<String> packId=new MutableLiveData<>();

    /**
     * FreeCropTask sets 1 here and EffectApplyTask sets 2, so a reader can tell which job finished
     * last.
     */
    MutableLiveData<Integer> loadingState = new MutableLiveData<>();






    public ImageEditViewModel(@NonNull Application application) {
        super(application);

    }


    /**
     * The view's mask is exported off the UI thread using rotateAngle, and a non-null result
     * replaces the view's bitmap.
     */
    public void freeCrop(Context context, ImageEditView view, Float rotateAngle) {
        new FreeCropTask(context,view,rotateAngle).execute();
    }

    /**
     * The job calls view.eraseImage off the UI thread and loads a non-null result back into the
     * same view.
     */
    public void applyEffect(Context context, ImageEditView view, Float rotateAngle) {
        new EffectApplyTask(context, view,rotateAngle).execute();
    }



    public MutableLiveData<String> getImagePath() {
        return imagePath;
    }

    public MutableLiveData<ArrayDeque<UndoState>> getRedoHistory() {
        return redoHistory;
    }

    public MutableLiveData<String> getPackId() {
        return packId;
    }

    public MutableLiveData<ArrayDeque<UndoState>> getUndoHistory() {
        return undoHistory;
    }

    public MutableLiveData<Bitmap> getBitmap() {
        return bitmap;
    }



    /**
     * The bitmap is saved on a worker thread; on success the activity finishes with the saved path
     * and URI as its result.
     */
    public void saveImage(FragmentActivity activity, Bitmap bitmap, boolean cancelable) {
        new SaveImageTask(activity, bitmap, cancelable).execute();
    }

    /**
     * These setters use setValue, which LiveData accepts only on the main thread; the tasks below
     * update state from onPostExecute, which runs there.
     */
    public void setLoadingState(Integer loadingState) {
        this.loadingState.setValue(loadingState);
    }

    public void setImagePath(String imagePath) {
        this.imagePath.setValue(imagePath);
    }

    public void setRedoHistory(ArrayDeque<UndoState> redoHistory) {
        this.redoHistory.setValue(redoHistory);
    }

    public void setPackId(String packId) {
        this.packId.setValue(packId);
    }

    public void setUndoHistory(ArrayDeque<UndoState> undoHistory) {
        this.undoHistory.setValue(undoHistory);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap.setValue(bitmap);
    }


    /**
     * Saves the bitmap into the current pack's folder. On success it returns the path and URI to the
     * caller with RESULT_OK and finishes the activity. On a null result the dialog closes and the
     * activity stays open.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, SavedImageResult> {

        FragmentActivity activity;
        Bitmap bitmap;
        Dialog progressDialog;
        boolean cancelable;


        public  SaveImageTask(FragmentActivity activity, Bitmap bitmap, boolean cancelable) {
            this.activity = activity;
            this.bitmap=bitmap;
            this.cancelable = cancelable;
        }

        @Override
        protected SavedImageResult doInBackground(Void... voids) {
            // No save is attempted without a bitmap, and the null result is handled like a failed
            // save.
            if (bitmap == null) {
                System.out.println("bitmap is null.............");
                return null;
            }
            // getValue may be read from this worker thread. A null pack id is passed to
            // ImageSaver.save as it is.
            String packId = getPackId().getValue();

            return ImageSaver.save(packId, bitmap, activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built on the UI thread before the worker starts, and onPostExecute
            // dismisses this same instance.
            progressDialog= new ProgressDialogBuilder(activity, cancelable).build();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(SavedImageResult res) {
            super.onPostExecute(res);
            progressDialog.dismiss();
            if(res!=null){
                // setResult comes before finish so the caller actually receives both extras.
                Intent resData=new Intent();
                resData.putExtra(SaveResultKeys.RESULT_STICKER_LINK,res.getPath());
                resData.putExtra(SaveResultKeys.URI_KEY,res.getUri());
                activity.setResult(Activity.RESULT_OK,resData);
                activity.finish();
            }
        }
    }

    private class EffectApplyTask extends AsyncTask<Void, Void, Bitmap> {

        Context context;
        ImageEditView view;
        Dialog progressDialog;
        Float rotateAngle;


        public EffectApplyTask(Context context, ImageEditView view, Float rotateAngle) {
            this.context=context;
            this.view = view;
            this.rotateAngle=rotateAngle;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // This runs on the worker thread; the view is refreshed and reloaded only later, in
            // onPostExecute.
            return view.eraseImage(view);
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The view is refreshed before the dialog closes. A null result leaves the current
            // bitmap in place, but loadingState is still set to 2.
            view.refresh();
            progressDialog.dismiss();
            if (bitmap != null) view.loadBitmap(bitmap);
            loadingState.setValue(2);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialogBuilder(context, false).build();
            progressDialog.show();
        }
    }


    private class FreeCropTask extends AsyncTask<Void, Void, Bitmap> {
        Context context;
        ImageEditView view;
        Dialog progressDialog;
        Float rotateAngle;


        public FreeCropTask(Context context, ImageEditView view, Float rotateAngle) {
            this.context=context;
            this.view = view;
            this.rotateAngle=rotateAngle;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // The mask is exported with the angle passed to freeCrop; a null export is tolerated
            // in onPostExecute.
            return view.exportMask(rotateAngle);
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            System.out.println("end of freeCropAsync.................");
            view.refresh();
            progressDialog.dismiss();
            if (bitmap != null) view.loadBitmap(bitmap);
            // This is set even when bitmap is null, so the completion signal does not depend on
            // the crop succeeding.
            loadingState.setValue(1);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialogBuilder(context, false).build();
            progressDialog.show();
        }
    }
}
