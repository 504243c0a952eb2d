/*
 * Pairs a category ID with its effect list, so receivers know which category the list belongs to.
 */
package com.fenvaro.music.selector.ui.effect

import com.fenvaro.music.selector.data.EffectOnline

/**
 * 分类结果： 缓存当前查看的分类ID和分类对应的特效列表
 */
interface EffectGroupResult {
    data class Success(val groupId: Long, val effects: List<EffectOnline>) : EffectGroupResult
}
