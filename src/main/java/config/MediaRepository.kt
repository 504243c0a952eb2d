package config

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.core.content.ContextCompat
import fenvaro.iab.lib.vip.VipPreferences
import fenvaro.iab.lib.vip.activity.KuxunVipBillingActivity
import com.fenvaro.template.editor.R

/**
 * Holds the app's [MediaConfig]. Unless the app sets its own, the VIP state is the billing
 * library's (VipPreferences), the marker is on for everyone else, reward ads are off (they never
 * fill here) and a purchase opens the VIP page.
 */
object MediaRepository {

    @Volatile
    private var config: MediaConfig? = null

    @JvmStatic
    fun setMediaConfig(mediaConfig: MediaConfig?) {
        config = mediaConfig
    }

    @JvmStatic
    fun getMediaConfig(): MediaConfig? = config ?: DefaultMediaConfig

    private object DefaultMediaConfig : MediaConfig, MediaConfig.ConfigItem {
        override fun getConfigItem(): MediaConfig.ConfigItem = this

        override fun isVip(): Boolean =
            try {
                VipPreferences.getInstance().isVipNow()
            } catch (e: UninitializedPropertyAccessException) {
                false
            }

        override fun isEnableMarker(): Boolean = true

        override fun isRewardEnabled(): Boolean = false

        override fun provideWaterMarker(context: Context): Bitmap? {
            val drawable = ContextCompat.getDrawable(context, R.drawable.template_watermark) ?: return null
            val w = drawable.intrinsicWidth.takeIf { it > 0 } ?: return null
            val h = drawable.intrinsicHeight.takeIf { it > 0 } ?: return null
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.TRANSPARENT)
            drawable.setBounds(0, 0, w, h)
            drawable.draw(canvas)
            return bitmap
        }

        override fun purchase(activity: Activity) {
            KuxunVipBillingActivity.Builder(activity).start()
        }
    }
}
