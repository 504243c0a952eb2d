/*
 * Keeps ItemHolder objects in a public SparseArray keyed by int position. releaseAll calls release
 * on each stored holder but leaves every entry in place.
 */
package ui.pager;

import android.util.SparseArray;

import ads.holder.ItemHolder;

public abstract class ItemRegistry implements ItemProvider {
    public final SparseArray items = new SparseArray();

    @Override
    public void releaseAll() {
        int count = this.items.size();
        for (int i = 0; i < count; i++) {
            ((ItemHolder) this.items.valueAt(i)).release();
        }
    }

    /**
     * Returns the live array, not a copy, so changes made through it affect getItem and
     * releaseAll.
     */
    public final SparseArray getItems() {
        return this.items;
    }

    @Override
    public ItemHolder getItem(int position) {
        // An unset position returns null instead of throwing.
        return (ItemHolder) this.items.get(position, null);
    }
}
