package com.fenvatro.appstatussaver.sticker.ui.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.fenvatro.appstatussaver.R;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class AboutPageFragment extends Fragment {
    View rootView;
    FloatingActionButton fab;
    BottomAppBar bottomAppBar;
    FrameLayout contentFrame;


    @Override
    public void u0(Bundle savedInstanceState) {
        super.u0(savedInstanceState);
     }


    @Override
    public View E0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.about_page_fragment, container, false);
        contentFrame = rootView.findViewById(R.id.main_content);
        // The bar and fab are looked up outside rootView, by the same bar id MainActivity uses, so
        // this menu replaces whatever the previous screen set there.
        bottomAppBar = j().findViewById(R.id.app_bar_bottom);
        bottomAppBar.M0(R.menu.about_page_menu);
        fab = j().findViewById(R.id.fab);

        // Navigation clicks go through the back press path so registered back callbacks still run.
        bottomAppBar.setNavigationOnClickListener((view) -> {
            navigateBack(view);
        });


        return rootView;
    }

    private void navigateBack(View view) {

        z1().onBackPressed();
    }


    @Override
    public void Y0() {
        super.Y0();
        fab.t();
    }


    @Override
    public void V0() {
        super.V0();
        fab.l();

    }



}
