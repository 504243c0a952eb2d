/*
 * Declares the picker's media data access. loadAlbums and setAlbumSelected are suspend-style calls
 * that resume with Unit, while the observe methods return raw Flows, so their element types are
 * not fixed here.
 */
package com.fenvaro.video.editor.res.picker.dataproxy;

import com.fenvaro.photos.gallery.data.bean.AlbumItem;

import kotlinx.coroutines.flow.Flow;

public interface ResPickerDataProxy {

    Object loadAlbums(kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);

    Flow observeAlbums();

    Flow observeItems();

    Flow observeCount();

    Flow observeSelected();

    Flow observeVideos();

    Flow observePhotos();

    Object setAlbumSelected(AlbumItem item, boolean selected, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);

}
