/*
 * The main screen: it swaps status fragments in one container, switched from a bottom bar and a
 * side drawer. An interstitial ad appears every few switches, counted through the static
 * AdCounter.tapCount shared by both menus. Folder access runs in steps. While no tree URI is
 * stored, the access button stays visible. Tapping it opens a document-tree picker aimed at the
 * media folder. An OK result persists the grant, saves the URI in WaPreferences and loads the
 * status list into SelectionScreen.statusList. The button is then hidden and the list fragment
 * shown. onCreate must run before any listener, since they use adHelper, bottomNav and
 * drawerLayout.
 */
package com.fenvatro.appstatussaver.status.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import ads.AdManager;

import model.StatusItem;
import viewmodel.StatusViewModel;
import app.statussaver.ui.DirectMessageFragment;
import app.statussaver.ui.SavedPicturesFragment;
import app.statussaver.ui.StatusListFragment;
import app.statussaver.ui.WhatsAppTabsFragment;

import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.SelectionScreen;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;

import app.statussaver.AdCounter;
import app.statussaver.MediaFileUtils;
import app.statussaver.WaPreferences;
import app.statussaver.WhatsAppMedia;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity {
    private StatusListFragment circleFragment = new StatusListFragment();
    private SavedPicturesFragment downloadsFragment = new SavedPicturesFragment();
    private DirectMessageFragment extraFragment = new DirectMessageFragment();
    private Fragment currentFragment = circleFragment;
    BottomNavigationView bottomNav;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    AlertDialog howDialog;
    AdManager adHelper;
    LinearLayout accessButton;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Target of the observer on the request-code-10 path: it only stores each emitted list and
     * leaves the screen unchanged.
     */
    private static void setSelectionList(ArrayList<StatusItem> imageArrayList) {
        SelectionScreen.statusList = imageArrayList;
    }private void applySelectionAndRefresh(ArrayList<StatusItem> list) {
        SelectionScreen.statusList = list;
        showHomeFragment();
    }

    /**
     * Passed to startActivityForResult in openWhatsAppFolder and matched again in
     * onActivityResult, so both places must use the same value.
     */
    int pickRequestCode = 101;

    public final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public final int unusedCode = 138;
    private String tag = getClass().getSimpleName();

    boolean unusedFlag = false;
    /**
     * Set true only by the downloads item of the bottom bar. The other bottom items and the
     * drawer's first item set it back to false.
     */
    boolean isDownloadsTab = false;

    private void openWhatsAppFolder(View view) {
        if (MediaFileUtils.isPackageInstalled(this, "com.whatsapp")) {
            StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
            String folderPath = WhatsAppMedia.getWhatsAppMediaPrefix();
            Intent intent;
            String uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                StorageVolume primaryStorageVolume = storageManager.getPrimaryStorageVolume();
                intent = primaryStorageVolume.createOpenDocumentTreeIntent();
                String startDir = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString();
                 uri = startDir.replace("/root/", "/document/") + "%3A" + folderPath;
            } else {
                 intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                 uri = "content://com.android.externalstorage.documents/document/primary%3A" + folderPath;
            }
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(uri));
            // The persistable and prefix grant flags are requested here so that
            // takePersistableUriPermission in onActivityResult can keep access to the chosen tree
            // and everything under it.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                    Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION |
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            startActivityForResult(intent, pickRequestCode);
        } else {
            // Without the package installed, no picker opens and only this toast appears.
            Toast.makeText(this, "Please Install WhatsApp For Download Status!!!!!", Toast.LENGTH_SHORT).show();
        }
    }

    // Every few tab switches an interstitial is shown and the counter restarts
    BottomNavigationView.OnNavigationItemSelectedListener bottomNavListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
            // Each of the three items replaces the container with a new fragment instance, then
            // advances the shared counter. At 4 or more it shows the interstitial and resets to 1.
            // Otherwise it adds 1. Starting from 1, taps raise it to 2, 3 and 4, and the fourth
            // tap shows the ad. Returning true marks the item selected. Any other id returns false
            // and leaves the selection as it was.
            switch (menuItem.getItemId()) {
                case R.id.menu_cards_status:
                    showFragment(new WhatsAppTabsFragment());
                    if (AdCounter.tapCount >= 4) {
                        adHelper.showInterstitial();
                        AdCounter.tapCount = 1;
                    } else {
                        AdCounter.tapCount++;
                    }
                    isDownloadsTab = false;
                    return true;
                case R.id.menu_circle_status:
                    showFragment(new StatusListFragment());
                    if (AdCounter.tapCount >= 4) {
                        adHelper.showInterstitial();
                        AdCounter.tapCount = 1;
                    } else {
                        AdCounter.tapCount++;
                    }
                    isDownloadsTab = false;
                    return true;
                case R.id.menu_downloads:
                    showFragment(new SavedPicturesFragment());
                    if (AdCounter.tapCount >= 4) {
                        adHelper.showInterstitial();
                        AdCounter.tapCount = 1;
                    } else {
                        AdCounter.tapCount++;
                    }
                    isDownloadsTab = true;
                    return true;
            }
            return false;
        }
    };


    /**
     * Drawer handler. The first item uses a threshold of 5 instead of 4 on the same counter, so
     * drawer and bottom-bar taps count together. It also checks the matching bottom item so the
     * bottom bar agrees with the shown fragment. The second item starts another activity. The last
     * two only open external store pages and leave the counter unchanged. Every path closes the
     * drawer and returns true.
     */
    private boolean handleNavigationItem(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.nav_whatsapp) {
            showFragment(new WhatsAppTabsFragment());
            if (AdCounter.tapCount >= 5) {
                adHelper.showInterstitial();
                AdCounter.tapCount = 1;
            } else {
                AdCounter.tapCount++;
            }
            isDownloadsTab = false;
            bottomNav.getMenu().findItem(R.id.menu_cards_status).setChecked(true);
        } else if (item.getItemId() == R.id.nav_whatsapp_business) {
            startActivity(new Intent(getApplicationContext(), WhatsAppBusinessPicture.class));
            if (AdCounter.tapCount >= 4) {
                adHelper.showInterstitial();
                AdCounter.tapCount = 1;
            } else {
                AdCounter.tapCount++;
            }

        } else if (item.getItemId() == R.id.insta_saver) {

            Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ama.downloaderforinsta"));
            startActivity(gotoPlayStore);
        } else if (item.getItemId() == R.id.download_twitter) {

            Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ama.videodownloaderfortwitter"));
            startActivity(gotoPlayStore);
        }
        drawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }
    /**
     * Every switch replaces the container and pushes onto the back stack. onBackPressed finishes
     * the activity, so the back key never pops these entries.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * Needs accessButton already assigned, which onCreate does before its first call here. Once
     * access exists, the button is hidden and the list fragment shown.
     */
    public void showHomeFragment() {
        this.accessButton.setVisibility(View.GONE);
        //hide button
        showFragment(new StatusListFragment());
    }

    /**
     * Two cases are handled. A request and result both equal to 10 only refresh the stored list. A
     * picker result with OK stores the granted tree and refreshes the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 10) {
            StatusViewModel statusViewModel = new ViewModelProvider(this).get(StatusViewModel.class);
            statusViewModel.getStatusList(this, "com.whatsapp").observe(this, HomeActivity::setSelectionList);
        }
        if (requestCode == pickRequestCode) {
            // A cancelled picker changes nothing.
            if (resultCode == RESULT_OK) {
                Uri treeUri = data.getData();
                Log.e("onActivityResult: " , ""+data.getData());
                try {
                    // Persisting keeps the grant after the app restarts. If it throws, the error
                    // is printed and the URI is still saved below.
                    getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // onCreate reads this value back. A non-empty string there skips the access step
                // on later launches.
                WaPreferences.setTreeUri(this, treeUri.toString());
                StatusViewModel statusViewModel = new ViewModelProvider(this).get(StatusViewModel.class);
                // The observer is tied to this activity's lifecycle, and each emitted list calls
                // applySelectionAndRefresh again.
                statusViewModel.getStatusList(this, "com.whatsapp").observe(this, this::applySelectionAndRefresh);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        accessButton = findViewById(R.id.sAccessBtn);

        // An empty stored URI means no folder has been granted, so the access button stays and the
        // list is not shown. accessButton must be found before this call.
        if (!WaPreferences.getTreeUri(this).equals("")) {
            showHomeFragment();

        }
        OneSignal.addTrigger("level", 2);

        bottomNav = findViewById(R.id.bottomNav);
        bottomNav.setOnNavigationItemSelectedListener(bottomNavListener);

        drawerLayout = findViewById(R.id.drawer_layout);

        // syncState matches the toolbar icon to the drawer's current state. The toggle is also
        // asked first in onOptionsItemSelected, so it handles the home icon.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        //setToolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.status_saver));

        // The interstitial is loaded once here. Both navigation handlers later call
        // showInterstitial on this same helper.
        adHelper = new AdManager(this, "HomeActivity");
        adHelper.loadInterstitial();


        accessButton.setOnClickListener(view -> {
            openWhatsAppFolder (view);
        });

        //NAVIGATION DRAWER LEFT NAV LISTENERS
        navigationView = findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(this::handleNavigationItem);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toggle opens or closes the drawer for the home icon and returns true, so no other
        // branch runs.
        if (this.drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Three menu ids are handled. When no launch intent exists for com.whatsapp, the start
        // fails inside the try and the install toast is shown. Any other id returns false at once,
        // and the handled ids also reach the final return false.
        if (itemId == 2131362726) {
            try {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                startActivity(launchIntent);
            } catch (Exception e) {
                Toast.makeText(this, R.string.install_whats, Toast.LENGTH_SHORT).show();
            }
        } else if (itemId == 2131362347) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (itemId != 2131362350) {
            return false;
        } else {
            try {
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.how_status_saver, viewGroup, false);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialogView);

                // The listener reads howDialog when clicked, and by then create below has assigned
                // it. The isShowing check skips dismissing a dialog that is already gone.
                dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HomeActivity.this.howDialog.isShowing()) {
                            HomeActivity.this.howDialog.dismiss();
                        }
                    }
                });

                this.howDialog = builder.create();
                this.howDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
