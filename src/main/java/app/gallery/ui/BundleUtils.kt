/*
 * Copies parcelable lists into and out of a Bundle through new ArrayLists; reading a missing key
 * gives an empty list, never null.
 */
package app.gallery.ui

import android.os.Bundle
import android.os.Parcelable

inline fun <reified T : Parcelable> Bundle.getParcelableArrayListCopy(key: String): ArrayList<T> {
    return ArrayList<T>().apply {
        getParcelableArrayList<T>(key)?.let { list ->
            addAll(list)
        }
    }
}

fun <T : Parcelable> Bundle.putParcelableArrayListCopy(key: String, list: List<T>) {
    putParcelableArrayList(key, ArrayList<T>().apply {
        addAll(list)
    })
}
