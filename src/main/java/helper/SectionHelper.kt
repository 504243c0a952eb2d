package helper

/**
 * Cuts a list for paged loading: with a step length the first page holds that many rows of
 * spanCount cells (the rest follows in later pages); 0 keeps the whole list.
 */
object SectionHelper {
    @JvmStatic
    fun split(list: List<Any>, stepLength: Int, spanCount: Int): List<Any> {
        if (stepLength <= 0 || spanCount <= 0) return list
        val first = stepLength * spanCount
        return if (list.size <= first) list else list.subList(0, first)
    }
}
