package com.fenvaro.video.editor.common.ui.bottom.sticker

/** What a sticker pager tab holds: a downloaded static group (library) or a live (PAG) group. */
enum class GroupType {
    Static,
    Live
}
