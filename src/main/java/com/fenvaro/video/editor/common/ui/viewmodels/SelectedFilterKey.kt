package com.fenvaro.video.editor.common.ui.viewmodels

/**
 * 滤镜选中事件
 * @property key 选中项
 * @property timestamp 时间
 */
data class SelectedFilterKey(val key: String, val timestamp: Long = System.currentTimeMillis()): MusicEffectViewModel.UiState {
    // String form uses the shared "Selected" label
    override fun toString() = "Selected(key=$key, timestamp=$timestamp)"
}
