package model;

import java.util.List;

/**
 * A group of the second art filter panel (ArtFilterFragment2): an art filter category
 * (ArtCategory) that also keeps the LUT ids of its items.
 */
public class ArtGroup extends ArtCategory {
    private int[] lutIds = new int[0];

    @Override
    @SuppressWarnings("unchecked")
    public List<ArtItem> getItems() {
        return (List<ArtItem>) super.getItems();
    }

    /** The LUT drawable ids of the items, without the "original" entry. */
    public int[] getLutIds() { return lutIds; }
    public void setLutIds(int[] lutIds) { this.lutIds = lutIds == null ? new int[0] : lutIds; }
}
