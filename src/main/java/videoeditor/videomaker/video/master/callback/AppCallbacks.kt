package videoeditor.videomaker.video.master.callback

import android.app.Application
import app.ads2.AdLoaderRegistry
import app.openad.AppOpenAdProvider
import callback.GalleryCallbackProvider
import com.fenvaro.promotion.ads.helper.AdsHelper
import stickershop.callback.StickerShopCallbackProvider
import stickershop.callback.StickerShopCallbackUtil
import video.callback.VideoCallbackProvider
import video.callback.VideoCallbackUtils

/**
 * Hands the app's callbacks to the modules that call them, when the application starts: the
 * sticker shop and photo editor get [PhotoEditorCallback2] through StickerShopCallbackUtil, the
 * video tools get [VideoEditorCallback] through VideoCallbackUtils, the gallery gets
 * [PhotoEditorCallback] (its pictures to the photo editor, its videos to the video editor) through
 * GalleryCallbackProvider.
 */
object AppCallbacks {
    @JvmStatic
    fun install() {
        val stickerShop = PhotoEditorCallback2()
        StickerShopCallbackUtil.setProvider(StickerShopCallbackProvider { stickerShop })
        val videoTools = VideoEditorCallback()
        VideoCallbackUtils.setProvider(VideoCallbackProvider { videoTools })
        GalleryCallbackProvider.setCallback(PhotoEditorCallback())
    }

    /** Hands the app's ad slots (the interstitial loaders, the app-open ad) to the ads helper the screens call. */
    @JvmStatic
    fun installAds(application: Application) {
        val ads = AdsHelper.getInstance(application)
        ads.addAdHolder(AdLoaderRegistry.create().create())
        ads.addAdHolder(AppOpenAdProvider.createFactory().create())
    }
}
