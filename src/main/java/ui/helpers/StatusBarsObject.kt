package ui.helpers

import androidx.appcompat.app.AppCompatActivity

/** StatusBars' set-up as the tool activities call it. */
object StatusBars {
    fun setImmersiveBars(activity: AppCompatActivity, lightStatus: Boolean, bgColor: Int) =
        activity.setImmersiveBars(lightStatus, bgColor)
}
