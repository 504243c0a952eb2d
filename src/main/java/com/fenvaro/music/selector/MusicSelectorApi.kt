package com.fenvaro.music.selector

import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.fragment.app.Fragment
import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.music.selector.ui.MusicSelectActivity

/**
 * Entry to the music selector for the editors: opens MusicSelectActivity for music (request code
 * 1915102, Online tab) or a sound effect (1915104, Effect tab), and reads the picked MusicItem
 * from the result ("music_item" extra).
 */
object MusicSelectorApi {
    const val REQUEST_MUSIC = 1915102
    const val REQUEST_EFFECT = 1915104
    const val EXTRA_MUSIC_ITEM = "music_item"

    fun startSelectMusic(activity: Activity) = MusicSelectActivity.start(activity, REQUEST_MUSIC)

    fun startSelectMusic(fragment: Fragment) = MusicSelectActivity.startFromFragment(fragment, REQUEST_MUSIC)

    fun startSelectAudioEffect(activity: Activity) = MusicSelectActivity.start(activity, REQUEST_EFFECT)

    fun startSelectAudioEffect(fragment: Fragment) = MusicSelectActivity.startFromFragment(fragment, REQUEST_EFFECT)

    /** The picked item of a selector result, or null for another request, a cancel or no item. */
    fun getMusicItem(requestCode: Int, resultCode: Int, data: Intent?): MusicItem? {
        if (requestCode != REQUEST_MUSIC && requestCode != REQUEST_EFFECT) return null
        if (resultCode != Activity.RESULT_OK || data == null) return null
        return if (Build.VERSION.SDK_INT >= 33) {
            data.getParcelableExtra(EXTRA_MUSIC_ITEM, MusicItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            data.getParcelableExtra(EXTRA_MUSIC_ITEM)
        }
    }
}
