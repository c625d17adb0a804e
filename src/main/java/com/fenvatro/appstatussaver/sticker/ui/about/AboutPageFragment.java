/*
 * Shows the about page inside the host activity's shared chrome. When its view is created it swaps
 * the activity's bottom app bar menu for the about menu and makes the bar's navigation icon act as
 * Back. The activity's floating button is hidden while the fragment is resumed and shown again
 * when it stops.
 */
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
     }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.about_page_fragment, container, false);
        contentFrame = rootView.findViewById(R.id.main_content);
        // The bar and the fab belong to the activity layout, not to this fragment's view, so the
        // menu swap stays in place until another screen replaces it.
        bottomAppBar = getActivity().findViewById(R.id.app_bar_bottom);
        bottomAppBar.replaceMenu(R.menu.about_page_menu);
        fab = getActivity().findViewById(R.id.fab);

        bottomAppBar.setNavigationOnClickListener((view) -> {
            navigateBack(view);
        });


        return rootView;
    }

    private void navigateBack(View view) {

        // Going through the activity's back handling lets any registered OnBackPressedCallback run
        // first.
        requireActivity().onBackPressed();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Restores the shared fab for other screens once this page is no longer visible.
        fab.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        fab.hide();

    }



}
