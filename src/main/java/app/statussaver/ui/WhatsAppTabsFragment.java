/*
 * Hosts a ViewPager whose pager adapter holds a single page: a StatusPicturesFragment titled with
 * the images string and given the shared status list as its "list" argument. TabPagerAdapter keeps
 * fragments and titles in two parallel lists filled by addFragment, so index i in both describes
 * page i. If setup throws, the error is printed and the root view is returned with the pager left
 * without pages.
 */
package app.statussaver.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.SelectionScreen;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppTabsFragment extends Fragment
{


    private final String tag = "WhatsappTAG";
    private ViewPager pager;



    boolean loaded = false;



    /**
     * Pages are served by position from the parallel lists; the page count is the fragment count,
     * one here.
     */
    class TabPagerAdapter extends FragmentPagerAdapter
    {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position)
        {
            // FragmentPagerAdapter calls this only when it holds no fragment for the position, and
            // gets back the prebuilt instance.
            return this.fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title)
        {
            // Fragment and title are added together, keeping the two lists the same length for
            // getPageTitle.
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }




    public WhatsAppTabsFragment() {}

    private void setupPager(final ViewPager viewPager)
    {
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());

        StatusPicturesFragment picturesFragment = new StatusPicturesFragment();

        Bundle bundle = new Bundle();
        // The list is passed under the key "list" in the page's arguments.
        bundle.putParcelableArrayList("list",SelectionScreen.statusList);
        picturesFragment.setArguments(bundle);

        adapter.addFragment(picturesFragment, getString(R.string.images));


        viewPager.setAdapter(adapter);
        // Opens on the first and only page.
        viewPager.setCurrentItem(0);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_whatsapp_, container, false);
        pager = root.findViewById(R.id.viewPager);
        // ViewPager raises values below 1 to 1, so one page on each side is still kept.
        pager.setOffscreenPageLimit(0);
        try {
            setupPager(pager);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return root;
    }



}
