/*
 * Sorts one touch sequence into a horizontal drag, a vertical drag or a pull, and reports each
 * phase to a GestureListener. A host view feeds the same events to interceptTouch while deciding
 * whether to take them, then to handleTouch once it owns them. Both methods share downX/downY,
 * lastX/lastY, dragging and mode, so state set by one carries into the other. A drag starts once
 * movement passes touchSlop along the dominant axis. finishGesture runs on actions 1 and 3, and
 * the value set through setPendingAction decides what a pull does at that point.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.view.MotionEventCompat

/**
 * 触摸手势检测器。
 *
 * 独立的手势状态机，负责：
 *   - 区分水平拖拽 / 垂直拖拽 / 拉动
 *   - 通过 [GestureListener] 回调将手势语义通知给外部，实现与视图层解耦
 */
class TouchGestureDetector(context: Context, val listener: GestureListener) {

    /** 手势监听器接口 */
    interface GestureListener {
        /**
         * 判断垂直拖拽时是否进入拉动模式
         * @return 如果应该拖拽返回true,否则返回false
         */
        fun canDrag(): Boolean

        /** 水平拖拽中的增量 */
        fun onDrag(dx: Float, dy: Float)

        /** 进入拉动模式时回调 Y 方向增量 */
        fun onPull(deltaY: Float)

        /** 松手时待执行操作为重置 */
        fun onReset()

        /** 松手时待执行操作为到达边界 */
        fun onEdgeReached()

        /** 垂直拖拽中，totalDy 为相对按下点的位移 */
        fun onDragVertical(dx: Float, dy: Float, totalDy: Float)

        /** 拉动模式中的 Y 方向增量 */
        fun onDragY(dy: Float)

        /** 拖拽结束，传入当前实际模式和总位移 */
        fun onDragEnd(mode: Int, totalDx: Float, totalDy: Float)
    }

    /** 当前拖拽模式：0=空闲 1=拉动 2=垂直拖拽 3=水平拖拽 */
    var mode = 0
    /** 手指按下时的原始坐标 */
    var downX = 0f
    /**
     * Reset to the current point when a drag starts, so totals sent to onDragVertical and
     * onDragEnd count from the moment the drag began, not from the first touch.
     */
    var downY = 0f
    /** 上一次触摸事件的坐标，用于计算增量 */
    var lastX = 0f
    /**
     * In handleTouch, updated on every action 2 event so that dx/dy are per-event increments.
     */
    var lastY = 0f
    /** 是否已进入拖拽状态 */
    var dragging = false
    /** 系统判定的最小滑动距离 */
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /** 手势结束后待执行的操作：12=重置, 13=到达边界, 10=无操作 */
    private var pendingAction = 10

    /** 重置手势状态 */
    fun reset() {
        // Only mode and pendingAction are cleared; dragging and the coordinates are left as they
        // are. Nothing else sets mode 3 back to 0, so after a horizontal drag the mode stays 3
        // until this is called.
        mode = 0
        pendingAction = 10
    }

    /** 当前是否处于活动拖拽模式 */
    fun isActive(): Boolean = mode != 0

