/*
 * Contract for a source of ItemHolder objects by position, with context attachment and bulk
 * release.
 */
package ui.pager;

import android.content.Context;

import java.util.List;

import ads.holder.ItemHolder;

public interface ItemProvider {
    void attach(Context context);

    int getCount();

    ItemHolder getItem(int position);

    List getItemList();

    void releaseAll();
}
