/*
 * Lists status files from a folder the user grants through the system document-tree picker and
 * shows them in a two-column selectable grid, with save, delete and share actions for the
 * selection. The picker opens with the business media folder as its starting point. When it
 * returns, the grant is made persistent and loadStatuses reads the documents, drops .nomedia
 * entries, sorts them newest first and builds a new adapter. Loading also runs on create when a
 * tree URI is stored, on pull-to-refresh, after delete or share, and in a simpler form when a
 * child screen returns code 10. The adapter reports selection changes back through
 * onSelectionChanged into selectedStatuses.
 */
package com.fenvatro.appstatussaver.status.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvatro.appstatussaver.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.status.adapter.SelectableImageAdapter;

import model.StatusItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdManager;
import app.statussaver.WaPreferences;
import app.statussaver.WhatsAppMedia;

/**
 * Implements the refresh and selection listener interfaces; this instance is handed to each new
 * SelectableImageAdapter.
 */
public class WhatsAppBusinessPicture extends AppCompatActivity  implements SwipeRefreshLayout.OnRefreshListener, SelectableImageAdapter.SelectionListener {
    SwipeRefreshLayout swipeRefresh ;
    FloatingActionButton saveSelectedButton,deleteSelectedButton,shareSelectedButton ;
    RecyclerView statusRecycler ;
    SelectableImageAdapter adapter;
    FrameLayout frameLayout;
    /**
     * Replaced with a fresh list on every load rather than cleared in place.
     */
    ArrayList<StatusItem> statuses= new ArrayList<>() ;
    TextView emptyMessage ;
    AlertDialog dialog;
    LinearLayout accessLayout,menuOverlay;
    /**
     * Holds the items whose selected flag is set; onSelectionChanged rebuilds it in full and
     * refreshStatuses empties it.
     */
    ArrayList<StatusItem> selectedStatuses = new ArrayList<>() ;
    /**
     * Request code for the folder picker, kept apart from code 10, which onActivityResult treats
     * as a child screen's change signal.
     */
    int folderRequestCode = 1001;
    /**
     * Comparator for Arrays.sort that orders by last-modified time, descending. Example: a at 100
     * and b at 200 give Long.compare(200, 100) = 1, so b, the newer file, sorts first.
     */
    private static int compareByModifiedDesc(DocumentFile a,
                                             DocumentFile b) {
        return Long.compare(b.lastModified(),
                a.lastModified()); // newest first
    }
    private void refreshStatuses() {
        // An empty stored tree URI means no folder has been granted, so nothing is reloaded,
        // though the spinner is still stopped below.
        if (!WaPreferences.getTreeUri(this).equals("")) {
            // Unselect all items
            for (StatusItem item : selectedStatuses) {
                // Flags are cleared on the item objects themselves, and the adapter is told, so
                // the grid redraws them unselected before the list is emptied.
                item.selected = false;
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            selectedStatuses.clear();

            // Reload statuses
            loadStatuses();
        }
        // Runs on both paths, so the spinner also stops when no folder is granted.
        swipeRefresh.setRefreshing(false);
    }


    /**
     * Builds a document-tree request whose starting location is the business media folder and
     * starts it with folderRequestCode; the answer arrives in onActivityResult.
     */
    private void requestFolderAccess(View view) {
        Uri intentData;
        StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        Intent intent;
        WaPreferences.putDefaultPreference("successBtnVisible","InVisible",getApplicationContext());

        String folderPath = WhatsAppMedia.getBusinessMediaPrefix();
        String initialUri;
        String startDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the primary volume supplies a tree intent whose initial URI names its
            // root; replacing /root/ with /document/ and appending an encoded colon (%3A) and the
            // folder path turns it into a document URI inside that folder.
            intent = storageManager.getPrimaryStorageVolume().createOpenDocumentTreeIntent();

            intentData = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
            startDir = intentData.toString();
            startDir = startDir.replace("/root/", "/document/");

            initialUri = startDir + "%3A" + folderPath;

        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

            // Before API 29 the same kind of document URI is written out for the primary volume
            // directly.
            initialUri = "content://com.android.externalstorage.documents/document/primary%3A" + folderPath;
        }
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(initialUri));

        // Persistable and prefix grants are requested so the chosen tree can be kept after the
        // result and covers the documents under it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

