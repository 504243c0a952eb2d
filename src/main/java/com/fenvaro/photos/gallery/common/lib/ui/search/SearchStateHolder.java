package com.fenvaro.photos.gallery.common.lib.ui.search;

import androidx.lifecycle.C_2;

public final class SearchStateHolder {
    public static final SearchStateHolder INSTANCE = new SearchStateHolder();

    /**
     * Not final, so reassigning it changes the state that every caller sees, INSTANCE included.
     */
    public static C_2 searchState = new C_2();

    public final C_2 getSearchState() {
        return searchState;
    }
}
