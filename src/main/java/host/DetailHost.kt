package host

/**
 * A gallery screen that opens the detail viewer: whether it shows ads, and which activity shows a
 * tapped item.
 */
interface DetailHost {
    val isAdEnabled: Boolean

    val detailActivityClass: Class<*>
}
