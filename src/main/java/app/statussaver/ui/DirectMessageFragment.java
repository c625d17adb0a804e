/*
 * Lets the user type a phone number, joins it with the country picked in a CountryCodePicker, and
 * opens WhatsApp's send-message link for that number through an ACTION_VIEW intent. onCreateView
 * inflates the layout, wires the send button to sendMessage and the clear button to empty the
 * field, and loads a native ad into the template view. sendMessage calls showErrorDialog when the
 * field is empty. Both methods print and swallow any exception, so a failure leaves the screen as
 * it was.
 */
package app.statussaver.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fenvatro.appstatussaver.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.hbb20.CountryCodePicker;

import ads.AdManager;

public class DirectMessageFragment extends Fragment {


    /**
     * Set in onCreateView and read again by sendMessage, so sendMessage needs the view to exist.
     */
    View rootView;
    EditText inputField;

    private int sendCount = 0;
    private EditText phoneField = null;
    private TemplateView adView;

    public DirectMessageFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.direct_message_fragment, container, false);
        inputField = rootView.findViewById(R.id.inputField);
        Button okButton = rootView.findViewById(R.id.button_send_message);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCount = 1;
                sendMessage();
            }
        });

        Button clearBtn = rootView.findViewById(R.id.button_clear);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputField.setText("");
            }
        });
        adView = rootView.findViewById(R.id.parent_view);
        new AdManager(getContext(), "HomeActivity").loadNativeAd(getActivity(), adView);
        return rootView;
    }

    private void sendMessage() {


        try {
            // This lookup resolves to the same view held in the inputField field.
            EditText inputField = rootView.findViewById(R.id.inputField);

            // Only a zero-length text counts as empty, so a field holding "   " skips the dialog
            // and goes on to the picker.
            if (inputField.getText().toString().isEmpty()) {
                showErrorDialog();

            } else {
                try {
                    CountryCodePicker countryCodePicker = rootView.findViewById(R.id.cpp);
                    // The field is registered on every click, just before reading, so
                    // getFullNumber picks up whatever is typed at that moment.
                    countryCodePicker.registerCarrierNumberEditText(inputField);

                    // The picker's country code and the typed number are joined into one digit
                    // string, which becomes the phone query value.
                    String fullNumber = countryCodePicker.getFullNumber();
                    // If no installed app handles the link, startActivity throws, and the inner
                    // catch prints the error.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + fullNumber)));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showErrorDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.error));
            builder.setMessage(getString(R.string.enter_num));
            Dialog alertDialog = builder.create();
            // A built dialog already has its window, so the gravity can be set before show().
            alertDialog.getWindow().setGravity(Gravity.CENTER);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
