package state;

/** How a curves or filter panel was left: the channel (curves) or entry (filters) shown, and its strength. */
public class CurveSettings {
    private int selected;
    private float intensity;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    // How the second art filter panel (ArtFilterFragment2) was left: the filter, group and item, and its settings.
    private editor.FilterTypes.FilterId filterType;
    private int groupIndex;
    private int itemIndex = -1;
    private app.filter.FilterParams filterParams;

    public editor.FilterTypes.FilterId getFilterType() { return filterType; }
    public void setFilterType(editor.FilterTypes.FilterId filterType) { this.filterType = filterType; }
    public int getGroupIndex() { return groupIndex; }
    public void setGroupIndex(int groupIndex) { this.groupIndex = groupIndex; }
    /** The item's position in its group's list (0 is the "original" entry), -1 for none. */
    public int getItemIndex() { return itemIndex; }
    public void setItemIndex(int itemIndex) { this.itemIndex = itemIndex; }
    public app.filter.FilterParams getFilterParams() { return filterParams; }
    public void setFilterParams(app.filter.FilterParams filterParams) { this.filterParams = filterParams; }
}
