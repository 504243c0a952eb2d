package com.fenvaro.photos.gallery.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of media by time or place: type 0 a place (city), 1 a date. title is the city or date,
 * mediaList holds the items, the first of which is the cover.
 */
public class TimeLocationItem {
    public static final int TYPE_PLACE = 0;
    public static final int TYPE_TIME = 1;

    private int type;
    private String title;
    private String subtitlePrimary;
    private String subtitleSecondary;
    private final List<MediaItem> mediaList = new ArrayList<>();

    public TimeLocationItem() {
    }

    public TimeLocationItem(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubtitlePrimary() { return subtitlePrimary; }
    public void setSubtitlePrimary(String s) { this.subtitlePrimary = s; }
    public String getSubtitleSecondary() { return subtitleSecondary; }
    public void setSubtitleSecondary(String s) { this.subtitleSecondary = s; }
    public List<MediaItem> getMediaList() { return mediaList; }
    public int getCount() { return mediaList.size(); }
    public MediaItem getCoverItem() { return mediaList.isEmpty() ? null : mediaList.get(0); }
}
