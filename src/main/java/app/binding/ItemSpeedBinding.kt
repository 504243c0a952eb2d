package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.videotoolui.R

/** One speed preset of the speed panel (layout item_speed). */
class ItemSpeedBinding private constructor(val root: View) {
    val speedText: AppCompatTextView = root.findViewById(R.id.speedText)

    /** The fps strip's name for the row (app.media.adapter2.SpeedOptionAdapter). */
    val optionView: AppCompatTextView get() = speedText

    fun executePendingBindings() {}

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemSpeedBinding =
            ItemSpeedBinding(inflater.inflate(R.layout.item_speed, parent, attachToParent))
    }
}
