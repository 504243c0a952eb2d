/*
 * Sets grid span sizes for albums. Items of view type 1 span 12 columns; every other item takes 2
 * columns when spanCount is 2 and 4 otherwise.
 */
package com.fenvaro.photos.gallery.common.lib.ui.album

import album.AlbumAdapter
import androidx.recyclerview.widget.GridLayoutManager

class AlbumSpanSizeLookup(private val adapter: AlbumAdapter, private val spanCount: Int) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return if (adapter.getItemViewType(position) == 1) {
            12
        } else {
            if (spanCount == 2) 2 else 4
        }
    }
}
