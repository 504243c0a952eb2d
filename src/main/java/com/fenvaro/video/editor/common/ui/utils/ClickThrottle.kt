package com.fenvaro.video.editor.common.ui.utils

/**
 * 防快速点击
 */
private var lastClickTime: Long = 0

fun throttle(interval: Long = 300, click: () -> Unit) {
    val currentTimeMillis = System.currentTimeMillis()
    if ((currentTimeMillis - lastClickTime) > interval) {
        click.invoke()
    }
    // Shared by all callers. Every call restarts the interval, even one that is dropped.
    lastClickTime = currentTimeMillis
}

/** The callers' name for [throttle] (the file's facade, as Java sees it). */
object ClickThrottle {
    fun throttle(interval: Long = 300, click: () -> Unit) =
        com.fenvaro.video.editor.common.ui.utils.throttle(interval, click)
}

/** Runs [click] unless another click came within the last 300 ms (the panels' click handlers). */
fun throttleClick(click: () -> Unit) = throttle(click = click)
