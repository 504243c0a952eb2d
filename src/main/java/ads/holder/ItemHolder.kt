package ads.holder

/**
 * One entry of an [ui.pager.ItemProvider]; release frees what it holds.
 */
interface ItemHolder {
    fun release()
}