        startActivityForResult(intent, folderRequestCode);
    }
    private void shareSelectedStatuses(View view ) {
        // Shares through the adapter, then reloads, which rebuilds the grid from the folder with a
        // new adapter.
        adapter.shareSelected();

            loadStatuses();

    }
    @Override
    public void onSelectionChanged(int selectedCount, List<StatusItem> items) {
        selectedStatuses.clear();
        for (StatusItem item : items) {
            if (item.isSelected()) {

                selectedStatuses.add(item);
            }

        }

    }
    /**
     * Loads the WhatsApp Business statuses into the grid.
     */
    public void loadStatuses() {

        // Hides the grant-access prompt and shows the grid container, since a folder is expected
        // to be readable once loading starts.
        accessLayout.setVisibility(View.GONE);

        frameLayout.setVisibility(View.VISIBLE);
        statuses = new ArrayList<>();
        // Get statuses
        DocumentFile[] files = WhatsAppMedia.getStatusDocuments(getApplicationContext(),"com.whatsapp.w4b");
        if (files != null) {
           Arrays.sort(files, (a, b) -> WhatsAppBusinessPicture.compareByModifiedDesc(a, b));
            for (DocumentFile file : files) {
                // Any URI containing .nomedia is skipped, so that marker file never becomes a grid
                // item.
                if (!file.getUri().toString().contains(".nomedia")) {
                    statuses.add(new StatusItem(file.getUri().toString()));
                }

            }
        }
        // An empty folder shows the message and a snackbar, and the grid gets the empty list.
        if(statuses == null || statuses.size() == 0) {
            // An adapter is still set over the empty list, so the grid drops anything it showed
            // before.
            adapter = new SelectableImageAdapter(this, statuses,this,menuOverlay);
            statusRecycler.setAdapter(adapter);
            emptyMessage.setVisibility(View.VISIBLE);
            emptyMessage.setText("No Status Available \n Check Out some Status & come back again...");
            Snackbar.make(findViewById(android.R.id.content), "WhatsApp Not Installed", Snackbar.LENGTH_SHORT).show();
        }

        else{
            adapter = new SelectableImageAdapter(this, statuses,this,menuOverlay);
            statusRecycler.setAdapter(adapter);

            if (statuses.toArray().length <= 0) {

                emptyMessage.setVisibility(View.VISIBLE);

                emptyMessage.setText( R.string.how_status_saver);



                emptyMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            ViewGroup viewGroup = view.findViewById(android.R.id.content);
                            View dialogView = LayoutInflater.from(WhatsAppBusinessPicture.this).inflate(R.layout.how_status_saver, viewGroup, false);

                            AlertDialog.Builder builder = new AlertDialog.Builder(WhatsAppBusinessPicture.this);

                            builder.setView(dialogView);

                            ImageView close = dialogView.findViewById(R.id.close);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                }
                            });

                            dialog = builder.create();
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }


                });
            } else {
                emptyMessage.setVisibility(View.GONE);
            }
            // The grid layout manager is attached only on this branch, where items exist.
            int numOfColumns = 2;
            GridLayoutManager layoutManager = new GridLayoutManager(this, numOfColumns);
            statusRecycler.setLayoutManager(layoutManager);
        }
        // Stops the swipe spinner in case this load came from a pull-to-refresh.
        hideRefreshIndicatorSafely();


    }

    @Override
    public void onRefresh() {
        // Exceptions during loading are caught and printed, so the refresh callback itself does
        // not throw.
        try {
            loadStatuses();

        }
    catch (Exception e){
           e.printStackTrace();

        }

    }

    public void hideRefreshIndicator() {
        try {
            swipeRefresh.setRefreshing(false);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * A second try around hideRefreshIndicator, which already catches and prints its own
     * exceptions.
     */
    public void hideRefreshIndicatorSafely(){
        try{
            hideRefreshIndicator();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes first to the current adapter, which is given the request and result
        // codes to act on.
        if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
        // Result code 10 is what SavedStatusPreview.removeImage sets after a delete; here the
        // folder is re-read without the sort, empty message or layout-manager steps of
        // loadStatuses.
        if (requestCode == 10 && resultCode == 10) {

            statuses = new ArrayList<>();

            DocumentFile[] files = WhatsAppMedia.getStatusDocuments(getApplicationContext(),"com.whatsapp.w4b");

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (!files[i].getUri().toString().contains(".nomedia")) {
                        statuses.add(new StatusItem(files[i].getUri().toString()));
                    }
                }
                adapter = new SelectableImageAdapter(this, statuses,this,menuOverlay);
                statusRecycler.setAdapter(adapter);
            }

        }
        // After a successful pick the grant is made persistent so the folder stays readable later,
        // then the grid loads.
        if (requestCode==folderRequestCode&&resultCode==RESULT_OK){
            Uri uri = data.getData();
            Log.e("onActivityResult: ",""+data.getData());
            // takePersistableUriPermission throws if the grant was not offered as persistable;
            // that failure is only printed, and loading still goes ahead.
            try {
                getContentResolver().takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                );
            }catch (Exception e){
                e.printStackTrace();
            }

            loadStatuses();
        }



    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bussiness_status_recent);

        statusRecycler =  findViewById(R.id.rv_status);
        saveSelectedButton =  findViewById(R.id.bt_save_selected);
        deleteSelectedButton = findViewById(R.id.bt_delete_selected);
        shareSelectedButton = findViewById(R.id.bt_sharing_selected);
        menuOverlay = findViewById(R.id.menu_overlay);
        // The menu overlay starts hidden and is passed to every adapter built in this class.
        menuOverlay.setVisibility(View.GONE);
        emptyMessage = findViewById(R.id.textView);
        statusRecycler.setHasFixedSize(true);
        frameLayout = findViewById(R.id.frameLayout);
        AdManager adManager = new AdManager(this, "HomeActivity");
        adManager.loadInterstitial();
        swipeRefresh = findViewById(R.id.contentView);
        // Pull-to-refresh goes through refreshStatuses, which clears the selection and checks for
        // a granted folder first, not straight to onRefresh.
        swipeRefresh.setOnRefreshListener(() -> refreshStatuses());
        accessLayout = findViewById(R.id.business_sAccessBtn);
        accessLayout.setOnClickListener(view -> requestFolderAccess(view));

        saveSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving does not reload the grid, unlike delete and share.
                adapter.saveSelected();

            }
        });
        deleteSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.deleteSelected();
                // Reloads so deleted files drop out of the grid.
                loadStatuses();
            }
        });
        shareSelectedButton.setOnClickListener(view -> shareSelectedStatuses(view));
        // This refreshes the content when you launch the activity
        if (!WaPreferences.getTreeUri(this).equals("")) {
            loadStatuses();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
