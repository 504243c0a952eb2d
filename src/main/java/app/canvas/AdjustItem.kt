package app.canvas

/**
 * The adjust panel's items (written for the panel; the first commit names this enum but does not
 * hold it): each shows its value on the panel's scale min..max, starting at default. The panel
 * maps the scale onto the engine's range of the item's AdjustType (AdjustItemMap.toAdjustType), so
 * each default sits where the engine type's own default does (the middle for the two-sided ones).
 */
enum class AdjustItem(val min: Int, val max: Int, val default: Int) {
    ADJUST_ITEM_LIGHTNESS(-100, 100, 0),
    ADJUST_ITEM_CONTRAST(-100, 100, 0),
    ADJUST_ITEM_SATURATION(-100, 100, 0),
    ADJUST_ITEM_EXPOSURE(-100, 100, 0),
    ADJUST_ITEM_SHARPNESS(0, 100, 0),
    ADJUST_ITEM_HUE(-100, 100, 0),
    ADJUST_ITEM_TEMP(-100, 100, 0),
    ADJUST_ITEM_SHADOWS(0, 100, 0),
    ADJUST_ITEM_VIVIDNESS(-100, 100, 0),
    ADJUST_ITEM_BW(-100, 100, 0),
    ADJUST_ITEM_BLURRY(0, 100, 0),
    ADJUST_ITEM_FILM_GRAIN(0, 100, 0),
}
