package com.fenvaro.photos.gallery.data.bean;

import java.util.ArrayList;
import java.util.List;

/** Media of one day, month or year of the photos timeline; key is e.g. "2024-05-17". */
public class TimeLineGroup {
    private final String key;
    private final long time;
    private final List<MediaItem> items = new ArrayList<>();

    public TimeLineGroup(String key, long time) {
        this.key = key;
        this.time = time;
    }

    public String getKey() { return key; }
    public String getGroupKey() { return key; }
    public long getTime() { return time; }
    public List<MediaItem> getItems() { return items; }
    public int getCount() { return items.size(); }
}
