package stickerapi

import stickerdata.StickerGroup

/** Told when the user taps a sticker pack in a sticker shop list. */
interface OnStickerGroupClickListener {
    fun onStickerGroupClick(stickerGroup: StickerGroup?)
}
