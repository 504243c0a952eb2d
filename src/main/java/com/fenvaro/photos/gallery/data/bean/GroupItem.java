package com.fenvaro.photos.gallery.data.bean;

/** A list cell that stands for a group of media (a day, month or year of the timeline). */
public abstract class GroupItem implements GalleryItem {
    /** Stable id of the group, distinct from media ids (the adapters use it as the row id). */
    public abstract long getGroupId();

    @Override
    public long getItemId() { return getGroupId(); }
}
