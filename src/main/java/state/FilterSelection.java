/*
 * Holds the art filter panel's last pick as plain mutable fields so the panel can restore it;
 * nothing is checked or derived, and each setter stores its argument as given.
 */
package state;

import app.filter.FilterParams;
import editor.FilterTypes;

/** Which filter the art filter panel picked last: category and icon position and the filter's settings. */
public class FilterSelection {
    private FilterTypes.FilterId filterId = FilterTypes.FilterId.ORIGINAL;
    private int categoryIndex;
    /**
     * -1 until setIconIndex is called; with categoryIndex at 0 and filterId at ORIGINAL, a fresh
     * selection names the original filter with no icon position.
     */
    private int iconIndex = -1;
    private FilterParams filterParams;

    public FilterTypes.FilterId getFilterId() { return filterId; }
    public void setFilterId(FilterTypes.FilterId filterId) { this.filterId = filterId; }

    public int getCategoryIndex() { return categoryIndex; }
    public void setCategoryIndex(int categoryIndex) { this.categoryIndex = categoryIndex; }

    public int getIconIndex() { return iconIndex; }
    public void setIconIndex(int iconIndex) { this.iconIndex = iconIndex; }

    public FilterParams getFilterParams() { return filterParams; }
    public void setFilterParams(FilterParams filterParams) { this.filterParams = filterParams; }
}
