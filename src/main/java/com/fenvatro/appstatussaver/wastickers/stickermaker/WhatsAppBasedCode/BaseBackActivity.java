/*
 * Makes the action-bar Up button act like Back for every subclass, and reports the navigation as
 * handled.
 */
package com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseBackActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
