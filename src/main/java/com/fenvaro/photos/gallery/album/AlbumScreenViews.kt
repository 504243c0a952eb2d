package com.fenvaro.photos.gallery.album

/**
 * The albums screen's first step after setContentView: its views are all looked up where they are
 * wired (the toolbar and the select bar in setupToolbar), so there is nothing to find beforehand.
 */
internal fun LibCameraAlbumActivity.initViews() {}
