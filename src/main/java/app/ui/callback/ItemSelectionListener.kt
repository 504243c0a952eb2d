package app.ui.callback

import android.view.View

/** A click on the item at a list position. */
interface ItemSelectionListener {
    fun onItemClick(view: View, position: Int)
}
