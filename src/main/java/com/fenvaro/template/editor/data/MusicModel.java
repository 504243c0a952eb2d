/*
 * An online music track of the template editor, as the music config JSON lists it (fileUrl,
 * fileMd5, iconUrl, title), with its download state: 0 not downloaded, 1 downloading (progress in
 * percent), 2 downloaded, 3 failed.
 */
package com.fenvaro.template.editor.data;

public class MusicModel {
    private String fileUrl = "";
    private String fileMd5 = "";
    private String iconUrl = "";
    private String title = "";
    private int downloadState = 0;
    private int downloadProgress = 0;

    public String getFileUrl() { return fileUrl; }
    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
    public String getFileMd5() { return fileMd5; }
    public void setFileMd5(String fileMd5) { this.fileMd5 = fileMd5; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getDownloadState() { return downloadState; }
    public void setDownloadState(int downloadState) { this.downloadState = downloadState; }
    public int getDownloadProgress() { return downloadProgress; }
    public void setDownloadProgress(int downloadProgress) { this.downloadProgress = downloadProgress; }
}
