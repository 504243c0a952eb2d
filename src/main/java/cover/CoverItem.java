package cover;

/** A cover of the simple cover strip (app.adapter2.SimpleCoverAdapter): the picture it shows. */
public class CoverItem {
    private String coverPath;

    public CoverItem(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
