package model;

/**
 * A mosaic texture (bundled or downloaded).
 */
public class MediaItem2 extends BaseItem {
    /** A bundled effect's strength; 0 for a texture drawn from its file. */
    private int intensity;

    public MediaItem2() {
    }

    /** A texture with its row id (-1 for a bundled one), name and file on the device. */
    public MediaItem2(long id, String name, String localPath) {
        setId(id);
        setName(name);
        setLocalPath(localPath);
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    /** The mosaic panel's name for the download status: 1 when the file has to be fetched. */
    public int getDownloadFlag() {
        return getDownloadStatus();
    }

    public void setDownloadFlag(int flag) {
        setDownloadStatus(flag);
    }
}
