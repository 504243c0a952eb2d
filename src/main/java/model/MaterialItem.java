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
}
