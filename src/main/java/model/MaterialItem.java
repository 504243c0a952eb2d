package model;

/**
 * A library item made of up to three files (front, middle, back), fetched by the multiple-file download work.
 */
public class MaterialItem extends BaseItem {
    /** Server path of the first file (empty: none). */
    private String firstSourceName;
    /** Name the first file is saved under. */
    private String firstFileName;
    /** Where the first file lies once downloaded. */
    private String firstPath;
    /** Server path of the second file (empty: none). */
    private String secondSourceName;
    /** Name the second file is saved under. */
    private String secondFileName;
    /** Where the second file lies once downloaded. */
    private String secondPath;
    /** Server path of the third file (empty: none). */
    private String thirdSourceName;
    /** Name the third file is saved under. */
    private String thirdFileName;
    /** Where the third file lies once downloaded. */
    private String thirdPath;

    public String getFirstSourceName() {
        return firstSourceName;
    }

    public void setFirstSourceName(String firstSourceName) {
        this.firstSourceName = firstSourceName;
    }

    public String getFirstFileName() {
        return firstFileName;
    }

    public void setFirstFileName(String firstFileName) {
        this.firstFileName = firstFileName;
    }

    public String getFirstPath() {
        return firstPath;
    }

    public void setFirstPath(String firstPath) {
        this.firstPath = firstPath;
    }

    public String getSecondSourceName() {
        return secondSourceName;
    }

    public void setSecondSourceName(String secondSourceName) {
        this.secondSourceName = secondSourceName;
    }

    public String getSecondFileName() {
        return secondFileName;
    }

    public void setSecondFileName(String secondFileName) {
        this.secondFileName = secondFileName;
    }

    public String getSecondPath() {
        return secondPath;
    }

    public void setSecondPath(String secondPath) {
        this.secondPath = secondPath;
    }

    public String getThirdSourceName() {
        return thirdSourceName;
    }

    public void setThirdSourceName(String thirdSourceName) {
        this.thirdSourceName = thirdSourceName;
    }

    public String getThirdFileName() {
        return thirdFileName;
    }

    public void setThirdFileName(String thirdFileName) {
        this.thirdFileName = thirdFileName;
    }

    public String getThirdPath() {
        return thirdPath;
    }

    public void setThirdPath(String thirdPath) {
        this.thirdPath = thirdPath;
    }

    // ---- as a stencil of the cutout composer (type "cutout_stencil"): the front file is the cover
    // drawn over the cutout, the middle file the list thumbnail, the back file the background ----

    /** Listed under the composer's hot stencils. */
    private boolean hot;
    /** The cutout is fitted into the canvas (else placed at positionX/positionY). */
    private boolean defaultPosition = true;
    /** Where the cutout's centre goes, as fractions of the canvas. */
    private float positionX;
    private float positionY;
    /** The preset stroke (outline) the stencil gives the cutout, and its colour (#RRGGBB, or empty). */
    private int strokeIndex;
    private String strokeColor;
    /** The stencil's size; the canvas takes its aspect ratio. */
    private int width;
    private int height;

    public String getCutoutCoverLocalPath() {
        return getFirstPath();
    }

    public void setCutoutCoverLocalPath(String path) {
        setFirstPath(path);
    }

    public String getCutoutThumbLocalPath() {
        return getSecondPath();
    }

    public void setCutoutThumbLocalPath(String path) {
        setSecondPath(path);
    }

    public String getCutoutBackgroundLocalPath() {
        return getThirdPath();
    }

    public void setCutoutBackgroundLocalPath(String path) {
        setThirdPath(path);
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isDefaultPosition() {
        return defaultPosition;
    }

    public void setDefaultPosition(boolean defaultPosition) {
        this.defaultPosition = defaultPosition;
    }

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public int getStrokeIndex() {
        return strokeIndex;
    }

    public void setStrokeIndex(int strokeIndex) {
        this.strokeIndex = strokeIndex;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The composer's download state: 1 not downloaded yet, 2 downloaded (the item's status). */
    public int getState() {
        return getStatus();
    }
}
