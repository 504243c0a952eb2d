package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import com.fenvaro.audiotool.commonlib.utils.Size2
import videoeditor.videomaker.video.master.R

/**
 * The output size of a video: the original size and the common smaller ones (1080p, 720p, 480p,
 * 360p by the shorter side), each keeping the aspect ratio with even sides. Choosing one reports
 * it and closes the dialog; back gives onCancel.
 */
class OutputSizeDialog(
    context: Context,
    private val originSize: Size2,
    private val outPutSize: Size2?,
    private val listener: SizeSelectListener?
) : Dialog(context) {

    /** The sizes offered, largest first. */
    val sizes: List<Size2> = sizesFor(originSize)

    lateinit var group: RadioGroup
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.tools_output_size)
        group = RadioGroup(context)
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        group.setPadding(pad, pad, pad, pad)
        sizes.forEachIndexed { index, size ->
            group.addView(RadioButton(context).apply {
                id = index + 1
                text = size.toDisplayString()
                isChecked = size == (outPutSize ?: originSize)
            })
        }
        group.setOnCheckedChangeListener { _, checkedId ->
            sizes.getOrNull(checkedId - 1)?.let {
                listener?.onSizeSelected(it)
                dismiss()
            }
        }
        setContentView(group)
        setOnCancelListener { listener?.onCancel() }
    }

    companion object {
        private val SHORT_SIDES = intArrayOf(1080, 720, 480, 360)

        fun sizesFor(origin: Size2): List<Size2> {
            val result = mutableListOf(origin)
            val shortSide = minOf(origin.width, origin.height)
            if (shortSide <= 0) return result
            for (target in SHORT_SIDES) {
                if (target >= shortSide) continue
                val scale = target.toFloat() / shortSide
                val size = Size2(even(origin.width * scale), even(origin.height * scale))
                if (size !in result) result += size
            }
            return result
        }

        private fun even(value: Float): Int = maxOf(2, (value / 2).toInt() * 2)
    }
}
