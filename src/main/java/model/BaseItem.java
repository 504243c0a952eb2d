package model;

/**
 * An item of the library (sticker, background, font, mosaic, ...) that the shop lists and the download work fetches: its
 * group, where its file lies on the asset server and on the device, and the download state.
 */
public class BaseItem {
    /** Row id in the library database (0 until saved). */
    private long id;
    /** Display name. */
    private String name;
    /** Key of the shop group (CategoryItem.groupName) the item belongs to. */
    private String groupName;
    /** What the item shows (bundled, downloadable, ...), as the shop lists give it. */
    private int type;
    /** Bundled (0) or from the shop (1). */
    private int sourceType;
    /** One-based place in its group. */
    private int position;
    /** Place in its list. */
    private int index;
    /** Shown first in its group. */
    private boolean top;
    /** Thumbnail path under the shop's asset server. */
    private String thumbPath;
    /** Preview image path under the shop's asset server. */
    private String urlPath;
    /** Path of the file under the shop's asset server. */
    private String remotePath;
    /** Download path: the key the download work looks the item up by. */
    private String downloadPath;
    /** Full URL of the file, when the list gives one. */
    private String downloadUrl;
    /** Folder (per kind) that the downloaded file goes into. */
    private String downloadType;
    /** Optional sub-folder under downloadType. */
    private String subType;
    /** Name of the downloaded file; the last part of downloadPath when not set. */
    private String fileName;
    /** WorkManager tag of the item's download work. */
    private String downloadTag;
    /** Where the downloaded file lies. */
    private String localPath;
    /** The file is on the device. */
    private boolean downloaded;
    /** 1 when the file has to be fetched (again). */
    private int needDownload;
    /** 0/1 not downloaded, 2 downloaded (the download work's states). */
    private int downloadState;
    /** The list's download status (1 = needs downloading). */
    private int downloadStatus;
    /** State of the running download work, as the list shows it. */
    private int workState;
    /** 0 idle, 2 done (the download work's states). */
    private int status;
    /** Download progress, 0..100. */
    private int progress;
    /** Download progress shown on the cell, 0..100. */
    private int downloadProgress;
    /** Drawable of a bundled item (0 for downloaded ones). */
    private int resId;
    /** Drawable of a bundled preview (0 when the preview is downloaded). */
    private int imageSource;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDownloadTag() {
        return downloadTag;
    }

    public void setDownloadTag(String downloadTag) {
        this.downloadTag = downloadTag;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getNeedDownload() {
        return needDownload;
    }

    public void setNeedDownload(int needDownload) {
        this.needDownload = needDownload;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getWorkState() {
        return workState;
    }

    public void setWorkState(int workState) {
        this.workState = workState;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getImageSource() {
        return imageSource;
    }

    public void setImageSource(int imageSource) {
        this.imageSource = imageSource;
    }

    /** The stored file name, else the last part of the download path. */
    public String getFileName() {
        if (fileName != null && !fileName.isEmpty()) {
            return fileName;
        }
        if (downloadPath == null) {
            return null;
        }
        int slash = downloadPath.lastIndexOf('/');
        return slash >= 0 ? downloadPath.substring(slash + 1) : downloadPath;
    }
}
