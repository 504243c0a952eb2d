package net.fenvaro.android.xmlparser.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LifecycleOwner

/**
 * The gift button of a toolbar (the promotion of other apps). No promotion list ships here, so
 * it shows nothing to pick; a tap switches it off ([onSwitchedOff]).
 */
class GiftSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {
    var onSwitchedOff: (() -> Unit)? = null

    init {
        setOnClickListener {
            visibility = GONE
            onSwitchedOff?.invoke()
        }
    }

    /** Binds the button to the screen's lifecycle (nothing to refresh without a list). */
    fun init(owner: LifecycleOwner) {}

    /** Same as init (the time & places page's name). */
    fun bind(owner: LifecycleOwner) = init(owner)
    /** Drops the switch-off callback when the screen that inflated the button on its own goes away. */
    fun release() {
        onSwitchedOff = null
    }
}
