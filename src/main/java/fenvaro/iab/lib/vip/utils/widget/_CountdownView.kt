package fenvaro.iab.lib.vip.utils.widget

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

/** Shows the time left of a promotion as HH:MM:SS, ticking every second until it runs out. */
class _CountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var endAt = 0L

    private val tick = object : Runnable {
        override fun run() {
            val left = endAt - SystemClock.elapsedRealtime()
            text = format(maxOf(left, 0L))
            if (left > 0) postDelayed(this, 1000L)
        }
    }

    /** Counts down [millis] from now. */
    fun start(millis: Long) {
        removeCallbacks(tick)
        endAt = SystemClock.elapsedRealtime() + millis
        tick.run()
    }

    fun stop() {
        removeCallbacks(tick)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(tick)
    }

    private fun format(millis: Long): String {
        val s = millis / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }
}
