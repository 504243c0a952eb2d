package model;

import java.io.File;

/**
 * One file of a multi-file download (a cutout stencil's three layers): where it goes, its name on
 * the asset server and which of the item's paths (0 first, 1 second, 2 third) it fills.
 */
public class DownloadTask {
    private final File file;
    private final String sourceName;
    private final int index;

    public DownloadTask(File file, String sourceName, int index) {
        this.file = file;
        this.sourceName = sourceName;
        this.index = index;
    }

    public File getFile() {
        return file;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getIndex() {
        return index;
    }
}
