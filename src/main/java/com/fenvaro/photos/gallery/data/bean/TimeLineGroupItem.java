package com.fenvaro.photos.gallery.data.bean;

import java.util.Calendar;

/**
 * The header of one day, month or year of the photos timeline. It is made from the group's first
 * (newest) item, whose date gives the group's keys; TimelineGrouper sets the mode, titles and the
 * count of items that follow it.
 */
public class TimeLineGroupItem extends GroupItem {
    /** groupMode: 0 day, 1 month, 2 year (TimelineGrouper's modes). */
    public static final int MODE_DAY = 0;
    public static final int MODE_MONTH = 1;
    public static final int MODE_YEAR = 2;

    private final MediaItem firstItem;
    private final long timestamp;
    private int groupMode = MODE_DAY;
    private String title;
    private String subtitle;
    private int itemCount;

    public TimeLineGroupItem(MediaItem firstItem) {
        this.firstItem = firstItem;
        this.timestamp = firstItem.getTimestamp();
    }

    public MediaItem getFirstItem() { return firstItem; }
    public long getTimestamp() { return timestamp; }

    public String getDayKey() { return firstItem.getDayKey(); }
    public String getMonthKey() { return firstItem.getMonthKey(); }
    public String getYearKey() { return firstItem.getYearKey(); }

    /** The key of the group in its mode. */
    public String getKey() {
        switch (groupMode) {
            case MODE_DAY: return getDayKey();
            case MODE_MONTH: return getMonthKey();
            default: return getYearKey();
        }
    }

    public int getGroupMode() { return groupMode; }
    public void setGroupMode(int groupMode) { this.groupMode = groupMode; }
    /** The adapters' name for the mode (0 year, 1 month, else day in TimeLineAdapter). */
    public int getGroupType() {
        switch (groupMode) {
            case MODE_YEAR: return 0;
            case MODE_MONTH: return 1;
            default: return 2;
        }
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getDayTitle() { return title; }
    public String getMonthTitle() { return getMonthKey(); }
    public String getYearTitle() { return getYearKey(); }

    public int getItemCount() { return itemCount; }
    public void setItemCount(int itemCount) { this.itemCount = itemCount; }
    public int getChildCount() { return itemCount; }
    /** The number of media in the group (the photos timeline's group check compares against it). */
    public int getMediaCount() { return itemCount; }
    /** The group's key in a timeline type (its first item's key): 0 year, 1 month, else day. */
    public String getGroupKey(int groupMode) { return firstItem.getGroupKey(groupMode); }

    public boolean isToday() { return sameDay(0); }
    public boolean isYesterday() { return sameDay(-1); }

    private boolean sameDay(int offsetDays) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, offsetDays);
        Calendar mine = Calendar.getInstance();
        mine.setTimeInMillis(timestamp);
        return day.get(Calendar.YEAR) == mine.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == mine.get(Calendar.DAY_OF_YEAR);
    }

    /** Orders groups by their key in the current mode (keys sort like dates); 0 for the same group. */
    public int compareTime(TimeLineGroupItem other) {
        return getKey().compareTo(other.getKey());
    }

    /** Same key, mode, count and titles: the row need not be bound again. */
    public boolean hasSameContent(TimeLineGroupItem other) {
        return getKey().equals(other.getKey()) && groupMode == other.groupMode && itemCount == other.itemCount
                && java.util.Objects.equals(title, other.title) && java.util.Objects.equals(subtitle, other.subtitle);
    }

    @Override
    public long getGroupId() {
        // Negative, so a group's row id never equals a media id.
        return -(((long) groupMode << 40) | (getKey().hashCode() & 0xFFFFFFFFL)) - 1;
    }
}
