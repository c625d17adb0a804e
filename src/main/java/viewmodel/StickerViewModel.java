/*
 * One view model per activity shares LiveData between its sticker screens. The stored packs come
 * from the default Realm, and deletion removes both the files and the record. All setters use
 * setValue, so setState, setSelectedPack, fetchStickerPacks and deletePack must run on the main
 * thread. Observers must re-read getSelectedPackLiveData after setSelectedPackData, because that
 * call swaps the holder.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;

import io.realm.Realm;
import model.StickerPack;
import status.StickerStatus;
import util.FileUtils;

/**
 * State shared by the sticker screens of one activity: the screen state (2 edit a pack, 3 new
 * pack, 4 pack details), the selected pack, the stored custom packs and a status signal.
 */
public class StickerViewModel extends AndroidViewModel {

    /**
     * Starts at 0, which is none of the three screen states named above.
     */
    private final MutableLiveData<Integer> stateLiveData = new MutableLiveData<>(0);
    private MutableLiveData<StickerPack> selectedPackLiveData = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<StickerPack>> stickerPacks = new MutableLiveData<>();
    private final MutableLiveData<StickerStatus> status = new MutableLiveData<>();

    public StickerViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Integer> getStateLiveData() {
        return stateLiveData;
    }

    public void setState(int state) {
        stateLiveData.setValue(state);
    }

    public MutableLiveData<StickerPack> getSelectedPackLiveData() {
        return selectedPackLiveData;
    }

    public void setSelectedPack(StickerPack pack) {
        selectedPackLiveData.setValue(pack);
    }

    /**
     * Replaces the selected-pack holder; an empty one takes over the pack selected last, so the
     * screen opened for it (HomeFragment gives an empty holder as it stops) still finds it.
     */
    public void setSelectedPackData(MutableLiveData<StickerPack> data) {
        // Example: pack A was selected and an empty holder arrives; the holder gets A, so getValue
        // still returns A afterwards. A holder that already has a pack keeps it.
        if (data.getValue() == null) {
            data.setValue(selectedPackLiveData.getValue());
        }
        selectedPackLiveData = data;
    }

    public MutableLiveData<ArrayList<StickerPack>> getStickerPacks() {
        return stickerPacks;
    }

    public MutableLiveData<StickerStatus> getStatus() {
        return status;
    }

    /** Reads the stored custom packs into {@link #getStickerPacks()}. */
    public void fetchStickerPacks() {
        Realm realm = Realm.getDefaultInstance();
        stickerPacks.setValue(new ArrayList<>(realm.where(StickerPack.class).findAll()));
        // Each call opens its own Realm instance and closes it before returning.
        realm.close();
    }

    /** Deletes the selected pack's folder and stored record, then reloads the list. */
    public void deletePack() {
        StickerPack pack = selectedPackLiveData.getValue();
        if (pack == null) {
            return;
        }
        // The files go first. The record is removed afterwards in one transaction, which matches
        // every record with this identifier.
        FileUtils.deleteFile(new File(FileUtils.getStickersRoot(getApplication()) + pack.getIdentifier()));
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.where(StickerPack.class).equalTo("identifier", pack.getIdentifier())
                .findAll().deleteAllFromRealm());
        realm.close();
        fetchStickerPacks();
        // Posted after the reload, so an observer reacting to the status already sees the shorter
        // list.
        status.setValue(new StickerStatus());
    }
}
