package com.fenvaro.music.selector.ui

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.music.selector.data.MusicItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import playback.AudioPlayer2

/**
 * A screen to show a selector page on, as MusicSelectActivity hosts it: the shared player created
 * (MusicSelectActivity.onCreate) and the audio at [source] playable for [durationMs].
 */
fun selectorHost(source: String, durationMs: Int): AppCompatActivity {
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), ShadowMediaPlayer.MediaInfo(durationMs, 0))
    AudioPlayer2.createPlayer()
    return Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
}

/** The music that "Use" handed back as the selector's result ("music_item"); the selector closed. */
fun usedMusic(activity: Activity): MusicItem {
    val result = shadowOf(activity)
    assertEquals(Activity.RESULT_OK, result.resultCode)
    assertTrue(activity.isFinishing)
    @Suppress("DEPRECATION")
    return result.resultIntent.getParcelableExtra<MusicItem>("music_item")!!
}
