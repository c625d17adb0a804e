/*
 * Holds the sticker pack being built or edited and saves it. Editing screens read and post the
 * pack through packLiveData, pick a sticker position through selectedIndexLiveData, and
 * saveStickerData writes the editor's result into that position. removeSticker only queues files
 * of stickers already on disk, and savePack deletes them before starting SaveStickerPackTask. That
 * task makes a tray image if needed and writes the sticker images in the background, then on the
 * main thread stores the pack in Realm, inserts its JSON into the sticker content provider and
 * posts a final status. deleteUnsavedStickers is the cleanup path when an edit is abandoned.
 */
package com.fenvatro.appstatussaver.sticker.ui.custom.pack;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenvatro.appstatussaver.sticker.ui.sticker.provider.StickerContentProvider;
import com.google.gson.Gson;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapter.StickerPackAdapter;
import storage.ImageSaver;
import model.Sticker;
import model.StickerPack;
import util.FileUtils;

/**
 * An AndroidViewModel, so it keeps the application context for file paths and the content resolver
 * instead of an activity that could be recreated.
 */
public class CustomPackViewModel extends AndroidViewModel {
    MutableLiveData<StickerPack> packLiveData;
    MutableLiveData<Sticker> stickerLiveData;
    MutableLiveData<Integer> selectedIndexLiveData;
    MutableLiveData<PackSaveStatus> saveStatusLiveData;
    Realm realm;
    Context context;

    /**
     * Image files of removed stickers that were on disk before; they stay in place until savePack
     * deletes them, so leaving the editor without saving keeps the old files intact.
     */
    ArrayList<File> filesToDelete;
    public CustomPackViewModel(Application application) {
        super(application);
        context = application;
        // The instance opened here is closed in onCleared().
        realm= Realm.getDefaultInstance();
        packLiveData = new MutableLiveData<StickerPack>();
        stickerLiveData = new MutableLiveData<Sticker>();
        selectedIndexLiveData = new MutableLiveData<Integer>();
        saveStatusLiveData = new MutableLiveData<PackSaveStatus>();
        filesToDelete = new ArrayList<>();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
    }

    /**
     * Removes the stickers list entry at index and posts the same pack object again so observers
     * refresh. The cast requires getStickers to return an ArrayList. The sticker argument is used
     * only to decide whether a file has to be deleted later.
     */
    public void removeSticker(Sticker sticker, int index) {
        StickerPack pack = getPackLiveData().getValue();
        ArrayList<Sticker> stickers = (ArrayList<Sticker>) pack.getStickers();
        System.out.println("before sticker count..............."+ stickers.size());
        Sticker removed = stickers.remove(index);
        pack.setStickers(stickers);
        postPack(pack);
        System.out.println("after sticker count..............."+ stickers.size());
        // A non-null image file name marks a sticker whose image already sits in the pack folder,
        // at stickers root + identifier + "/" + file name; a freshly added sticker has no such
        // file yet.
        if(sticker.getImageFileName() != null){
            System.out.println("this is a previously saved image and gonna delete it form sticker folder....");

            // The file is only deleted once the pack is saved
            String stickerPathToDelete =  FileUtils.getStickersRoot(context) + pack.getIdentifier()+ "/"+ sticker.getImageFileName();
            File fileToDelete = new File(stickerPathToDelete);
            filesToDelete.add(fileToDelete);
        }else{
            System.out.println("this is a newly added image..........");
        }
    }

    /**
     * Deletes the image file of every sticker not yet marked persisted; only
     * SaveStickerPackTask.onPostExecute sets that flag. An empty sticker list also leaves
     * nonePersisted true, so the pack folder is deleted then as well.
     */
    public void deleteUnsavedStickers() {
        // Stays true only if no sticker of the pack was persisted, then the whole pack folder goes
        boolean nonePersisted = true;
        for (Sticker sticker:getPackLiveData().getValue().getStickers()
        ) {

            if(!sticker.isPersisted()){
                String stickerPathToDelete =  FileUtils.getStickersRoot(context) + getPackLiveData().getValue().getIdentifier() + "/" + sticker.getImageFileName();
                File fileToDelete = new File(stickerPathToDelete);
                FileUtils.deleteFile(fileToDelete);
            }else{
                nonePersisted = false;
            }
        }

        if(nonePersisted){
            String packToDeletePath =  FileUtils.getStickersRoot(context) + getPackLiveData().getValue().getIdentifier();
            File packToDelete = new File(packToDeletePath);
            FileUtils.deleteFile(packToDelete);
        }
    }

    public MutableLiveData<Integer> getSelectedIndexLiveData() {
        return selectedIndexLiveData;
    }


    public MutableLiveData<StickerPack> getPackLiveData() {
        return packLiveData;
    }

