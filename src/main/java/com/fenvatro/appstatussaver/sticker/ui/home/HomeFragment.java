/*
 * Shows the sticker packs held by an activity-scoped StickerViewModel in a vertical list, with an
 * empty hint and a native ad when there are none. onCreateView wires the host activity's bottom
 * bar and floating button and loads the ads. onActivityCreated then gets the view model, observes
 * the pack list and requests the fetch. Each non-empty pack list rebuilds the adapter, and a
 * layout listener sizes sticker columns from a measured row width. Pack taps and the add button
 * store a selection or state in the view model before navigating.
 */
package com.fenvatro.appstatussaver.sticker.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;

import com.fenvatro.appstatussaver.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.skydoves.balloon.Balloon;

import java.util.ArrayList;
import java.util.List;

import viewmodel.StickerViewModel;

import adapter.StickerPackAdapter;
import adapter.StickerPackViewHolder;

import status.StickerStatus;

import model.StickerPack;

import app.statussaver.StatusSaverStorage;

public class HomeFragment extends Fragment implements StickerPackAdapter.OnPackClickListener{


    /**
     * Inflated layout root, kept so onPackClick can find the navigation controller from it.
     */
    View rootView;

    Balloon balloon;

    ConstraintLayout emptyHintLayout;
    BottomAppBar bottomBar;
    FloatingActionButton fab;
    /**
     * Local copy of the latest non-empty pack list. The adapter is given this list itself, and the
     * pack observer clears and refills it.
     */
    ArrayList<Object> packs = new ArrayList<>();
    /**
     * Created in setupViews and used for the interstitial shown by the add button's tap counter.
     */
    AdManager interstitialHelper;


    private RecyclerView stickerRecycler;
    private StickerViewModel stickerViewModel;
    private StickerPackAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TemplateView adView;
    /**
     * Kept so the listener from an earlier setupStickerList call can be removed before a new one
     * is added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener columnListener;


    /**
     * Called from onCreateView, before onActivityCreated assigns stickerViewModel, so the view
     * model is only touched later inside the click listener.
     */
    private void setupViews(View v){
        emptyHintLayout = v.findViewById(R.id.list_empty_hint);
        stickerRecycler = v.findViewById(R.id.sticker_recycler);

        // The bottom bar and button belong to the host activity, so each time this view is built
        // it replaces their menu, icon and click handlers with this screen's.
        bottomBar = getActivity().findViewById(R.id.app_bar_bottom);
        bottomBar.replaceMenu(R.menu.main_sticker);
        // Each menu item's id names its destination in the nav graph (About: aboutPageFragment).
        bottomBar.setOnMenuItemClickListener(item -> NavigationUI.onNavDestinationSelected(item, Navigation.findNavController(v)));
        fab = getActivity().findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_add_black_24dp);


        adView = v.findViewById(R.id.parent_view);

