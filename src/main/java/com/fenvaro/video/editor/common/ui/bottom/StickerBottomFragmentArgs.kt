package com.fenvaro.video.editor.common.ui.bottom

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The sticker panel's navigation arguments (Safe Args shape; the first commit names the class but
 * does not hold it): the key of the sticker being replaced ("" adds new stickers) and the sticker
 * pack to show first (null: the first pack).
 */
data class StickerBottomFragmentArgs(
    val stickerParamsKey: String = "",
    val groupName: String? = null,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("sticker_params_key", stickerParamsKey)
        putString("group_name", groupName)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StickerBottomFragmentArgs {
            bundle.classLoader = StickerBottomFragmentArgs::class.java.classLoader
            return StickerBottomFragmentArgs(bundle.getString("sticker_params_key") ?: "", bundle.getString("group_name"))
        }
    }
}
