package galleryconfig

import android.content.Context
import android.content.SharedPreferences

/**
 * Gallery settings that the host sets before opening the gallery. Select mode 0 is browsing (the
 * gallery home), 1 is picking media for another feature.
 */
class GalleryConfig private constructor(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("gallery_config", Context.MODE_PRIVATE)

    fun setSelectMode(mode: Int) {
        prefs.edit().putInt(KEY_SELECT_MODE, mode).apply()
    }

    fun getSelectMode(): Int = prefs.getInt(KEY_SELECT_MODE, 0)

    fun setPresetColumns(enabled: Boolean) {
        presetColumns = enabled
    }

    companion object {
        private const val KEY_SELECT_MODE = "select_mode"

        @Volatile
        private var instance: GalleryConfig? = null

        /** Fixed column counts (from the layout) instead of pinch-to-zoom column changes. */
        @Volatile
        private var presetColumns = false

        @JvmStatic
        fun getInstance(context: Context): GalleryConfig =
            instance ?: synchronized(this) {
                instance ?: GalleryConfig(context).also { instance = it }
            }

        @JvmStatic
        fun usePresetColumns(): Boolean = presetColumns
    }
}
