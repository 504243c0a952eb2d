package model;

import java.util.ArrayList;
import java.util.List;

/** A category of the art filter panel: its name and icon, its colour resource and its items. */
public class ArtCategory {
    private int nameRes;
    private int iconRes;
    private int color;
    private List<ArtItem> items = new ArrayList<>();
    private int[] itemIds = new int[0];

    public int getNameRes() { return nameRes; }
    public void setNameRes(int nameRes) { this.nameRes = nameRes; }

    public int getIconRes() { return iconRes; }
    public void setIconRes(int iconRes) { this.iconRes = iconRes; }

    /** A colour resource id. */
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public List getItems() { return items; }
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setItems(List items) { this.items = items == null ? new ArrayList<>() : items; }

    /** The catalog's icon ids of the items (without the "original" entry). */
    public int[] getItemIds() { return itemIds; }
    public void setItemIds(int[] itemIds) { this.itemIds = itemIds == null ? new int[0] : itemIds; }
}
