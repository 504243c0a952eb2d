package stickerdata

/** A sticker pack of the shop. Its id is the pack's name, under which its pictures are stored. */
data class StickerGroup(val groupId: String, val title: String = groupId)
