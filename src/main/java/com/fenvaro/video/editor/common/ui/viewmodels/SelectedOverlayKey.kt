package com.fenvaro.video.editor.common.ui.viewmodels

/**
 * 特效选中事件
 * @property key 选中项
 * @property timestamp 时间
 */
data class SelectedOverlayKey(val key: String, val timestamp: Long = System.currentTimeMillis()): MusicEffectViewModel.UiState {
    // String form uses the shared "Selected" label
    override fun toString() = "Selected(key=$key, timestamp=$timestamp)"
}
