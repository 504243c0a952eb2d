/*
 * Operations on a group of items addressed by list position, by long id or key, and by name,
 * covering selection, removal, group deletion and a cache-status lookup by URL.
 */
package com.fenvaro.music.selector.ui.online;

public interface OnlineGroupHandler {
    CacheStatus queryGroup(String url);
    boolean containsItem(long id);
    boolean isPositionSelected(int pos);
    void removeItem(int pos);
    void deleteGroup(String name);
    void selectItem(int pos);
    void toggleItem(int pos);
    boolean hasGroupName(String name);
    void setDownloaded(long key, boolean enabled);
    long getGroupId();
    String getNameAt(int index);
}
