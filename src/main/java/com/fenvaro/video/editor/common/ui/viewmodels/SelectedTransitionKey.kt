package com.fenvaro.video.editor.common.ui.viewmodels

/**
 * 转场选中事件
 * @property key 选中项
 * @property timestamp 时间
 */
data class SelectedTransitionKey(val key: String, val timestamp: Long = System.currentTimeMillis()): MusicEffectViewModel.ProcessingState {
    // String form uses the shared "Selected" label
    override fun toString() = "Selected(key=$key, timestamp=$timestamp)"
}
