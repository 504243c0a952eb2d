/*
 * Keeps one process-wide MutableLiveData in a static field; the instance getter returns that same
 * object, so every caller observes and posts to shared state.
 */
package com.fenvaro.photos.gallery.common.lib.ui.search;

import androidx.lifecycle.MutableLiveData;

public final class SearchStateHolder {
    public static final SearchStateHolder INSTANCE = new SearchStateHolder();

    /**
     * Static and not final, so it can be reassigned; getSearchState reads whatever the field holds
     * at call time.
     */
    public static MutableLiveData searchState = new MutableLiveData();

    public final MutableLiveData getSearchState() {
        return searchState;
    }
}
