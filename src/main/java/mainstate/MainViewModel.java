package mainstate;

import androidx.lifecycle.ViewModel;

/**
 * View model of the sticker maker's activity; the screens share their state through
 * viewmodel.StickerViewModel, so this one holds nothing yet.
 */
public class MainViewModel extends ViewModel {
}
