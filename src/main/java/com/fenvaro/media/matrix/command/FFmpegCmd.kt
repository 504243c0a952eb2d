/*
 * Runs FFmpeg command lines through native code and reports progress and results to one shared
 * CommandListener. exec stores the listener and the total duration in fields shared by every call,
 * so starting a second run replaces what the first run reports to. onProgress and onExecuted turn
 * native progress and exit codes into listener calls posted to the main thread. The cancel methods
 * stop the native run and post onCancel.
 */
package com.fenvaro.media.matrix.command

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.media.CommandListener

object FFmpegCmd {

    init {
        System.loadLibrary("ffmpeg")
    }

    private const val TAG = "FFmpegCmd"

    /**
     * Stays set after a successful run and is cleared only after a failure.
     */
    private var sOnCmdExecListener: CommandListener? = null

    /**
     * A value of 0 makes onProgress drop every update.
     */
    private var sDuration = 0L

    private var sHandler: Handler = Handler(Looper.getMainLooper())

    fun exec(cmds: Array<String>, duration: Long, listener: CommandListener?) {
        sOnCmdExecListener = listener
        sDuration = duration
        exec(cmds.size, cmds)
    }

    private external fun exec(argc: Int, argv: Array<String>?): Int

    private external fun cancelNative()

    external fun getMediaDuration(filePath: String): Long

    fun onProgress(progress: Float) {
        val listener = sOnCmdExecListener ?: return
        if (sDuration == 0L) return
        // Fraction of the total duration, which is given in milliseconds
        var value = progress / (sDuration / 1000f)
        sHandler.post { listener.onProgress(value) }
    }

    fun onExecuted(ret: Int) {
        Log.d(TAG, "onExecuted: ret=$ret")
        if (sOnCmdExecListener != null) {
            if (ret == 0) { // 执行成功
                sHandler.post {
                    sOnCmdExecListener?.onProgress(1f)
                    sOnCmdExecListener?.onSuccess()
                    sOnCmdExecListener?.onFinish() // the run is over (CommandTools' chains go on from here)
                }
            } else { // 执行失败
                // The failure path captures the listener now, so the posted block reports to this
                // run's listener even if exec replaces the field first; the field is cleared only
                // if it was not replaced in between.
                val listener = sOnCmdExecListener
                sHandler.post {
                    listener?.onFailure()
                    listener?.onFinish()
                    if (sOnCmdExecListener === listener) sOnCmdExecListener = null
                }
            }
        } else {
            Log.d(TAG, "onExecuted: listener is null")
        }
    }

    fun cancel(){
        cancelNative()
        sHandler.post {
            sOnCmdExecListener?.onCancel()
        }
    }

    fun cancel(cmdExecListener: CommandListener) {
        cancelNative()
        sHandler.post {
            cmdExecListener.onCancel()
        }
    }
}
