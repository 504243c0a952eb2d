package poster;

/**
 * A poster of the poster cover strip (app.adapter2.PosterCoverAdapter): type 0 and 2 posters show
 * their cover on the device, others show the remote cover (relative to the photo library's server)
 * while the device is online.
 */
public class PosterItem {
    private int type;
    private String coverPath;
    private String remotePath;

    public PosterItem(int type, String coverPath, String remotePath) {
        this.type = type;
        this.coverPath = coverPath;
        this.remotePath = remotePath;
    }

    public int getType() {
        return type;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getRemotePath() {
        return remotePath;
    }
}
