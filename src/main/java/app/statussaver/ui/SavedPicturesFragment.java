/*
 * Shows the statuses that StatusViewModel returns for the "Status Saver" key in a two-column grid,
 * with delete and share buttons that act on the adapter's selection. loadStatuses hides the grid
 * and observes the view model's result with the view lifecycle owner. showStatuses then either
 * switches to the empty message or builds a new StatusAdapter2 around the list. Every onResume
 * starts a load, and a swipe, a delete or a share reloads as well. The adapter exists only after a
 * non-empty load, which the delete and share handlers depend on.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvatro.appstatussaver.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import viewmodel.StatusViewModel;

import app.status.adapter.StatusAdapter2;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class SavedPicturesFragment extends Fragment
{


    RecyclerView recyclerView;


    FloatingActionButton deleteButton;
    FloatingActionButton shareButton;
    LinearLayout menuOverlay;
    TextView emptyText;


    LinearLayoutManager layoutManager;
    /**
     * Replaced on each non-empty load; it stays null until the first non-empty list arrives.
     */
    StatusAdapter2 adapter;
    SwipeRefreshLayout swipeRefresh;


    public SavedPicturesFragment() {}



    /**
     * loadStatuses only starts observing and returns, so the spinner is switched off right away;
     * showStatuses clears it again when data arrives.
     */
    private void onSwipeRefresh()
    {
        swipeRefresh.setRefreshing(true);
        loadStatuses();
        swipeRefresh.setRefreshing(false);
    }

    private void onDeleteClicked(View v)
    {
        // The grid is reloaded afterwards so it matches what is left after the delete.
        adapter.deleteSelected();
        loadStatuses();
    }

    private void onShareClicked(View v)
    {
        // A reload follows the share as well, which also resets the selection shown in a fresh
        // adapter.
        adapter.shareSelected();
        loadStatuses();
    }

    private void showEmptyState()
    {
        recyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("No Status Available \n Check Out some Status & come back again...");
        swipeRefresh.setRefreshing(false);
    }

    private void showStatuses(ArrayList statusList)
    {

        // An empty list shows the empty message instead of the grid. That switch is posted to the
        // UI thread and is skipped when getActivity() returns null.
        if (statusList.size() == 0)
        {
            if(getActivity()!=null)
            getActivity().runOnUiThread(this::showEmptyState);
        } else
        {

            // With a non-empty list the grid is shown again, since loadStatuses hid it.
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            // The fragment itself and the menu overlay are passed to the adapter, so the adapter
            // can drive the overlay shown during selection.
            adapter = new StatusAdapter2(getActivity(), statusList, this, null, menuOverlay);
            recyclerView.setAdapter(adapter);
            swipeRefresh.setRefreshing(false);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The same layout is inflated by StatusFilesFragment, so both screens rely on the same
        // view ids.
        View root = inflater.inflate(R.layout.fragment_whats_app_save_pictures, container, false);
        recyclerView = root.findViewById(R.id.rv_status);
        deleteButton = root.findViewById(R.id.bt_delete_selected);
        shareButton = root.findViewById(R.id.bt_sharing_selected);
        menuOverlay = root.findViewById(R.id.menu_overlay);
        // The overlay starts hidden and is handed to the adapter in showStatuses.
        menuOverlay.setVisibility(View.GONE);
        AdView mAdView = root.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        swipeRefresh = root.findViewById(R.id.contentView);
        // The spinner stays on until showStatuses or showEmptyState switches it off.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(this::onSwipeRefresh);

        emptyText = root.findViewById(R.id.textView);
        // Two columns, so a list of 5 statuses lays out as 3 rows.
        layoutManager = new GridLayoutManager(getActivity(),2);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        deleteButton.setOnClickListener(this::onDeleteClicked);
        shareButton.setOnClickListener(this::onShareClicked);


        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
            // Loads on every onResume call, with no tree URI check, unlike the WhatsApp lists.
            loadStatuses();

    }

    public void loadStatuses()
    {
        // The grid stays hidden until a non-empty result arrives; the empty path leaves it gone.
        recyclerView.setVisibility(View.GONE);
        // ViewModelProvider(this) scopes the view model to this fragment, so repeated loads reuse
        // one instance. Each call adds an observer bound to the view lifecycle, which removes it
        // when the view is destroyed.
        new ViewModelProvider(this)
                .get(StatusViewModel.class)
                .getStatuses(getContext(), "Status Saver")
                .observe(getViewLifecycleOwner(), this::showStatuses);
    }

}
