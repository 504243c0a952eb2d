package app.canvas

/**
 * A frame of a PAG material for Glide (written for the thumbnails: app.glide.thumb's PAG loader
 * takes it): the material's file path and the frame time in microseconds.
 */
data class PagThumbnailModel(val path: String, val time: Long) {
    /** The frame time under the name the PAG fetcher reads (microseconds). */
    val progress: Long get() = time
}
