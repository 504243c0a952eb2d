/*
 * Data holder pairing an id with image and video sizes, a total size, media list and display size
 * string.
 */
package app.storage

import java.util.ArrayList

data class CleanItem(
    val mId: Int,
    var imageSize: Int = 0,
    var videoSize: Int = 0,
    var totalFileSize : Long = 0L,
    val mediaList: ArrayList<Any> = arrayListOf<Any>(),
    var fileSizeStr : String ="",
    var unit: String = "MB"
) {
    companion object
}
