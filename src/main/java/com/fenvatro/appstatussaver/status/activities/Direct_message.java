/*
 * An activity that takes a phone number from a text field paired with a country code picker. It
 * either opens a chat link for that number or hands the number to the contacts app's insert
 * screen. The two public button handlers record which action was chosen in sendAction, then call
 * the matching private helper. Both helpers show the same error dialog when the field is empty.
 * onCreate also loads a native ad into the screen's template view.
 */
package com.fenvatro.appstatussaver.status.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ads.AdManager;

import com.fenvatro.appstatussaver.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.hbb20.CountryCodePicker;

public class Direct_message extends AppCompatActivity {
    private EditText numberField = null;
    private int sendAction = 0;
    private TemplateView adView;

    /**
     * Reads the field and, if it has text, starts the system insert-contact screen prefilled with
     * the number, so the contact is saved in the contacts app, not here. The check is only
     * isEmpty, so text made only of spaces still goes through.
     */
    private void saveContact() {
        String number = ((EditText) findViewById(R.id.inputField)).getText().toString();
        if (number.isEmpty()) {
            showEmptyNumberDialog();
        } else {
            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            this.numberField = findViewById(R.id.inputField);
            // The stored number is the picker's country code with a leading plus, followed by the
            // raw text of the field.
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, ((CountryCodePicker) findViewById(R.id.cpp)).getSelectedCountryCodeWithPlus() + this.numberField.getText());
            startActivity(intent);
        }
    }

    /**
     * Turns the typed number into a full international number and opens it as an https chat link.
     * Any exception is caught and printed, so a failure leaves the screen as it was.
     */
    private void sendWhatsAppMessage() {
        try {
            EditText editText = findViewById(R.id.inputField);
            if (editText.getText().toString().isEmpty()) {
                showEmptyNumberDialog();
                return;
            }
            CountryCodePicker countryCodePicker = findViewById(R.id.cpp);
            // The picker must be registered with the field before getFullNumber, because that call
            // reads the carrier number from the registered field and joins it to the selected
            // code.
            countryCodePicker.registerCarrierNumberEditText(editText);
            String phoneNumber = countryCodePicker.getFullNumber();
            // The link is opened only when the package com.whatsapp is present. The chooser lets
            // the user pick which installed handler opens the https link.
            if (isAppInstalled("com.whatsapp")) {
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + phoneNumber)), "Open with"));
            } else {
                Toast.makeText(this, getString(R.string.whats_not_installed), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only whether the lookup throws matters. NameNotFoundException means no package by that name
     * is installed, and the returned info is discarded.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shared by both actions when the field is empty. The dialog has no buttons and is cancelable,
     * so the user dismisses it with back.
     */
    public void showEmptyNumberDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.error));
        builder.setMessage(getString(R.string.enter_num));
        Dialog alertDialog = builder.create();
        // getWindow is read after create so the window exists to be centred.
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();
    }

    /**
     * Public with a single View parameter so the layout can bind it as a click handler. Exceptions
     * from saveContact, such as no app being able to take the insert intent, are printed and
     * swallowed.
     */
    public void SaveContact(View view) {
        sendAction = 2;
        try {
            saveContact();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Click handler for the send button. Unlike SaveContact it needs no try here, because
     * sendWhatsAppMessage catches its own exceptions.
     */
    public void button_send_message(View view) {
        sendAction = 1;
        sendWhatsAppMessage();
    }

    /**
     * Empties the number field. The picker's selected country code is left unchanged.
     */
    public void clearNumber(View view) {
        EditText editText = findViewById(R.id.inputField);
        editText.setText("");
    }

    /**
     * The up arrow is enabled only when the theme supplies an action bar. The native ad is loaded
     * into the TemplateView found under parent_view.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_direct_message);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.direct_message_toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        adView = this.findViewById(R.id.parent_view);
        AdManager adManager = new AdManager(this, "HomeActivity");
        adManager.loadNativeAd(this, adView);
    }

    /**
     * The up arrow closes this screen and returns to whatever started it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
