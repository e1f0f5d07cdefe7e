/*
 * Keeps the pager's fragments and their tab titles in two lists that share an index, filled by
 * addFragment before the adapter is used. instantiateItem writes back any fragment the
 * FragmentManager restores, so updateRecyclerView reaches the fragments actually on screen.
 * updateRecyclerView casts each one to RecyclerViewFragment, so only that type may be added.
 */
package cyrator.apphomeremediesforhairgrowth;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * After recreation the FragmentManager hands back its restored fragments: keep those, as they
     * are the ones the pager shows.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The slot for this position must already exist from addFragment, since set does not grow
        // the list.
        fragments.set(position, fragment);
        return fragment;
    }

    public void updateRecyclerView() {
        for (Fragment fragment : fragments) {
            ((RecyclerViewFragment) fragment).update();
        }
    }
}
