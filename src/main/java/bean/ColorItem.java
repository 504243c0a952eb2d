package bean;

import java.util.List;

/**
 * The collage background panel's record of one background group (CategoryBackgroundFragment):
 * the group's name, its backgrounds, and which of them is selected (-1: none).
 */
public class ColorItem {
    private String category;
    private int categoryPosition;
    private List thumbnails;
    private int selectedIndex = -1;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCategoryPosition() {
        return categoryPosition;
    }

    public void setCategoryPosition(int categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    public List getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List thumbnails) {
        this.thumbnails = thumbnails;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