        // Failures creating the helper or loading the interstitial are printed rather than thrown,
        // so view setup and the native ad still go ahead.
        try {
            interstitialHelper = new AdManager(getActivity(), "HomeActivity");
            interstitialHelper.loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupNativeAd();




        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                stickerViewModel.setState(3);
                Navigation.findNavController(v).navigate(R.id.action_nav_home_to_createCustomPackFragment);


                // Show an interstitial once the tap counter reaches 4, then start counting again
                int shownCount = StatusSaverStorage.tapCount;
                // With the counter at 1, taps that read 1, 2 and 3 only increment it. The tap that
                // reads 4 shows the ad and stores 1. Because the value lives in a class field of
                // StatusSaverStorage, the count carries across fragment instances.
                if(shownCount >=4) {
                    interstitialHelper.showInterstitial();
                    StatusSaverStorage.tapCount = 1;
                } else {
                    shownCount++;
                    StatusSaverStorage.tapCount = shownCount;
                }
            }
        });



    }

    /**
     * Runs after each layout pass, measures the first visible row and passes the resulting column
     * count and spacing to the adapter.
     */
    private void updateColumnCount() {
        int firstItemPos = layoutManager.findFirstVisibleItemPosition();
        RecyclerView.ViewHolder holder = stickerRecycler.findViewHolderForAdapterPosition(firstItemPos);
        // An empty list gives no visible position and so no holder. A null holder or another
        // holder type fails this check and leaves the column layout unchanged.
        if (!(holder instanceof StickerPackViewHolder)) {
            return;
        }

        StickerPackViewHolder packViewHolder = (StickerPackViewHolder) holder;
        if (packViewHolder != null) {
            // Fit between 1 and 5 columns of 175px and spread the leftover width between them
            int recyclerWidth = packViewHolder.imageRowView.getMeasuredWidth();
            // A 1000px row fits 1000/175 = 5 columns with 125px left, so spacing is 125/4 = 31. A
            // 150px row gives 0, which is raised to 1 column with spacing 0. A 2000px row is
            // capped at 5 columns with spacing 1125/4 = 281.
            int itemWidth = 175;
            int numColumns = Math.min(5, Math.max(recyclerWidth / itemWidth, 1));
            int remainingSpace = recyclerWidth - numColumns * itemWidth;
            int stickerSpacing = numColumns > 1 ? remainingSpace / (numColumns - 1) : 0;
            adapter.setColumnLayout(numColumns, stickerSpacing);
        }
    }


    private void setupStickerList(List<Object> packs) {

        // The fragment is the adapter's click listener, so taps on packs arrive in onPackClick.
        adapter = new StickerPackAdapter(packs, this);
        stickerRecycler.setAdapter(adapter);

        // A new adapter and layout manager are created on every call, and a call happens for each
        // non-empty pack list the observer receives.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        stickerRecycler.setLayoutManager(layoutManager);

        // Columns depend on measured widths, so they are recomputed after every layout pass; the
        // listener added for an earlier list goes first.
        stickerRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(columnListener);
        columnListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateColumnCount();
            }
        };
        stickerRecycler.getViewTreeObserver().addOnGlobalLayoutListener(columnListener);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView =  inflater.inflate(R.layout.fragment_home, container, false);

        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();

        // The selected-pack LiveData in the shared view model is swapped for a new empty one
        // whenever this screen stops.
        stickerViewModel.setSelectedPackData(new MutableLiveData<>());

        // A Balloon popup that is still showing is dismissed when the fragment stops.
        if(balloon != null && balloon.isShowing()){
            balloon.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }






    @Override
    public void onPackClick(StickerPack pack, int screen) {
        stickerViewModel.setSelectedPack(pack);
        stickerViewModel.setState(screen);


        if(screen == StickerPackAdapter.SCREEN_DETAILS){//Open Pack details
            Navigation.findNavController(rootView).navigate(R.id.action_nav_home_to_fullDetailPackFragment);
        }

        else if(screen == StickerPackAdapter.SCREEN_EDIT){//Open the custom pack screen
            Navigation.findNavController(rootView).navigate(R.id.action_nav_home_to_createCustomPackFragment);
        }

    }




    /**
     * Loads a native ad into the template view. The pack observer shows that view only while there
     * are no packs.
     */
    public void setupNativeAd() {
        // Its own helper, so interstitialHelper keeps the interstitial loaded in setupViews.
        AdManager nativeAdHelper = new AdManager(getActivity(), "HomeActivity");
        nativeAdHelper.loadNativeAd(getActivity(), adView);

    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the host activity, so other fragments of that activity get the same view model
        // and see the pack and state set here. It is assigned only here, after onCreateView, and
        // the add button listener and onStop depend on that.
        stickerViewModel = new ViewModelProvider(getActivity()).get(StickerViewModel.class);


        System.out.println("Home Frag onActivityCreated.............");


        // Observers are tied to the view's lifecycle owner, so they stop delivering when this view
        // is destroyed and are registered again with the next view.
        stickerViewModel.getStickerPacks().observe(getViewLifecycleOwner(), new Observer<ArrayList<StickerPack>>() {

            @Override
            public void onChanged(ArrayList<StickerPack> packs) {
                // A null or empty list only shows the hint and the ad, leaving any earlier adapter
                // and its list in place.
                if (packs != null && !packs.isEmpty()) {
                    System.out.println("sticker pack fetch change and it's not null............" + packs.size());

                    HomeFragment.this.packs.clear();
                    HomeFragment.this.packs.addAll(packs);

                    setupStickerList(HomeFragment.this.packs);

                    emptyHintLayout.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);

                } else {
                    emptyHintLayout.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.VISIBLE);

                }
            }
        });


        // The pack observer is registered before the fetch is requested.
        stickerViewModel.fetchStickerPacks();
        stickerViewModel.getStatus().observe(getViewLifecycleOwner(), new Observer<StickerStatus>() {

            @Override
            public void onChanged(StickerStatus stickerStatus) {

            }
        });



    }

}
