/*
 * Hosts the image editor's navigation graph, starts the mobile ads SDK and copies the image path
 * and pack id from the launching intent into an activity-scoped view model.
 */
package com.fenvatro.appstatussaver.sticker.ui.image.edit;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvatro.appstatussaver.R;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import utils.SaveResultKeys;

public class ImageEditorMainActivity extends AppCompatActivity {
    String imagePath;
    NavController navController;
    private ImageEditViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("OnCreate of ImageEditorMainActivity .......");
        setContentView(R.layout.image_editor_main_activity);
        // Initialisation runs asynchronously, and the empty callback ignores its result.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Scoped to the activity, so fragments that ask the activity's provider get this same
        // instance and the values set below.
        viewModel = new ViewModelProvider(this).get(ImageEditViewModel.class);
        navController = Navigation.findNavController(this, R.id.img_editor_nav_host_fragment);
        // Without extras, the view model keeps whatever values it already had.
        if (getIntent().getExtras() != null) {
            imagePath = getIntent().getExtras().getString(SaveResultKeys.EXTRA_IMAGE_PATH);
            viewModel.setImagePath(imagePath);
            String packId = getIntent().getExtras().getString(SaveResultKeys.EXTRA_PACK_ID);
            viewModel.setPackId(packId);
        }
    }


}
