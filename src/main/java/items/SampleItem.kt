package items

/** A demo media file offered in the picker when the user has little media (an asset path). */
data class SampleItem(val path: String, val mimeType: String = "image/jpeg")
