/*
 * Wraps a native voice-effect player and saver behind a handle obtained at construction. The
 * constructor loads the two native libraries, initializes FMOD with the application context and
 * gets the handle, throwing IllegalStateException if it is -1. Every playback, seek, effect and
 * save call passes that handle to an external function. prepareAsync reads the file's duration on
 * the IO dispatcher and then hands the path to the native side; saveVoiceAsync stores a listener
 * and starts a native save, and the class's own OnVoiceSaveListener methods forward progress and
 * completion to it. releaseAll clears the listener, closes FMOD and releases the handle.
 */
package com.fenvaro.fmod.voice.changer

import android.content.Context
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import com.fenvaro.fmod.voice.changer.listener.OnVoiceSaveListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.fmod.FMOD

class VoiceChanger(context: Context) : OnVoiceSaveListener {
    companion object

    /**
     * -1 marks no native instance; the constructor throws if native init leaves it there.
     */
    private var handle: Long = -1L
    /**
     * Stays -1 until prepareAsync reads a duration, and is set back to -1 when the metadata has
     * none.
     */
    private var durationMs: Long = -1

    private var saveListener: OnVoiceSaveListener? = null

    /**
     * 初始化[handle]值
     */
    private external fun init(): Long

    private external fun release(handle: Long)

    private external fun setDataSource(handle: Long, path: String)

    private external fun start(handle: Long)

    private external fun stop(handle: Long)

    private external fun pause(handle: Long)

    private external fun getCurrentPosition(handle: Long): Long

    private external fun seekTo(handle: Long, position: Long)

    private external fun setVoiceEffect(handle: Long, effect: Int)

    /**
     * 保存文件
     *
     * @param saveFile 转码后的音频文件
     */
    private external fun saveVoiceWithEffect(handle: Long, saveFile: String)

    init {
        System.loadLibrary("fmodL")
        System.loadLibrary("fmod-voice-changer")
        FMOD.init(context.applicationContext)
        if (handle == -1L) {
            //这里只会初始化一次。
            handle = init()
        }

        if (handle == -1L) {
            throw IllegalStateException("Can not init VoiceChanger")
        }
    }

    fun getDuration() = durationMs

    /**
     * 执行播放
     */
    fun startPlayback() {
        start(handle)
    }

    /**
     * 对应[android.media.MediaPlayer.pause]
     */
    fun pausePlayback() {
        pause(handle)
    }

    fun stopPlayback() {
        stop(handle)
    }

    suspend fun prepareAsync(path: String) {
        withContext(Dispatchers.IO) {
            try {
                val metaRetriever = MediaMetadataRetriever()
                try {
                    metaRetriever.setDataSource(path)
                    val s = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    durationMs = s?.toLong() ?: -1L
                } finally {
                    metaRetriever.release()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs even when metadata reading failed, which only leaves durationMs at its previous
            // value.
            setDataSource(handle, path)
        }
    }

    fun getPosition(): Long {
        return getCurrentPosition(handle)
    }

    fun seekToMs(positionMs: Long) {
        seekTo(handle, positionMs)
    }

    fun releaseAll() {
        saveListener = null
        FMOD.close()
        release(handle)
    }

    /**
     * 设置变声特效
     */
    fun applyEffect(effect: Int) {
        setVoiceEffect(handle, effect)
    }

    /**
     * 执行保存，在子线程操作
     */
    suspend fun saveVoiceAsync(savePath: String, listener: OnVoiceSaveListener) =
        withContext(Dispatchers.IO) {
            // An empty path does nothing and leaves the previous listener in place.
            if (!TextUtils.isEmpty(savePath)) {
                saveListener = listener
                saveVoiceWithEffect(handle, savePath)
            }
        }


    /**
     * Dropped when no save has registered a listener or after releaseAll.
     */
    override fun onSaveCompleted(msg: String?) {
        saveListener?.onSaveCompleted(msg)
    }

    override fun onSaving(progress: Int) {
        saveListener?.onSaving(progress)
    }
}
