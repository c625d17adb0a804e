/*
 * Hosts the sticker section of the app. It sets up the activity-scoped MainViewModel, inflates the
 * sticker layout, and takes the NavController from the NavHostFragment to drive the bottom app
 * bar. It also builds an AppBarConfiguration with two top-level destinations and the drawer, which
 * onSupportNavigateUp then uses. Pressing the action bar's home arrow closes the whole activity
 * instead of moving within the navigation graph.
 */
package com.fenvatro.appstatussaver.sticker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.fenvatro.appstatussaver.R;
import com.google.android.material.bottomappbar.BottomAppBar;

import mainstate.MainViewModel;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

public class MainActivity extends AppCompatActivity {

    AppBarConfiguration appBarConfiguration;

    NavController navController;


    MainViewModel viewModel;


    @Override
    public boolean onSupportNavigateUp() {
        // With this configuration, NavigationUI opens the drawer when the current destination is
        // one of the two top-level ones; otherwise it pops the navigation back stack.
        boolean navigatedUp = NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment), appBarConfiguration);
        // Falls back to the default Up handling only when NavigationUI did nothing.
        return navigatedUp || super.onSupportNavigateUp();

    }


    @Override
    public void onBackPressed() {


        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping to the activity means any fragment that asks ViewModelProvider with this
        // activity as owner gets the same MainViewModel instance.
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);

        setContentView(R.layout.activity_main_sticker);
        BottomAppBar bottomAppBar = findViewById(R.id.app_bar_bottom);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The controller is read from the host fragment in the fragment manager; if that fragment
        // is not found, navController stays unassigned.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (navHostFragment != null) {
            navController = navHostFragment.getNavController();
        }


        // nav_home and stickerMarketFragment are the top-level destinations, and the drawer is
        // attached to the same configuration that onSupportNavigateUp uses.
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.stickerMarketFragment)
                .setOpenableLayout(drawer)
                .build();
        // BottomAppBar is a Toolbar, so its title and navigation icon now follow the current
        // destination; this overload builds its own default configuration and does not use
        // appBarConfiguration.
        NavigationUI.setupWithNavController(bottomAppBar, navController);

        // These calls need the activity theme to supply an action bar, because getSupportActionBar
        // would otherwise return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.sticker));


    }


    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow finishes the activity, and the item is still passed on to super
        // afterwards.
        if (item.getItemId() == android.R.id.home) {

            finish();

        }

        return super.onOptionsItemSelected(item);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
