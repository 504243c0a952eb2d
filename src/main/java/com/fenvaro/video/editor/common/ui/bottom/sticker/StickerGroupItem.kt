/*
 * Wraps either a live sticker group or a static category in one type, storing its id and a
 * GroupType tag so callers know which class to cast value back to. Equality and the hash both
 * combine the tag, the id and the wrapped value.
 */
package com.fenvaro.video.editor.common.ui.bottom.sticker

import model.CategoryItem
import com.fenvaro.video.editor.data.livesticker.bean.LiveStickerGroup

class StickerGroupItem {

    companion object {
    }

    val value: Any
    val groupId: Long
    val kind: GroupType

    constructor(value: LiveStickerGroup) {
        this.value = value
        this.groupId = value.groupId
        this.kind = GroupType.Live
    }

    constructor(value: CategoryItem) {
        this.value = value
        // For static items the id comes from CategoryItem.id.
        this.groupId = value.id
        this.kind = GroupType.Static
    }

    override fun equals(other: Any?): Boolean {
        return if (other is StickerGroupItem) {
            kind == other.kind && groupId == other.groupId && value == other.value
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + groupId.hashCode()
        result = 31 * result + kind.hashCode()
        return result
    }
}
