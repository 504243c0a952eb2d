package host

import media.DetailActivityProvider

/**
 * A gallery home activity as its grids ask it (DetailActivityProvider): which activity shows a
 * tapped item, and whether the home picks media.
 */
interface ActivityHost : DetailActivityProvider {
    fun detailActivityClass(): Class<*>
    fun isPickerMode(): Boolean

    override fun getDetailActivityClass(): Class<*> = detailActivityClass()
    override fun isPickMode(): Boolean = isPickerMode()
}
