/*
 * Builds ViewPager pages from a list of CategoryItem, one page per entry, titled and tagged with
 * the category name. Page 0 is a ColorBackgroundFragment built from the stored mode and colors,
 * and every later page is a StickerGridFragment. setDefaults only stores values, which are read
 * when page 0's fragment is created.
 */
package app.adapters;

import android.graphics.Color;

import app.shop.ColorBackgroundFragment;
import app.shop.StickerGridFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import model.CategoryItem;

import java.util.List;

/**
 * Pager adapter for the categories: the first page is the color background,
 * the others are sticker grids.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public List items;
    public String defaultMode = "DEFAULT";
    public int defaultColor = Color.BLACK;
    public int accentColor = Color.WHITE;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate sticker grids on notifyDataSetChanged.
        // The color page keeps the default answer and is left in place.
        if (object instanceof StickerGridFragment) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items != null ? ((CategoryItem) items.get(position)).getName(): super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions and a null list give a null fragment.
        if(items == null || (position < 0) || (position >= items.size())) {
            return null;
        }

        String tag = ((CategoryItem) items.get(position)).getName();
        if (position == 0) {
            return ColorBackgroundFragment.newInstance(tag, defaultMode, defaultColor, accentColor);
        } else {
            return StickerGridFragment.newInstance(tag);
        }
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to tag and look up fragments it has already created,
        // so tying it to the category id keeps each fragment attached to its category.
        return items != null ? ((CategoryItem) items.get(position)).getId(): super.getItemId(position);
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setDefaults(String mode, int color, int tintColor) {
        defaultMode = mode;
        defaultColor = color;
        accentColor = tintColor;
    }
}
