/*
 * Holds no state or behavior beyond the base ViewModel constructor.
 */
package com.fenvatro.appstatussaver.sticker.ui.full.pack;

import androidx.lifecycle.ViewModel;

public class FullDetailPackViewModel extends ViewModel {

    public FullDetailPackViewModel() {
        super();
    }
}
