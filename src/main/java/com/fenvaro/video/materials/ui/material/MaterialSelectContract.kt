package com.fenvaro.video.materials.ui.material

/**
 * 素材选择 Table 页面对外事件回调
 */
interface MaterialSelectContract {
    fun onListUpdate(
        /**
         * 是否需要通知外部列表数据变化
         * true 标识通知，false 标识不需要通知
         */
        internalCall: Boolean = false,
    )

    /**
     * 获取已选择的列表
     */
    fun getSelectedItems(): MutableList<Any>

    /** A page changed the selection; the same as onListUpdate. */
    fun notifySelectionChanged(internalCall: Boolean) = onListUpdate(internalCall)

    /**
     * 获取已选择的素材索引
     * 索引从 0 开始，-1 标识未选择
     */
    fun indexOfItem(item: Any): Int {
        // indexOf returns the first equal item, so duplicates in the selection share one index.
        return if (getSelectedItems().contains(item)) {
            getSelectedItems().indexOf(item)
        } else {
            -1
        }
    }
}

/** The host's selection, read as a property by the pages (the same list getSelectedItems gives). */
val MaterialSelectContract.selectedItems: MutableList<Any>
    get() = getSelectedItems()
