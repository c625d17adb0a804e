/*
 * Shows WhatsApp status pictures in a two-column grid, with save, delete and share actions on the
 * selection held by SelectableImageAdapter. As the adapter's SelectionListener, it mirrors the
 * selected items in selectedItems. onResume calls refreshStatuses when getTreeUri is non-empty.
 * refreshStatuses reuses SelectionScreen.statusList if it has items; otherwise loadStatuses
 * observes StatusViewModel for "com.whatsapp", and showStatuses stores the result back into the
 * shared list. The adapter is static, which lets the static share handler reach it.
 */
package app.statussaver.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.SelectionScreen;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import viewmodel.StatusViewModel;

import app.status.adapter.SelectableImageAdapter;

import model.StatusItem;

import com.google.android.gms.ads.AdRequest;

import app.statussaver.WaPreferences;

import java.util.ArrayList;
import java.util.List;

public class StatusPicturesFragment extends Fragment implements SelectableImageAdapter.SelectionListener
{


    RecyclerView recyclerView;

    FloatingActionButton saveButton;
    FloatingActionButton deleteButton;
    FloatingActionButton shareButton;
    LinearLayout menuOverlay;
    TextView textView;



    /**
     * Replaced on every show or refresh, so the buttons always act on the latest adapter.
     */
    public static SelectableImageAdapter adapter;
    SwipeRefreshLayout swipeRefresh;


    /**
     * Rebuilt from scratch on every selection change.
     */
    ArrayList<StatusItem> selectedItems = new ArrayList<>();


    public StatusPicturesFragment() {}



    private void onSaveClicked(View v)
    {
        // refreshStatuses reuses the shared list when it has items, so saving rebuilds the grid
        // without a view-model load.
        adapter.saveSelected();
        refreshStatuses();
    }

    private void onDeleteClicked(View v)
    {
        // A full view-model load follows, so deleted items drop out and showStatuses replaces the
        // shared list.
        adapter.deleteSelected();
        loadStatuses();
    }


    /**
     * Static, so it reaches only the static adapter; nothing is reloaded after sharing.
     */
    private static void onShareClicked(View v)
    {
        adapter.shareSelected();

    }

    private void showStatuses(ArrayList statusList)
    {
        // Storing the result lets later refreshStatuses calls skip the load.
        SelectionScreen.statusList = statusList;
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new SelectableImageAdapter(getActivity(),statusList,this,menuOverlay);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);
    }

    private void loadStatuses()
    {
        // Hidden until showStatuses makes it visible again.
        recyclerView.setVisibility(View.GONE);
        new ViewModelProvider(this)
                .get(StatusViewModel.class)
                .getStatuses(getContext(), "com.whatsapp")
                .observe(getViewLifecycleOwner(), this::showStatuses);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_whats_app_status_pics, container, false);

        recyclerView = root.findViewById(R.id.rv_status);
        saveButton = root.findViewById(R.id.bt_save_selected);
        deleteButton = root.findViewById(R.id.bt_delete_selected);
        shareButton = root.findViewById(R.id.bt_sharing_selected);
        menuOverlay = root.findViewById(R.id.menu_overlay);
        // Starts hidden and is passed to each adapter, which controls it during selection.
        menuOverlay.setVisibility(View.GONE);
        textView = root.findViewById(R.id.textView);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(layoutManager);
        AdView mAdView = root.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        swipeRefresh = root.findViewById(R.id.contentView);
        // The spinner stays on until showStatuses or refreshStatuses' non-empty branch stops it.
        swipeRefresh.setRefreshing(true);
        // A swipe always does a full view-model load.
        swipeRefresh.setOnRefreshListener(this::loadStatuses);
        saveButton.setOnClickListener(this::onSaveClicked);
        deleteButton.setOnClickListener(this::onDeleteClicked);
        shareButton.setOnClickListener(StatusPicturesFragment::onShareClicked);

        return root;
    }

    @Override
    public void onSelectionChanged(int selectedItemsCount, List<StatusItem> allItems)
    {
        // The list is derived from each item's isSelected flag: if 5 items arrive with the 2nd and
        // 4th selected, selectedItems ends up holding those 2.
        selectedItems.clear();
        for (StatusItem item : allItems)
        {
            if (item.isSelected())
            {
                selectedItems.add(item);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the check or the refresh is printed, so resuming never fails here.
        try {
            if (!WaPreferences.getTreeUri(getActivity()).equals("")) {
                refreshStatuses();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void refreshStatuses()
    {
        // An empty shared list means nothing is loaded yet, so the view model is queried;
        // otherwise a new adapter wraps the existing list.
        if (SelectionScreen.statusList.size() == 0)
        {
            loadStatuses();
        } else
        {
            adapter = new SelectableImageAdapter(getActivity(), SelectionScreen.statusList, this, menuOverlay);
            recyclerView.setAdapter(adapter);
            swipeRefresh.setRefreshing(false);

        }
    }

}
