package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.videotoolui.R

/** One output-scale option of the quality panel (layout item_scale). */
class ItemScaleBinding private constructor(val root: View) {
    val optionView: AppCompatTextView = root.findViewById(R.id.optionView)

    /** Nothing is bound lazily here. */
    fun executePendingBindings() {}

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemScaleBinding =
            ItemScaleBinding(inflater.inflate(R.layout.item_scale, parent, attachToParent))
    }
}
