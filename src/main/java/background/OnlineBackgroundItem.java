package background;

import model.BackgroundItem;

/**
 * A background of the free-background shop as its grid shows it: the library's item, its
 * picture's address (thumbnail and full image, relative to the library's image server), whether
 * it still has to be downloaded (download type 1) and the download's state and progress.
 */
public class OnlineBackgroundItem {
    private final BackgroundItem item;
    private int downloadType;
    private int downloadState;
    private int progress;

    public OnlineBackgroundItem(BackgroundItem item) {
        this.item = item;
        boolean local = item.getLocalPath() != null && new java.io.File(item.getLocalPath()).exists();
        this.downloadType = local ? 0 : 1;
        this.downloadState = local ? 2 : item.getDownloadState();
        this.progress = local ? 100 : item.getProgress();
    }

    /** The library's item (what a download fetches and a pick hands back). */
    public BackgroundItem getItem() {
        return item;
    }

    /** 1 while the background is not on the device yet, else 0. */
    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    /** 0 not downloaded, 1 downloading, 2 downloaded. */
    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getThumbnailPath() {
        return item.getThumbPath();
    }

    public String getImagePath() {
        return item.getDownloadPath();
    }

    /** The downloaded picture, or null. */
    public String getLocalPath() {
        return downloadType == 0 ? item.getLocalPath() : null;
    }
}
