/*
 * Adapts ItemTouchHelper callbacks for the template panel list and forwards them to an
 * ItemTouchActionListener. Long press starts a drag, and each onMove step reports the adapter
 * positions of the dragged holder and of the holder under it. Selection changes and the end of the
 * interaction are passed on too. The class keeps no list data itself, so any reordering is done by
 * the listener.
 */
package com.fenvaro.template.editor.ui.panel

import android.util.Log

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * ItemTouchHelper.Callback，将拖动、滑动事件转发给 [ItemTouchActionListener]
 */
class TemplateItemTouchHelperCallback(onCallBack: ItemTouchActionListener) :
    ItemTouchHelper.Callback() {

    /**
     * Receives every forwarded event and is set only from the constructor.
     */
    private var callback: ItemTouchActionListener = onCallBack
    private var dragEnabled: Boolean = true

    /**
     * All four directions are combined into the first argument of makeMovementFlags; the second argument is 0.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        Log.i(
            "TemplateItemTouchHelper",
            "getMovementFlags: "
        )
        return makeMovementFlags(
            ItemTouchHelper.UP
                    or ItemTouchHelper.DOWN
                    or ItemTouchHelper.LEFT
                    or ItemTouchHelper.RIGHT,
            0
        )
    }

    /**
     * With false here and swipe flags of 0, ItemTouchHelper never starts a swipe by itself.
     */
    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    /**
     * Lets ItemTouchHelper begin a drag on long press, so callers need not call startDrag.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        Log.i(
            "TemplateItemTouchHelper",
            "onSelectedChanged: "
        )
        // ItemTouchHelper passes a null holder when the state returns to idle, so only non-null
        // selections reach the listener.
        viewHolder?.let {
            callback.onSelectedChanged(viewHolder, actionState)
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.bindingAdapterPosition
        callback.onItemSwiped(viewHolder, direction, position)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        Log.i(
            "TemplateItemTouchHelper",
            "onMove: "
        )
        // Positions are read afresh at each step, so a long drag arrives as a series of moves, one
        // for each row the dragged item crosses.
        val fromPosition = viewHolder.bindingAdapterPosition
        val toPosition = target.bindingAdapterPosition
        callback.onItemMove(fromPosition, toPosition)
        // True tells ItemTouchHelper the move was accepted, whether or not the listener changed
        // the adapter.
        return true
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        Log.i(
            "TemplateItemTouchHelper",
            "clearView: "
        )
        // Runs after the drag and its settle animation end, once the base class has reset the
        // view.
        callback.onClearView(recyclerView, viewHolder)
    }

    /**
     * 用于监听用户移动的滑动事件，我们可以从这里获得开始滑动和结束滑动的position
     */
    interface ItemTouchActionListener {
        /**
         * 当用户滑动了原有列表元素新的排列发生了，通知元素交换
         */
        fun onItemMove(fromPosition: Int, toPosition: Int)

        /**
         * 触摸选中，滑动或者滚动时
         * @see ItemTouchHelper.ACTION_STATE_IDLE 静止
         * @see ItemTouchHelper.ACTION_STATE_DRAG 拖动
         * @see ItemTouchHelper.ACTION_STATE_SWIPE 滑动
         */
        fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int)

        /**
         * 当用户滑动了原有列表元素时调用
         */
        fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)

        /**
         * 在手动滑动后完成后调用
         */
        fun onClearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)
    }
}
