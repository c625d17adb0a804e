/*
 * Shows the language choices as a single-choice list built from two parallel string arrays: names
 * for display and codes for storage. Both arrays must keep the same order and length. The row
 * whose code equals the stored language starts checked. A tap saves that code under "language" and
 * applies it through MediaFileUtils.setLocale.
 */
package com.fenvatro.appstatussaver.status.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvatro.appstatussaver.R;

import java.util.Arrays;

import app.statussaver.MediaFileUtils;
import app.statussaver.WaPreferences;

/**
 * The settings the app reads: the language. A chosen language is stored for
 * WaPreferences.getLanguage and applied at once.
 */
public class Settings_new extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        String[] names = getResources().getStringArray(R.array.language_names);
        String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(Arrays.asList(codes).indexOf(WaPreferences.getLanguage(this)), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes codes directly, which relies on the list showing names in array
            // order.
            WaPreferences.putDefaultPreference("language", codes[position], this);
            MediaFileUtils.setLocale(this, codes[position]);
        });
        setContentView(list);
    }
}
