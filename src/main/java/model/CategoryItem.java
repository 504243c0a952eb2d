package model;

/**
 * A group of the shop (a sticker pack, background set, ...): its key (groupName), names, and the
 * thumbnail/icon paths under the shop's asset server; sourceType tells bundled from downloaded.
 */
public class CategoryItem {
    private long id;
    private String groupName;
    private String name;
    private String title;
    private String thumbPath;
    private String iconPath;
    private String iconUrl;
    private int sourceType;

    public CategoryItem() {
    }

    /** A group made in code (the sticker panel's "custom" entry): its id, name and group key. */
    public CategoryItem(long id, String name, String groupName) {
        this.id = id;
        this.name = name;
        this.groupName = groupName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }


    // A category shown from bundled resources (app.adapter2.CategoryFxAdapter): its icon and
    // colour resources.
    private int iconRes;
    private int colorRes;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }
}
