package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.fenvaro.videotoolui.R
import kotlin.math.roundToInt

/**
 * The custom speed of the speed panel: a bar from 0.25X to 4X in steps of 0.05; the speed is
 * reported while dragging and on OK, and a cancel reports onCancel.
 */
class SpeedDialog(
    context: Context,
    private val speed: Float,
    private val listener: SpeedListener?
) : Dialog(context) {

    interface SpeedListener {
        fun onSpeedChanged(speed: Float)
        fun onCancel()
        fun onConfirm(speed: Float)
    }

    private var current = speed.coerceIn(MIN_SPEED, MAX_SPEED)
    private var confirmed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.tools_speed_title)
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        val valueText = TextView(context).apply { gravity = Gravity.CENTER }
        fun show() { valueText.text = String.format("%.2fX", current) }
        val bar = SeekBar(context).apply {
            max = ((MAX_SPEED - MIN_SPEED) / STEP).roundToInt()
            progress = ((current - MIN_SPEED) / STEP).roundToInt()
        }
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                current = MIN_SPEED + progress * STEP
                show()
                listener?.onSpeedChanged(current)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        val buttons = LinearLayout(context).apply { gravity = Gravity.END }
        buttons.addView(Button(context).apply {
            setText(R.string.tools_cancel)
            setOnClickListener { cancel() }
        })
        buttons.addView(Button(context).apply {
            setText(android.R.string.ok)
            setOnClickListener {
                confirmed = true
                listener?.onConfirm(current)
                dismiss()
            }
        })
        root.addView(valueText)
        root.addView(bar)
        root.addView(buttons)
        setContentView(root)
        show()
        setOnCancelListener { if (!confirmed) listener?.onCancel() }
    }

    companion object {
        const val MIN_SPEED = 0.25f
        const val MAX_SPEED = 4f
        const val STEP = 0.05f
    }
}
