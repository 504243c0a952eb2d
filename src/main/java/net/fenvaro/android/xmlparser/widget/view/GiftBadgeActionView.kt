package net.fenvaro.android.xmlparser.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The toolbar's gift entry (its menu item's action view): an icon tinted to the theme. */
class GiftBadgeActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    fun setGiftColor(color: Int) {
        setColorFilter(color)
    }

    /** Redraws the badge (the promoted items changed). */
    fun refresh() {
        invalidate()
    }
}