    /**
     * 拦截阶段检测拖拽方向。
     * @return 是否已进入拖拽状态
     */
    fun interceptTouch(event: MotionEvent): Boolean {
        // rawX/rawY are screen coordinates, so moving the host view during a drag does not change
        // the deltas.
        val action = MotionEventCompat.getActionMasked(event)
        val x = event.rawX
        val y = event.rawY
        when (action) {
            0 -> {
                lastY = y; downY = y
                lastX = x; downX = x
            }
            // downX/downY are passed as the end point, so an onDragEnd fired from here always
            // reports totals of 0.
            1, 3 -> { finishGesture(downX, downY); return false }
            2 -> {
                // Once a drag has started, keep returning true so the host keeps intercepting the
                // rest of the sequence.
                if (dragging) return true
                // Measured from the down point, so the slop test here uses the total movement. For
                // example, with touchSlop 8, dx = 10 and dy = 4 choose mode 3.
                val dx = x - downX
                val dy = y - downY
                // 水平拖拽
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true
                    mode = 3
                    // 垂直拖拽
                } else if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragging = true
                    // The listener can veto pulling, which forces a vertical drag. Otherwise a
                    // downward move (dy > 0) from idle is a vertical drag, and an upward move, or
                    // any move while a mode is still left over from an earlier gesture, enters
                    // pull mode. In that case onPull is sent the movement since lastY.
                    mode = if (!listener.canDrag()) {
                        2
                    } else {
                        if (dy > 0 && mode == 0) 2
                        else {
                            listener.onPull(y - lastY)
                            1
                        }
                    }
                    // Re-anchoring here means the slop distance already travelled is never
                    // reported as drag movement.
                    lastY = y; downY = y
                    lastX = x; downX = x
                }
            }
            else -> if (dragging) return true
        }
        return dragging
    }

    /**
     * 检测移动距离并驱动手势状态机。
     * @return 始终返回 true
     */
    fun handleTouch(event: MotionEvent): Boolean {
        val action = MotionEventCompat.getActionMasked(event)
        val x = event.rawX
        val y = event.rawY
        when(action) {
            0 -> {
                lastY = y; downY = y
                lastX = x; downX = x
            }
            // Unlike interceptTouch, the real release point is passed, so onDragEnd gets the true
            // totals measured from the drag anchor.
            1, 3 -> { finishGesture(x, y) }
            2 -> {
                // Increments here are measured from the previous event, so the slop test below
                // applies to a single event's movement, not to the total. With touchSlop 8, steps
                // of 3 px never start a drag in this method.
                val dx = x - lastX
                val dy = y - lastY
                lastY = y
                lastX = x
                if (dragging) {
                    when (mode) {
                        3 -> { listener.onDrag(dx, dy) }
                        // totalDy counts from downY, which was reset when the drag began.
                        2 -> { listener.onDragVertical(dx, dy, y - downY) }
                        1 -> listener.onDragY(dy)
                    }
                } else {
                    // 水平拖拽
                    val dvx = Math.abs(dx)
                    val dvy = Math.abs(dy)
                    if (dvx > touchSlop && dvx > dvy) {
                        dragging = true
                        mode = 3
                    // 垂直拖拽
                    } else if (dvy > touchSlop && dvy > dvx) {
                        dragging = true
                        // The same choice as in interceptTouch, written the other way round: a
                        // veto gives 2, otherwise an upward move or a mode left over from earlier
                        // gives a pull (1) and a downward move from idle gives 2.
                        mode = if (!listener.canDrag()) {
                            2
                        } else {
                            if (dy <= 0 || mode != 0) {
                                listener.onPull(dy)
                                1
                            } else 2
                        }
                        lastX = x
                        downX = x
                        lastY = y
                        downY = y
                    }
                }
            }
        }
        // Always consumes the event, so the host keeps receiving the rest of the sequence.
        return true
    }

    /**
     * 手势结束，根据当前模式通知监听器。
     * @param x 松手时的屏幕X坐标
     * @param y 松手时的屏幕Y坐标
     */
    fun finishGesture(x: Float, y: Float) {
        // A vertical drag reports its end only if a drag had actually started, then goes back to
        // idle.
        if (mode == 2) {
            if (dragging) {
                listener.onDragEnd(mode, x - downX, y - downY)
            }
            mode = 0
        } else if (mode == 1) {
            // Only action 12 ends pull mode. Action 13 calls onEdgeReached but leaves mode at 1
            // and the pending action at 13, so the next release fires it again unless
            // setPendingAction changes it. With 10, nothing happens and the pull stays active.
            if (pendingAction == 12) {
                mode = 0
                pendingAction = 10
                listener.onReset()
            } else if (pendingAction == 13) {
                listener.onEdgeReached()
            }
        }
        // Every gesture end clears dragging, whatever the mode. Mode 3 itself is not cleared here.
        dragging = false
    }

    /**
     * 设置待执行的手势结束操作。
     * @param action 12=重置恢复, 13=边界到达
     */
    fun setPendingAction(action: Int) { pendingAction = action }
}
