/*
 * Bottom-sheet dialog for picking a start and an end value in seconds, each with a seek bar and
 * ±0.1 step buttons, which reports every change and the final pair to a TrimListener. The bars
 * hold tenths: progress is the value × 10, and each bar tops out at maxSelectable. Every change
 * path keeps start + end within maxValue by lowering the other value, and refreshLabels then
 * recomputes the labels and button states from the bar progress. The binding exists only after
 * onCreate has run buildView, so clicks and refreshLabels rely on that order.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatDialog
import app.binding.ControlPanelBinding
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.videotoolui.DimenIds
import com.fenvaro.videotoolui.StringRes
import com.fenvaro.videotoolui.StyleIds
import com.fenvaro.videotoolui.ViewIds2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import ui.helpers.DialogWindows
import ui.helpers.FormatUtils
import ui.helpers.tryClickDebounce

class TrimRangeDialog(
    context: Context,
    private var startValue: Float,
    private var endValue: Float,
    private val maxValue: Float,
    private val listener: TrimListener?
) : AppCompatDialog(context, StyleIds.dialogStyle),
    SeekBar.OnSeekBarChangeListener,
    View.OnClickListener {

    private lateinit var binding: ControlPanelBinding
    /**
     * Caps each value at 5 or maxValue, whichever is smaller; with maxValue 3.2, each bar ends at
     * progress 32.
     */
    private val maxSelectable: Float = min(5f, maxValue)

    interface TrimListener {
        fun onCancel()
        fun onChanged(start: Float, end: Float)
        fun onConfirm(start: Float, end: Float)
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        Logger.log("MusicStoreDialog", "onCreate")

        setCanceledOnTouchOutside(true)
        setCancelable(true)

        val panelView = buildView()
        val panelHeight = context.resources.getDimensionPixelSize(DimenIds.trimPanelHeight)
        setContentView(panelView, ViewGroup.LayoutParams(-1, panelHeight))

        setOnCancelListener { dialog -> handleCancel(dialog) }

        DialogWindows.applyBottomSheetWindow(this, window)
        // Clear FLAG_TRANSLUCENT_STATUS
        window?.clearFlags(67108864)
    }

    private fun handleCancel(dialog: DialogInterface) {
        listener?.onCancel()
    }

    private fun buildView(): View {
        val inflater = LayoutInflater.from(context)
        val panel = ControlPanelBinding.inflate(inflater, null, false).also { this.binding = it }
        // This dialog is passed to the binding as clickListener, and onClick dispatches on the
        // clicked view's id.
        panel.clickListener = this

        panel.infoText.text = "${context.resources.getString(StringRes.startLabel)}/${context.resources.getString(StringRes.endLabel)}"
        panel.volumeBar.max = (maxSelectable * 10.0f).roundToInt()
        panel.volumeBar.progress = (startValue * 10.0f).roundToInt()
        panel.volumeBar.setOnSeekBarChangeListener(this)

        panel.startText.text = "${FormatUtils.formatFloat(startValue)}s"
        // These 0s and maxSelectable labels are set only here; refreshLabels leaves them
        // unchanged.
        panel.elapsedText.text = "0s"
        panel.remainingText.text = "${FormatUtils.formatFloat(maxSelectable)}s"
        panel.stopButton.isEnabled = panel.volumeBar.progress != 0

        panel.brightnessBar.max = (maxSelectable * 10.0f).roundToInt()
        panel.brightnessBar.progress = (endValue * 10.0f).roundToInt()
        panel.brightnessBar.setOnSeekBarChangeListener(this)

        panel.hintText.text = "${FormatUtils.formatFloat(endValue)}s"
        panel.speedText.text = "0s"
        panel.loopText.text = "${FormatUtils.formatFloat(maxSelectable)}s"
        panel.muteButton.isEnabled = panel.brightnessBar.progress != 0

        // Both values together may not exceed maxValue
        val fits = panel.volumeBar.progress + panel.brightnessBar.progress < (maxValue * 10.0f).roundToInt()
        // With maxValue 8 and both values at 4.0, the progress sum of 80 is not below 80, so
        // playButton and fullscreenButton both start disabled.
        panel.playButton.isEnabled = fits && panel.volumeBar.progress < (maxSelectable * 10.0f).roundToInt()
        panel.fullscreenButton.isEnabled = fits && panel.brightnessBar.progress < (maxSelectable * 10.0f).roundToInt()

        return panel.root
    }

    override fun onClick(clickedView: View?) {
        // Repeated clicks that tryClickDebounce flags are ignored, including clicks on the step
        // buttons.
        if (clickedView.tryClickDebounce()) return
        when (clickedView?.id) {
            ViewIds2.trimCancelButton -> {
                listener?.onCancel()
                dismiss()
            }
            ViewIds2.trimConfirmButton -> {
                listener?.onConfirm(startValue, endValue)
                dismiss()
            }
            ViewIds2.startMinusButton -> {
                // A minus step only lowers one value, so it cannot break the sum limit and the
                // other bar is left untouched.
                startValue = max(0f, startValue - 0.1f)
                binding.volumeBar.progress = (startValue * 10).roundToInt()
                refreshLabels()
                listener?.onChanged(startValue, endValue)
            }
            ViewIds2.startPlusButton -> {
                // Example with maxValue 8 and maxSelectable 5: start 4.9 and end 3.1 step to start
                // 5.0, so end drops to 3.0 and the sum stays 8. No lower clamp is needed here,
                // because start never exceeds maxSelectable, which is at most maxValue.
                startValue = min(maxSelectable, startValue + 0.1f)
                binding.volumeBar.progress = (startValue * 10.0f).roundToInt()
                if (endValue + startValue > maxValue) {
                    endValue = maxValue - startValue
                    binding.brightnessBar.progress = (endValue * 10.0f).roundToInt()
                }
                refreshLabels()
                listener?.onChanged(startValue, endValue)
            }
            ViewIds2.endMinusButton -> {
                endValue = max(0f, endValue - 0.1f)
                binding.brightnessBar.progress = (endValue * 10.0f).roundToInt()
                refreshLabels()
                listener?.onChanged(startValue, endValue)
            }
            ViewIds2.endPlusButton -> {
                endValue = min(maxSelectable, endValue + 0.1f)
                binding.brightnessBar.progress = (endValue * 10.0f).roundToInt()
                if (startValue + endValue > maxValue) {
                    startValue = maxValue - endValue
                    binding.volumeBar.progress = (startValue * 10.0f).roundToInt()
                }
                refreshLabels()
                listener?.onChanged(startValue, endValue)
            }
        }
    }

    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress changes made in code, such as the other bar being adjusted below, are skipped
        // here, which stops the two bars from feeding back into each other.
        if (!fromUser) return
        when (bar?.id) {
            ViewIds2.startSeekBar -> {
                // Progress converts back to seconds, so 37 becomes 3.7. A sum above maxValue
                // pushes the other value down, but never below 0.
                startValue = progress / 10.0f
                if (endValue + startValue > maxValue) {
                    endValue = max(0f, maxValue - startValue)
                    binding.brightnessBar.progress = (endValue * 10.0f).roundToInt()
                }
                listener?.onChanged(startValue, endValue)
                refreshLabels()
            }
            ViewIds2.endSeekBar -> {
                endValue = progress / 10.0f
                if (startValue + endValue > maxValue) {
                    startValue = max(0f, maxValue - endValue)
                    binding.volumeBar.progress = (startValue * 10.0f).roundToInt()
                }
                listener?.onChanged(startValue, endValue)
                refreshLabels()
            }
        }
    }

    override fun onStartTrackingTouch(bar: SeekBar?) {
    }

    override fun onStopTrackingTouch(bar: SeekBar?) {
    }

    fun refreshLabels() {
        // The enabled states use the rounded bar progress, so they compare whole tenths instead of
        // the float values.
        val totalProgress = binding.volumeBar.progress + binding.brightnessBar.progress
        // When the sum exactly equals maxValue × 10, fits is false, so playButton and
        // fullscreenButton are disabled. stopButton and muteButton depend only on their own bar
        // being nonzero.
        val fits = totalProgress < (maxValue * 10.0f).roundToInt()

        binding.startText.text = "${FormatUtils.formatFloat(startValue)}s"
        binding.stopButton.isEnabled = binding.volumeBar.progress != 0
        binding.playButton.isEnabled = fits && binding.volumeBar.progress < (maxSelectable * 10.0f).roundToInt()

        binding.hintText.text = "${FormatUtils.formatFloat(endValue)}s"
        binding.muteButton.isEnabled = binding.brightnessBar.progress != 0
        binding.fullscreenButton.isEnabled = fits && binding.brightnessBar.progress < (maxSelectable * 10.0f).roundToInt()
    }

    companion object

}
