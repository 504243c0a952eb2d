package model;

/**
 * A splicing cover/background of the shop. Its picture is at path: under the shop's asset server
 * for a downloadable or online cover (type 1 or 2), or a file/asset path as is for a bundled one
 * (type 0). A premium cover carries the VIP badge.
 */
public class BackgroundItem2 extends BaseItem {
    private String path;
    private boolean premium;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    /** The layout a splicing cover was paired with in the layouts panel (LayoutsFragment). */
    private String layoutId;

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    /** A shop cover (type 1) is of type 2 once its file is downloaded: listed without a download button, and in the layouts panel. */
    @Override
    public int getType() {
        return super.getType() == 1 && isDownloaded() ? 2 : super.getType();
    }

    /** The cover's type (0 bundled, 1 to download, 2 downloaded), under the name the layouts panel reads. */
    public int getKind() {
        return getType();
    }
}
