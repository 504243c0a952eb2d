/*
 * Stores app settings as key-value pairs: most values go to the default SharedPreferences, while
 * the private password is routed between that store and an encrypted one depending on the current
 * UI mode. One process-wide instance comes from obtain, and each setter writes with apply, so
 * reads through the same instance see the new value at once while the disk write finishes later.
 * Getters return fixed or caller-supplied defaults when a key has never been written.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.security.keystore.KeyGenParameterSpec
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.fenvaro.photos.gallery.data.MediaDataHolder
import java.util.Locale

class AppPreferences private constructor(context: Context) {
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    private val prefsName: String = "app_shared_prefs"
    private val securePrefs = try {
        val spec: KeyGenParameterSpec =
            MasterKeys.AES256_GCM_SPEC
        val masterKeyAlias: String =
            MasterKeys.getOrCreate(spec)
        EncryptedSharedPreferences.create(
            prefsName,
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    } catch (e: Exception) {
        // If any step of building the encrypted store throws, the plain default preferences are
        // used instead, so both stores then point to the same file and password reads and writes
        // in either mode hit the same key.
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * 是否处于私密模式，PrivateMode或PrivateHide模式都算
     */
    fun isPrivateMode(): Boolean {
        // Only the two UI mode values 1 and 2 count as private; any other value selects the
        // encrypted store for the password.
        return MediaDataHolder.getCurrentUiMode().let {
            it == 1
                    || it == 2
        }
    }

    /**
     * 获得PrivatePassword,
     * 如果是PrivateMode或PrivateHideMode, 则通过SharedPreferences获得
     * 否则通过EncryptedSharedPreferences获得
     */
    fun getPrivatePassword(): String? {
        // A password saved in one mode is only read back in that mode, since both stores use the
        // same key but are separate files when encryption setup succeeded.
        return if (isPrivateMode()) {
            getPrivatePasswordPref()
        } else {
            securePrefs.getString(KEY_PRIVATE_PASSWORD, null)
        }
    }

    /**
     * 设置PrivatePassword,
     * 如果是PrivateMode或PrivateHideMode, 则通过SharedPreferences保存
     * 否则通过EncryptedSharedPreferences保存
     */
    fun setPrivatePassword(password: String) {
        if (isPrivateMode()) {
            storePrivatePassword(password)
        } else {
            val editor = securePrefs.edit()
            editor.putString(KEY_PRIVATE_PASSWORD, password)
            editor.apply()
        }
    }

    /**
     * With the default argument, an unset span count reads as 0, so callers wanting another
     * fallback pass it here.
     */
    fun getPhotosSpanCount(defaultCount: Int = 0): Int {
        return prefs.getInt(KEY_PHOTOS_SPAN_COUNT, defaultCount)
    }

    fun setPhotosSpanCount(spanCount: Int) {
        val edit = prefs.edit()
        edit.putInt(KEY_PHOTOS_SPAN_COUNT, spanCount)
        edit.apply()
    }

    /**
     * Returns -1 until the key is written; no setter for it exists in this class.
     */
    fun getScreenFlip(): Int {
        return prefs.getInt(KEY_SCREEN_FLIP, -1)
    }

    fun setGeoProcessSuccess() {
        val edit = prefs.edit()
        edit.putBoolean(KEY_GEO_PROCESS_SUCCESS, true)
        edit.apply()
    }

    fun setPermissionDenied(isDenied: Boolean) {
        val edit = prefs.edit()
        edit.putBoolean(KEY_PERMISSION_DENIED, isDenied)
        edit.apply()
    }

    fun isPermissionDenied(): Boolean {
        return prefs.getBoolean(KEY_PERMISSION_DENIED, false)
    }

    fun setPrivacyTipsShown(isShown: Boolean) {
        val edit = prefs.edit()
        edit.putBoolean(KEY_PRIVACY_TIPS, isShown)
        edit.apply()
    }

    fun isPrivacyTipsShown(): Boolean {
        return prefs.getBoolean(KEY_PRIVACY_TIPS, false)
    }

    /**
     * True also when no language was ever saved, since null never equals a language code; for
     * example stored en with device default fr gives true, and saveCurrentLanguage then makes it
     * false.
     */
    fun isLanguageChanged(): Boolean {
        val currentLanguage = getCurrentLanguage()
        val language = Locale.getDefault().language
        return currentLanguage != language
    }

    fun getPrivatePasswordPref(): String? {
        return prefs.getString(KEY_PRIVATE_PASSWORD, null)
    }

    fun getCurrentLanguage(): String? {
        return prefs.getString(KEY_PREFS_CURRENT_LANGUAGE, null)
    }

    fun storePrivatePassword(password: String) {
        val edit = prefs.edit()
        edit.putString(KEY_PRIVATE_PASSWORD, password)
        edit.apply()
    }

    fun saveCurrentLanguage() {
        val edit = prefs.edit()
        edit.putString(KEY_PREFS_CURRENT_LANGUAGE, Locale.getDefault().language)
        edit.apply()
    }

    fun setSimpleCurrentUi(pageIndex: Int) {
        val edit = prefs.edit()
        edit.putInt(KEY_SIMPLE_CURRENTUI, pageIndex)
        edit.apply()
    }

    fun getSimpleCurrentUi(): Int  = prefs.getInt(KEY_SIMPLE_CURRENTUI, 0)

    fun setTheme(theme: Int) {
        val edit = prefs.edit()
        edit.putInt(KEY_THEME, theme)
        edit.apply()
    }

    fun getTheme(): Int  = prefs.getInt(KEY_THEME, -1)

    fun setVideoPlayMuted(videoPlayMuted: Boolean) {
        val edit = prefs.edit()
        edit.putBoolean(KEY_VIDEO_PLAY_MUTE, videoPlayMuted)
        edit.apply()
    }

    /**
     * Video playback counts as muted until false is stored.
     */
    fun isVideoPlayMuted(): Boolean = prefs.getBoolean(KEY_VIDEO_PLAY_MUTE, true)

    fun setDetailScreenFlip(depScreenFlip: Int) {
        val edit = prefs.edit()
        edit.putInt(KEY_DETAIL_SCREEN_FLIP, depScreenFlip)
        edit.apply()
    }
    fun getDetailScreenFlip(): Int = prefs.getInt(KEY_DETAIL_SCREEN_FLIP, -1)

    /**
     * In these three getters the argument is not a filter but the fallback returned when the key
     * is absent.
     */
    fun getTimeLineType(zoomLevel: Int): Int = prefs.getInt(KEY_TIME_LINE_TYPE, zoomLevel)

    fun getAlbumSortMode(sortMode: Int): Int = prefs.getInt(KEY_ALBUM_SORT_MODE, sortMode)

    fun getAlbumSortOrder(isDescending: Int): Int = prefs.getInt(KEY_ALBUM_SORT_ORDER, isDescending)

    companion object {
        private var instance: AppPreferences? = null

        /**
         * 获取实例
         */
        @Synchronized
        fun obtain(context: Context): AppPreferences {
            // Only the first caller's context builds the instance; later contexts are ignored, and
            // @Synchronized stops two threads creating separate instances.
            if (instance == null) instance = AppPreferences(context)
            return instance!!
        }

        // These literal key strings are what is persisted; renaming any of them, including the
        // hyphenated ones, makes previously saved values unreadable.
        private const val KEY_PRIVATE_PASSWORD = "key_prefs_private_password"
        private const val KEY_PHOTOS_SPAN_COUNT = "key_photos_span_count"
        private const val KEY_SCREEN_FLIP = "key_screen_flip"
        private const val KEY_GEO_PROCESS_SUCCESS = "key_geo_process_success"
        private const val KEY_PERMISSION_DENIED = "key-permission-denied"
        private const val KEY_PRIVACY_TIPS = "key_privacy_tips"
        private const val KEY_PREFS_CURRENT_LANGUAGE = "key_prefs_current_language"
        private const val KEY_SIMPLE_CURRENTUI = "key_prefs_simple_current_ui"
        private const val KEY_THEME = "key_theme"
        private const val KEY_VIDEO_PLAY_MUTE = "key-video-play-mute"
        private const val KEY_DETAIL_SCREEN_FLIP = "key-detail-screen-flip"
        private const val KEY_TIME_LINE_TYPE = "key-time-line-type"
        private const val KEY_ALBUM_SORT_MODE = "key-album-sort-mode"
        private const val KEY_ALBUM_SORT_ORDER = "key-album-sort-order"
    }

}
