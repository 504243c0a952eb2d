package videoeditor.videomaker.video.master.callback

import stickershop.callback.StickerShopCallbackProvider
import stickershop.callback.StickerShopCallbackUtil
import video.callback.VideoCallbackProvider
import video.callback.VideoCallbackUtils

/**
 * Hands the app's callbacks to the modules that call them, when the application starts: the
 * sticker shop and photo editor get [PhotoEditorCallback2] through StickerShopCallbackUtil, the
 * video tools get [VideoEditorCallback] through VideoCallbackUtils.
 */
object AppCallbacks {
    @JvmStatic
    fun install() {
        val stickerShop = PhotoEditorCallback2()
        StickerShopCallbackUtil.setProvider(StickerShopCallbackProvider { stickerShop })
        val videoTools = VideoEditorCallback()
        VideoCallbackUtils.setProvider(VideoCallbackProvider { videoTools })
    }
}
