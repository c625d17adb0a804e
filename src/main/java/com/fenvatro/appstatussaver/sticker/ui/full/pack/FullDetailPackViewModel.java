package com.fenvatro.appstatussaver.sticker.ui.full.pack;

import androidx.lifecycle.f0_2;

/**
 * Has no state or methods of its own beyond the base class.
 */
public class FullDetailPackViewModel extends f0_2 {

    public FullDetailPackViewModel() {
        super();
    }
}
