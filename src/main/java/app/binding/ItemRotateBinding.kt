/*
 * Inflates item_rotate and keeps its icon view; assigning clickListener also sets it on the root,
 * so a tap anywhere on the row reaches it.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.fenvaro.videotoolui.R

/** One rotate/flip action of the transform panel (layout item_rotate); the whole row is clickable. */
class ItemRotateBinding private constructor(val root: View) {
    val actionIcon: AppCompatImageView = root.findViewById(R.id.actionIcon)

    var clickListener: View.OnClickListener? = null
        set(value) {
            // Keeping the field lets the getter return what the root holds; assigning null clears
            // the root's listener too.
            field = value
            root.setOnClickListener(value)
        }

    fun executePendingBindings() {}

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemRotateBinding =
            ItemRotateBinding(inflater.inflate(R.layout.item_rotate, parent, attachToParent))
    }
}
