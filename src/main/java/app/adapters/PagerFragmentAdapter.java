/*
 * Serves a fixed list of page fragments to a ViewPager and passes selection changes on to the
 * first two pages. applyFirstTabSelection expects a FirstTabFragment at index 0 and
 * applySecondTabSelection expects a SecondTabFragment at index 1; any other arrangement fails the
 * cast.
 */
package app.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.shop.FirstTabFragment;
import app.shop.SecondTabFragment;

import collage.PicOption;

import java.util.List;

public class PagerFragmentAdapter extends FragmentPagerAdapter {

    public List items;


    public PagerFragmentAdapter(FragmentManager fm, int behavior, List items) {
        super(fm, behavior);
        this.items = items;
    }


    /**
     * Skipping the superclass call means pages are not detached when they leave the offscreen
     * range, so their views and state stay alive.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Intentionally does nothing.
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (items.isEmpty()) {
            return null;
        }

        return (Fragment) items.get(position);
    }

    public void applyFirstTabSelection(String style, int padding, PicOption.PicLayout layout) {
        FirstTabFragment fragment = (FirstTabFragment) items.get(0);
        // The hot layout loads favorites; any other layout loads a group with the given style and
        // padding.
        if (layout == PicOption.PicLayout.hot) {
            fragment.loadFavorites();
        } else {
            fragment.loadGroup(style, padding);
        }
    }

    public void applySecondTabSelection(String style, int padding) {
        SecondTabFragment fragment = (SecondTabFragment) items.get(1);
        fragment.loadGroup(style, padding, true);
    }

}
