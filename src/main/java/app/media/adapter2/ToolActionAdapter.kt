/*
 * Shows a fixed row of editing buttons built from the ACTIONS table and forwards taps to an
 * optional ActionListener. Each row binds only its icon, and its click listener captures the row's
 * Triple so dispatch follows the stored action code. With no listener, taps reach no callback.
 */
package app.media.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRotateBinding
import com.fenvaro.videotoolui.DrawableRes
import com.fenvaro.videotoolui.StringRes
import ui.helpers.ThemeUtils

/**
 * Nullable; every call goes through ?., so a null listener turns taps into no-ops.
 */
class ToolActionAdapter(private var listener: ActionListener?) :
    RecyclerView.Adapter<ToolActionAdapter.ActionViewHolder>() {

    companion object {
        /**
         * Each Triple is action code, icon drawable and label string resource; bind uses the code
         * and the icon.
         */
        private val actions: List<Triple<Int, Int, Int>> =
            listOf(Triple(0, DrawableRes.ic_edit_rotate_right, StringRes.ga_cropper_rotate_90),
                Triple(1, DrawableRes.ic_edit_rotate_left, StringRes.ga_cropper_rotate_270),
                Triple(2, DrawableRes.ic_edit_reset, StringRes.ga_cropper_rotate_reset),
                Triple(3, DrawableRes.ic_edit_delete, StringRes.ga_cropper_rotate_delete),)

        /**
         * Exposes the same list instance as actions, read-only through the List type.
         */
        val ACTIONS: List<Triple<Int, Int, Int>>
            get() = actions
    }

    /**
     * onRotate receives a signed quarter turn: +90 or -90 from this adapter.
     */
    interface ActionListener {
        fun onRotate(degrees: Int)
        /** Code 2 (MediaItem3.ROTATE_FLIP_HOR). */
        fun onFlipHorizontal()
        /** Code 3 (MediaItem3.ROTATE_FLIP_VER). */
        fun onFlipVertical()
    }

    override fun getItemCount(): Int = actions.size

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val binding = ItemRotateBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ActionViewHolder(binding)
    }

    inner class ActionViewHolder(val binding: ItemRotateBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val item = ACTIONS[position]
            with(binding) {
                // Assigned as a data-binding variable, so the layout decides which view gets the
                // listener.
                clickListener = View.OnClickListener { view ->
                    ThemeUtils.tryClickDebounce(view)
                    // Dispatch goes by the action code, not the row position, so reordering the
                    // list keeps each button's behaviour. Code 0 reports +90 degrees (clockwise, as the
                    // export turns it) and code 1 reports -90. An unknown code does nothing.
                    when (item.first) {
                        0 -> listener?.onRotate(90)
                        1 -> listener?.onRotate(-90)
                        2 -> listener?.onFlipHorizontal()
                        3 -> listener?.onFlipVertical()
                    }
                }
                actionIcon.setImageResource(item.second)
                // Flushes the listener variable into the views now, so a freshly bound row
                // responds to taps at once.
                executePendingBindings()
            }
        }
    }
}
