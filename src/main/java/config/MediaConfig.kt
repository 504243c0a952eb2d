package config

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap

/**
 * What the template editor asks the app about the watermark: whether the user is VIP, whether
 * the marker is on, the marker picture, and how it can be removed (reward ad or purchase).
 */
interface MediaConfig {
    fun getConfigItem(): ConfigItem

    interface ConfigItem {
        fun isVip(): Boolean
        fun isEnableMarker(): Boolean
        fun isRewardEnabled(): Boolean
        fun provideWaterMarker(context: Context): Bitmap?
        fun purchase(activity: Activity)
    }
}
