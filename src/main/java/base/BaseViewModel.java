/*
 * Gives the view models of the sticker screens a shared LiveData of StickerStatus, tied to the
 * Application so that it survives configuration changes.
 */
package base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import status.StickerStatus;

/**
 * AndroidViewModel base of the sticker screens' view models: carries the status of the current
 * sticker operation for the screen to observe.
 */
public class BaseViewModel extends AndroidViewModel {

    protected final MutableLiveData<StickerStatus> stickerStatus = new MutableLiveData<>();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The mutable LiveData itself is returned, so a screen can both observe it and set values on
     * it.
     */
    public MutableLiveData<StickerStatus> getStickerStatus() {
        return stickerStatus;
    }
}
