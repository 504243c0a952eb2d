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
}
