/*
 * Shows WhatsApp statuses in a horizontal strip, sharing them with other screens through the
 * static SelectionScreen.statusList and the static statusAdapter. When MyApp.dataReady is set,
 * onResume calls updateStatuses if getTreeUri is non-empty. When it isn't set, onResume registers
 * a receiver for the "msg" action that makes the same check when the broadcast arrives, and
 * onDestroy unregisters it. updateStatuses reuses the shared list when it has items. Otherwise it
 * reloads through StatusViewModel with "com.whatsapp" and shows a how-to link that opens a dialog.
 * showStatuses writes each loaded list back to the shared static.
 */
package app.statussaver.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvatro.appstatussaver.MyApp;
import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.SelectionScreen;
import com.google.android.ads.nativetemplates.TemplateView;

import ads.AdManager;

import app.status.adapter.StatusAdapter;

import app.statussaver.WaPreferences;

import viewmodel.StatusViewModel;

import java.util.ArrayList;

public class StatusListFragment extends Fragment {

    private SwipeRefreshLayout swipeRefresh;
    private View rootView;

    RecyclerView recyclerView;
    TextView howToLink;
    /**
     * Kept in a field so the close button's listener, set before the dialog is built, can reach it
     * at click time.
     */
    AlertDialog dialog;

    /**
     * Static and replaced every time statuses are shown, so other code sees the latest adapter;
     * the lint check for static fields holding context is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static StatusAdapter statusAdapter;


    private BroadcastReceiver messageReceiver;


    private TemplateView adView;

    private void showStatuses(ArrayList statusList) {
        // Once this list has items, later updateStatuses calls reuse it instead of loading again.
        SelectionScreen.statusList = statusList;
        recyclerView.setVisibility(View.VISIBLE);
        statusAdapter = new StatusAdapter(getActivity(), statusList);
        recyclerView.setAdapter(statusAdapter);
        swipeRefresh.setRefreshing(false);
    }

    private ArrayList<Object> pendingItems = new ArrayList<>();

    private void reloadStatuses() {
        recyclerView.setVisibility(View.GONE);
        new ViewModelProvider(this)
                .get(StatusViewModel.class)
                .getStatuses(getContext(), "com.whatsapp")
                .observe(getViewLifecycleOwner(), this::showStatuses);
    }

    public StatusListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_circles, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        swipeRefresh = rootView.findViewById(R.id.swipedown);
        // The spinner stays on until showStatuses or the non-empty branch of updateStatuses clears
        // it.
        swipeRefresh.setRefreshing(true);
        // A swipe always reloads through the view model and bypasses the shared list.
        swipeRefresh.setOnRefreshListener(this::reloadStatuses);

        swipeRefresh.setColorSchemeResources(R.color.green_active,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        adView = rootView.findViewById(R.id.parent_view);
        new AdManager(getContext(), "HomeActivity").loadNativeAd(getActivity(), adView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // messageReceiver is set only on the not-ready path of onResume. Otherwise the null check skips
        // unregistering.
        if (getActivity() != null && messageReceiver != null)
            getActivity().unregisterReceiver(messageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApp.dataReady) {
            // Statuses are only updated when getTreeUri returns a non-empty string.
            if (!WaPreferences.getTreeUri(getActivity()).equals("")) {
                updateStatuses();
            }
        } else {
            // Each resume while dataReady is false creates and registers a new receiver; the field
            // keeps the latest one for onDestroy.
            messageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    // Other actions are ignored; the filter below registers only "msg".
                    if ("msg".equals(action)) {
                        Log.e("Message", "is " + intent.getStringExtra("message"));
                        if (!WaPreferences.getTreeUri(getActivity()).equals("")) {
                            updateStatuses();
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter("msg");
            // Registration needs an attached activity; while detached, nothing is registered.
            if (getActivity() != null)
                getActivity().registerReceiver(messageReceiver, intentFilter);

        }
    }

    int requestCode = 101;

    public void updateStatuses() {

        Log.e("Size ", "is " + SelectionScreen.statusList.size());

        // An empty shared list triggers a view-model load and shows the how-to link; a non-empty
        // one is reused as it is.
        if (SelectionScreen.statusList.size() == 0) {
            reloadStatuses();

            howToLink = rootView.findViewById(R.id.textView3);
            howToLink.setVisibility(View.VISIBLE);
            howToLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The lookup is made on the clicked view, and the result serves only as
                        // the parent for layout params; the inflated view isn't attached to it.
                        ViewGroup viewGroup = v.findViewById(android.R.id.content);
                        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.how_status_saver, viewGroup, false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setView(dialogView);
                        ImageView close = dialogView.findViewById(R.id.close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }
                        });
                        // The dialog is assigned after the close listener is set, which works
                        // because the listener reads the field only when clicked.
                        dialog = builder.create();
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            // Builds the strip straight from the shared list with no reload, then stops the
            // spinner.
            statusAdapter = new StatusAdapter(getActivity(), SelectionScreen.statusList);
            recyclerView.setAdapter(statusAdapter);
            swipeRefresh.setRefreshing(false);
        }

    }


}
