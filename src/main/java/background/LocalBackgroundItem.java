package background;

/**
 * A background of the local background strip (app.adapter2.LocalBackgroundAdapter): its thumbnail's
 * address (relative to the library's image server), the picture on the device shown while offline,
 * the download type (1 still to be downloaded; 0 and 2 on the device) and the download's state
 * (1 while downloading) and progress in percent.
 */
public class LocalBackgroundItem {
    private String thumbnailPath;
    private Object localImage;
    private int downloadType;
    private int downloadState;
    private int progress;

    public LocalBackgroundItem(String thumbnailPath, Object localImage, int downloadType) {
        this.thumbnailPath = thumbnailPath;
        this.localImage = localImage;
        this.downloadType = downloadType;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /** The picture on the device: a file path or a drawable resource. */
    public Object getLocalImage() {
        return localImage;
    }

    public int getDownloadType() {
        return downloadType;
    }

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
}
