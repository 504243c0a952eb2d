/*
 * Small device helpers: a dp-to-pixel conversion and a short haptic tick chosen by API level.
 */
package com.fenvaro.video.editor.common.ui.ext

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.TypedValue

/**
 * Uses the system display metrics rather than a context's, so at density 2.0, 8 dp gives 16 px.
 */
fun dpToPx(dp: Float) =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)

@SuppressLint("NewApi")
fun Context.vibrate2() {
    // API 31 and up use VibratorManager's default vibrator, and API 29 and 30 the Vibrator
    // service, both with the predefined tick; older devices fall back to a plain 70 ms vibration.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val vibratorManager =
            this.getSystemService(VibratorManager::class.java)
        val defaultVibrator = vibratorManager.defaultVibrator
        defaultVibrator.vibrate(
            VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
        )
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val vibrator = this.getSystemService(Vibrator::class.java)
        vibrator.vibrate(
            VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
        )
    } else {
        val vibrator: Vibrator =
            getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(70L)
    }
}
