package converter

import android.net.Uri

/** Room type converter: a Uri is stored as its string form. */
class UriConverter {
    fun uriToString(uri: Uri?): String? = uri?.toString()

    fun stringToUri(value: String?): Uri? = value?.let { Uri.parse(it) }
}
