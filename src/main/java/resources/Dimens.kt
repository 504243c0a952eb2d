package resources

/** Spacing of the album picker's grid (between cells, above/below rows, at the edges). */
object Dimens {
    @JvmField val horizontal = R.dimen.gallery_picker_album_spacing
    @JvmField val top = R.dimen.gallery_picker_album_spacing_vertical
    @JvmField val bottom = R.dimen.gallery_picker_album_edge
}
