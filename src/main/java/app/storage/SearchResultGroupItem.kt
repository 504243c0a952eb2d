/*
 * Describes a search result group with its query, title, counts and media, and builds a copy of
 * the title in which words of the query are shown in a given color.
 */
package app.storage

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

data class SearchResultGroupItem(
    var searchText: String = "",
    var title: String? = null,
    var count  : Int = 0,
    var imageCount  : Int = 0,
    var videoCount  : Int = 0,
    val mediaList: MutableList<Any> = mutableListOf<Any>(),
    var type: Int = TYPE_GROUP_HEADER
) {
    companion object {
        const val TYPE_GROUP_HEADER = 0
    }

    fun buildHighlightedTitle(color: Int): SpannableString {
        val query = searchText
        val mainTitle = title
        // If the title or the query is blank, nothing is highlighted and a null title falls back
        // to the query text, so title null with query "cat" gives plain "cat".
        return if (mainTitle.isNullOrBlank() || query.isBlank()) {
            SpannableString(mainTitle ?: query)
        } else {
            val spannableString = SpannableString(mainTitle)
            // Tách query theo các dấu phân cách phổ biến
            val keywords = query.split(' ', '-', '.', ',').filter { it.isNotBlank() }
            val ignoreCase = true

            // Only the first occurrence of each keyword is highlighted
            keywords.forEach { keyword ->
                val index =
                    mainTitle.indexOf(keyword, ignoreCase = ignoreCase)
                // Matching ignores case, so the keyword "BEACH" in the title "Beach trip" colors
                // characters 0 to 5.
                if (index != -1) {
                    spannableString.setSpan(
                        ForegroundColorSpan(color),
                        index,
                        index + keyword.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            spannableString
        }
    }
}
