/*
 * Runs once after the crop view's first layout: sets up the zoomable preview, then after 50 ms
 * seeks to the fragment's progress and redraws.
 */
package com.fenvaro.template.editor.ui.clip

import android.view.ViewTreeObserver

/**
 * 监听视频裁剪区域的首次布局，完成预览初始化并恢复播放位置。
 */
class VideoClipLayoutListener(
    private val fragment: VideoClipFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    companion object {
        /**
         * 布局首次稳定后恢复当前播放位置。
         */
        fun restorePlayback(fragment: VideoClipFragment) {
            val progress = fragment.progress
            fragment.editor.seekTo(progress)
            fragment.editor.refresh()
        }
    }

    override fun onGlobalLayout() {
        // Removing the listener first keeps later layouts from repeating the setup.
        fragment.binding.cropView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.setupSurface()
        fragment.binding.surfaceView.postDelayed(
            { restorePlayback(fragment) },
            50L
        )
    }
}
