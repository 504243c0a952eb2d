/*
 * Tells whether a MIME type names a picture format in a fixed set, ignoring letter case.
 */
package app.utils

/** Which picture formats carry EXIF data that ExifInterface can read. */
object MimeTypeChecker {
    private val EXIF_TYPES = setOf(
        "image/jpeg", "image/jpg", "image/png", "image/webp", "image/heic", "image/heif",
        "image/x-adobe-dng", "image/x-canon-cr2", "image/x-nikon-nef", "image/x-sony-arw",
        "image/x-fuji-raf", "image/x-olympus-orf", "image/x-panasonic-rw2", "image/x-pentax-pef",
        "image/x-samsung-srw", "image/avif",
    )

    /**
     * Null gives false; the type is lowercased first, so IMAGE/JPEG matches.
     */
    @JvmStatic
    fun isExifSupported(mimeType: String?): Boolean = mimeType != null && mimeType.lowercase() in EXIF_TYPES
}
