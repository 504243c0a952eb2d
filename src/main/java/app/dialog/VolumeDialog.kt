package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import videoeditor.videomaker.video.master.R
import kotlin.math.roundToInt

/**
 * A clip's volume, 0 to 200 % (1f is the original level). Dragging previews the value
 * (onChange/onVolumeChanging), OK confirms it (onConfirm/onVolumeConfirmed), Cancel or back
 * gives onCancel.
 */
class VolumeDialog(
    context: Context,
    private val volume: Float,
    private val listener: VolumeListener?
) : Dialog(context) {

    interface VolumeListener {
        fun onChange(currentValue: Float) {}
        fun onVolumeChanging(volume: Float) {}
        fun onConfirm(userVolume: Float) {}
        fun onVolumeConfirmed(volume: Float) {}
        fun onCancel() {}
    }

    private var current = volume
    private var confirmed = false

    lateinit var seekBar: SeekBar
        private set
    lateinit var valueText: TextView
        private set
    lateinit var okButton: Button
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.tools_volume)
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        valueText = TextView(context).apply { gravity = Gravity.CENTER }
        seekBar = SeekBar(context).apply {
            max = MAX_PERCENT
            progress = (volume * 100).roundToInt().coerceIn(0, MAX_PERCENT)
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                current = progress / 100f
                showValue()
                listener?.onChange(current)
                listener?.onVolumeChanging(current)
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}
            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
        val buttons = LinearLayout(context).apply { gravity = Gravity.END }
        val cancel = Button(context).apply {
            setText(R.string.tools_cancel)
            setOnClickListener { cancel() }
        }
        okButton = Button(context).apply {
            setText(android.R.string.ok)
            setOnClickListener {
                confirmed = true
                listener?.onConfirm(current)
                listener?.onVolumeConfirmed(current)
                dismiss()
            }
        }
        buttons.addView(cancel)
        buttons.addView(okButton)
        root.addView(valueText)
        root.addView(seekBar)
        root.addView(buttons)
        setContentView(root)
        showValue()
        setOnCancelListener { if (!confirmed) listener?.onCancel() }
    }

    private fun showValue() {
        valueText.text = "${(current * 100).roundToInt()}%"
    }

    private companion object {
        const val MAX_PERCENT = 200
    }
}
