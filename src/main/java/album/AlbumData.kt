/*
 * Mutable holder pairing an album list with a size and an index.
 */
package album

data class AlbumData(
    var canSelectSize: Int = 0,
    val albumList: MutableList<*>,
    var moreAlbumIndex: Int = 0
)