    /**
     * Applies the entered name and publisher to the current pack, deletes the queued files of
     * removed stickers at once, then starts the background save. mode is handed to the task so it
     * can tell an edit from a new pack. Completion arrives on saveStatusLiveData.
     */
    public void savePack(String name, String author, int mode) {

        StickerPack pack = packLiveData.getValue();
        pack.setName(name);
        pack.setPublisher(author);
        for (File file : filesToDelete) {
            FileUtils.deleteFile(file);
        }
        new SaveStickerPackTask(pack, mode).execute();
    }



    /**
     * Needs selectedIndexLiveData to hold a value already: selectIndex uses postValue, so the
     * index is only readable once the main thread has applied it. Without a pack or sticker list
     * the call does nothing.
     */
    public void saveStickerData(String stickerPath, String emojis) {
        System.out.println("setting setSavedStickerData...............");
        StickerPack pack = packLiveData.getValue();
        if (pack != null && pack.getStickers() != null){
            List<Sticker> stickers = pack.getStickers();
            Sticker sticker = stickers.get(getSelectedIndexLiveData().getValue());
            // The editor hands back the full path of the file it wrote into the pack folder.
            sticker.setImageFileName(new File(stickerPath).getName());
            sticker.setFilePath(stickerPath);
            sticker.setEmojis(emojis);
            // Marking the sticker saved and refreshing the pack's count and list before postPack
            // means observers receive the finished sticker in one update.
            sticker.setSaved(true);
            pack.updateStickerCount();
            pack.updateStickers(stickers);
            postPack(pack);
        }
    }


    public void selectSticker(Sticker sticker){
        this.stickerLiveData.postValue(sticker);
    }
    public void selectIndex(Integer index){
        this.selectedIndexLiveData.postValue(index);
    }
    /**
     * postValue can be called from any thread, and observers get the change on a later main-thread
     * pass; several posts before then deliver only the last pack.
     */
    public void postPack(StickerPack pack) {
         this.packLiveData.postValue(pack);
    }

    /**
     * Image files are written off the main thread, while the Realm write and the provider insert
     * run in onPostExecute on the main thread; Realm instances are bound to the thread that opened
     * them, so the view model's realm must not be used in doInBackground.
     */
    private class SaveStickerPackTask extends AsyncTask<Void, Void, Void> {
        StickerPack pack;
        int mode = 0;
        public SaveStickerPackTask(StickerPack pack, int mode) {
            this.pack = pack;
            this.mode = mode;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With no tray image set, one is built from the first sticker, so the pack needs at
            // least one sticker here, or get(0) throws.
            if(pack.getTrayImageFile() == null || TextUtils.isEmpty(pack.getTrayImageFile())) {
                System.out.println("tray image file not null");
                String trayImage = ImageSaver.createTrayImage(pack.getIdentifier(), pack.getStickers().get(0),context);
                pack.setTrayImageFile(trayImage);
            }
            // saveStatusLiveData is passed in so the image saver can post progress from this
            // background thread.
            ImageSaver.saveStickerImages(pack.getIdentifier(), pack.getStickers(), context, saveStatusLiveData);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            List<StickerPack> packs = new ArrayList<>();
            // Mode 2 is an edit of an existing pack, so its image data version goes up
            if(mode == StickerPackAdapter.SCREEN_EDIT){
                // An empty version becomes "0"; otherwise the stored number is parsed and raised
                // by one, e.g. "3" becomes "4". A non-numeric value throws NumberFormatException.
                int version = pack.getImageDataVersion().isEmpty()? 0 : Integer.parseInt(pack.getImageDataVersion()) + 1;
                pack.setImageDataVersion(String.valueOf(version));
            }
            // The persisted flag set here is what deleteUnsavedStickers checks, so these images
            // survive a later abandoned edit.
            for (Sticker sticker : pack.getStickers()) {
                sticker.setPersisted(true);
            }
            packs.add(pack);
            // insertOrUpdate writes the pack inside one transaction, replacing a stored pack that
            // has the same primary key.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    r.insertOrUpdate(packs);
                }
            });

            // The whole pack travels to the provider as one JSON string under "stickerPack", with
            // "custom" set to true, next to the Realm copy.
            ContentValues fullStickerPack = new ContentValues();
            fullStickerPack.put("stickerPack",new Gson().toJson(pack));
            fullStickerPack.put("custom", true);
            context.getContentResolver().insert(StickerContentProvider.metadataUri, fullStickerPack);
            // Posted only after the Realm write and the provider insert, so observers can take
            // "100%" as the end of the save.
            saveStatusLiveData.postValue(new PackSaveStatus(true,"100%"));
        }
    }
}
