package model;

/**
 * A background of the free-background shop.
 */
public class BackgroundItem extends BaseItem {
    private long fileSize;

    public BackgroundItem() {
    }

    /** An entry of the background panels' row that is no library item (the free background). */
    public BackgroundItem(long id, String name, String path) {
        setId(id);
        setName(name);
        setLocalPath(path);
    }

    /** The background's picture on the device (the panels' name for the local path). */
    public String getPath() {
        return getLocalPath();
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /** The panels' name for the download state. */
    public void setState(int state) {
        setDownloadState(state);
    }
}
