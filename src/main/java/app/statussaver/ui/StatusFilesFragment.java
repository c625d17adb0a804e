/*
 * Loads the folder from StatusSaverStorage on a screen that reuses the saved-pictures layout, with
 * swipe-to-refresh and a banner ad. onCreateView runs onRefresh once, and onRefresh calls
 * loadStatuses. loadStatuses resets statusFiles, lists the folder, sorts it newest first and logs
 * the count, or shows the empty message when the folder is missing. Both paths end in
 * finishLoading, which stops the spinner; exceptions are printed and swallowed.
 */
package app.statussaver.ui;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvatro.appstatussaver.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ads.AdManager;

import app.statussaver.StatusSaverStorage;

import model.StatusFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class StatusFilesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    RecyclerView statusList;


    SwipeRefreshLayout swipeRefresh;


    FloatingActionButton deleteButton;
    FloatingActionButton shareButton;
    LinearLayout menuOverlay;
    TextView emptyText;


    /**
     * Reset to a new empty list at the start of every load.
     */
    ArrayList<StatusFile> statusFiles;
    private AdManager adLoader;


    public StatusFilesFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_whats_app_save_pictures, container, false);
        statusList = root.findViewById(R.id.rv_status);
        swipeRefresh = root.findViewById(R.id.contentView);
        deleteButton = root.findViewById(R.id.bt_delete_selected);
        shareButton = root.findViewById(R.id.bt_sharing_selected);
        menuOverlay = root.findViewById(R.id.menu_overlay);
        menuOverlay.setVisibility(View.GONE);
        swipeRefresh.setOnRefreshListener(this);
        emptyText = root.findViewById(R.id.textView);
        statusList.setHasFixedSize(true);
        adLoader = new AdManager(getActivity(), "HomeActivity");
        adLoader.loadBanner(getActivity());
        try {
            // The first load runs before the view is returned; the views it touches are already
            // bound from root.
            onRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return root;

    }


    @Override
    public void onRefresh() {
        try {
            loadStatuses();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadStatuses() {
        statusFiles = new ArrayList<>();
        // A null path from getStatusSaverFolder makes the File constructor throw; onRefresh's
        // catch prints it.
        File folder = new File(StatusSaverStorage.getStatusSaverFolder(getContext()));

        if (folder.exists()) {
            File[] files = folder.listFiles();
            // listFiles returns null when the path isn't a readable directory; an empty array
            // keeps the sort and the log working.
            if (files == null) {
                files = new File[0];
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Newest first: modification times 300, 100 and 200 sort as 300, 200, 100.
                // Comparator.comparingLong needs API 24, so older devices keep the listing order.
                Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());

            }
            Log.d("Files", "Size: " + files.length);
        } else {
            // Only a missing folder shows the message; an existing but empty folder does not.
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Status Available \n Check Out some Status & come back again...");
        }


        // Reached on both paths, so the spinner always stops after a load that doesn't throw.
        finishLoading();
    }

    public void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    public void finishLoading() {
        stopRefreshing();
    }
}
