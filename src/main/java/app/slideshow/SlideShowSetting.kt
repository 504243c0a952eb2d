package app.slideshow

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * The slideshow's settings: seconds per page, which media it shows, shuffle, reverse and loop.
 * They live in the default preferences under the keys SlideShowSettingDialog writes; the one
 * shared instance also keeps what the dialog last confirmed.
 */
class SlideShowSetting private constructor(private val preferences: SharedPreferences) {
    private var interval = preferences.getInt("key-interval-time", 3)
    private var containImage = preferences.getBoolean("key-contain-image", true)
    private var containVideo = preferences.getBoolean("key-contain-video", true)
    private var randomOrder = preferences.getBoolean("key-random-order", false)
    private var reversePlayback = preferences.getBoolean("key-reverse-playback", false)
    private var loop = preferences.getBoolean("key_loop", false)

    fun intervalSeconds(): Int = interval
    fun includeImages(): Boolean = containImage
    fun includeVideos(): Boolean = containVideo
    fun isShuffle(): Boolean = randomOrder
    fun isReverse(): Boolean = reversePlayback
    fun isLoop(): Boolean = loop

    fun setInterval(seconds: Int) { interval = seconds }
    fun setContainImage(value: Boolean) { containImage = value }
    fun setContainVideo(value: Boolean) { containVideo = value }
    fun setRandomOrder(value: Boolean) { randomOrder = value }
    fun setReversePlayback(value: Boolean) { reversePlayback = value }
    fun setLoop(value: Boolean) { loop = value }

    companion object {
        @Volatile
        private var instance: SlideShowSetting? = null

        @JvmStatic
        fun getInstance(context: Context): SlideShowSetting =
            instance ?: synchronized(this) {
                instance ?: SlideShowSetting(
                    PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                ).also { instance = it }
            }

        /** The settings of [context]'s app (null only without a context). */
        @JvmStatic
        fun fromContext(context: Context?): SlideShowSetting? = context?.let { getInstance(it) }
    }
}
