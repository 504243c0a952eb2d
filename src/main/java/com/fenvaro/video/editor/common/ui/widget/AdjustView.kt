/*
 * Builds the adjustment panel: a grid of twelve item rows, each with an AdjustProgressView ring
 * and a title, plus either one shared seek bar or, for film grain, two grain seek bars. Tapping a
 * row makes its item current, and refreshSelection then recolours the rows and loads that item's
 * stored value back into the shared bar. Moving a bar maps its 0–100 position onto the item's
 * min–max range, stores the result in the row's ring and reports the 0–1 fraction to the
 * OnAdjustListener. Each row's ring is the only place an item's value is kept, and setAdjustValue,
 * resetToDefaults and updateGrain let the owner push values in.
 */
package com.fenvaro.video.editor.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.get
import kotlin.math.roundToInt
import com.fenvaro.video.editor.common.ui.ColorRes
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.LayoutIds
import app.ui.binding2.AdjustPanelBinding
import app.canvas.AdjustItem

class AdjustView : RelativeLayout, View.OnClickListener {

    /**
     * Inflating with this as root attaches the layout to the panel itself. As a property
     * initializer it runs before the constructor body, so the binding is ready there.
     */
    private val binding: AdjustPanelBinding = AdjustPanelBinding.bind(
        View.inflate(
            context,
            LayoutIds.view_adjust, this
        )
    )
    /**
     * Selected item. The constructor sets it to lightness; while it is null, refreshSelection and
     * the shared seek bar listener do nothing.
     */
    private var currentType: AdjustItem? = null
    /**
     * Filled by bindItemViews. The code relies on child 0 of each row being its AdjustProgressView
     * and child 1 its title, and iteration follows insertion order.
     */
    private val itemViews = mutableMapOf<AdjustItem, ViewGroup>()
    private val itemClickListener = View.OnClickListener {
        // An id outside these branches leaves currentType unchanged, but the selection is still
        // refreshed.
        when (it?.id) {
            EditorUiIds.adjust_item_sharpness -> {
                currentType = AdjustItem.ADJUST_ITEM_SHARPNESS
            }

            EditorUiIds.adjust_item_contrast -> {
                currentType = AdjustItem.ADJUST_ITEM_CONTRAST
            }

            EditorUiIds.adjust_item_vividness -> {
                currentType = AdjustItem.ADJUST_ITEM_VIVIDNESS
            }

            EditorUiIds.adjust_item_lightness -> {
                currentType = AdjustItem.ADJUST_ITEM_LIGHTNESS
            }

            EditorUiIds.adjust_item_saturation -> {
                currentType = AdjustItem.ADJUST_ITEM_SATURATION
            }

            EditorUiIds.adjust_item_shadows -> {
                currentType = AdjustItem.ADJUST_ITEM_SHADOWS
            }

            EditorUiIds.adjust_item_exposure -> {
                currentType = AdjustItem.ADJUST_ITEM_EXPOSURE
            }

            EditorUiIds.adjust_item_hue -> {
                currentType = AdjustItem.ADJUST_ITEM_HUE
            }

            EditorUiIds.adjust_item_temp -> {
                currentType = AdjustItem.ADJUST_ITEM_TEMP
            }

            EditorUiIds.adjust_item_bw -> {
                currentType = AdjustItem.ADJUST_ITEM_BW
            }

            EditorUiIds.adjust_item_blurry -> {
                currentType = AdjustItem.ADJUST_ITEM_BLURRY
            }

            EditorUiIds.adjust_item_film_grain -> {
                currentType = AdjustItem.ADJUST_ITEM_FILM_GRAIN
            }


        }
        refreshSelection()

    }

    private var listener: OnAdjustListener? = null

    // Film grain is driven by its own two seek bars, not by this one.
    private val seekBarListener = object : CoEditorSeekbar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: CoEditorSeekbar?, progress: Int) {
            currentType?.let {
                if (it == AdjustItem.ADJUST_ITEM_FILM_GRAIN) {
                    return
                }
                // Example for an item with min -100 and max 100: bar position 75 stores and shows
                // 50, while the listener receives 0.75.
                applyProgress(it, progress)
                listener?.onAdjust(it, progress / 100f)
            }
        }

        override fun onStopTrackingTouch(seekBar: CoEditorSeekbar?) {

        }

        override fun onStartTrackingTouch(seekBar: CoEditorSeekbar?) {

        }
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        binding.apply {
            rowLayout2.setOnClickListener(itemClickListener)
            rowLayout1.setOnClickListener(itemClickListener)
            rowLayout3.setOnClickListener(itemClickListener)
            rowLayout4.setOnClickListener(itemClickListener)
            rowLayout6.setOnClickListener(itemClickListener)
            rowLayout7.setOnClickListener(itemClickListener)
            rowLayout11.setOnClickListener(itemClickListener)
            rowLayout5.setOnClickListener(itemClickListener)
            rowLayout10.setOnClickListener(itemClickListener)
            rowLayout12.setOnClickListener(itemClickListener)
            rowLayout8.setOnClickListener(itemClickListener)
            rowLayout9.setOnClickListener(itemClickListener)
            headerLayout.setOnClickListener(this@AdjustView)
            seekBar.setOnSeekBarChangeListener(seekBarListener)

            brightnessSeekBar.setOnSeekBarChangeListener(object :
                CoEditorSeekbar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: CoEditorSeekbar?, progress: Int) {
                    // Amount bar: reports with only grainAmountChanged set, and mirrors the value
                    // into the counter-clockwise second arc of the grain ring.
                    listener?.onAdjust(
                        AdjustItem.ADJUST_ITEM_FILM_GRAIN,
                        progress / 100f,
                        grainAmountChanged = true,
                        grainSizeChanged = false
                    )
                    titleText.text = progress.toString()
                    itemViews[AdjustItem.ADJUST_ITEM_FILM_GRAIN]?.let { it.get(0) }
                        ?.let { it as AdjustProgressView }
                        ?.setSecondProgress(progress.toFloat())
                }

                override fun onStopTrackingTouch(seekBar: CoEditorSeekbar?) {

                }

                override fun onStartTrackingTouch(seekBar: CoEditorSeekbar?) {
                }

            })

            contrastSeekBar.setOnSeekBarChangeListener(object :
                CoEditorSeekbar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: CoEditorSeekbar?, progress: Int) {
                    // Size bar: drives the clockwise main arc of the grain ring, so amount and
                    // size share one ring from opposite sides.
                    listener?.onAdjust(
                        AdjustItem.ADJUST_ITEM_FILM_GRAIN,
                        progress / 100f,
                        grainAmountChanged = false,
                        grainSizeChanged = true
                    )
                    valueText.text = progress.toString()
                    itemViews[AdjustItem.ADJUST_ITEM_FILM_GRAIN]
                        ?.let { it.get(0) }
                        ?.let { it as AdjustProgressView }
                        ?.progress = progress.toFloat()
                }

                override fun onStopTrackingTouch(seekBar: CoEditorSeekbar?) {

                }

                override fun onStartTrackingTouch(seekBar: CoEditorSeekbar?) {
                }

            })
            // Rows must be mapped before any selection refresh, because refreshSelection reads
            // itemViews with non-null assertions.
            bindItemViews()
            // Preset so that lightness stays current even if the simulated click below matches no
            // id branch.
            currentType = AdjustItem.ADJUST_ITEM_LIGHTNESS
            seekBar.progress = 50
            seekBar.defaultProgress = 50
            // rowLayout7 is the lightness row in bindItemViews. The click runs the item listener,
            // which refreshes the selection and loads that row's value into the shared bar.
            rowLayout7.callOnClick()
        }
    }

    override fun onClick(v: View?) {
        // Reset only notifies the listener; nothing in the panel itself changes here.
        when (v?.id) {
            EditorUiIds.adjust_reset -> {
                listener?.onReset()
            }
        }
    }

    private fun refreshSelection() {

        val currentItem = currentType ?: return
        for (item in itemViews.keys) {
            val itemView = itemViews[item]!!
            val titleView = itemView.get(1) as AppCompatTextView
            val progressView = itemView.get(0) as AdjustProgressView

            if (item == currentItem) {
                titleView.setTextColor(context.getColor(ColorRes.color_adjust_selected))
                progressView.tintIcon(context.getColor(ColorRes.color_adjust_selected))
            } else {
                titleView.setTextColor(context.getColor(ColorRes.color_adjust_normal))
                progressView.tintIcon(context.getColor(ColorRes.color_adjust_normal))
            }
        }

        when (currentItem) {
            AdjustItem.ADJUST_ITEM_FILM_GRAIN -> {
                // Film grain shows the two grain bars and hides the shared bar, whose position is
                // left as it was.
                binding.toolLayout1.visibility = View.VISIBLE
                binding.toolLayout2.visibility = View.GONE
            }

            else -> {
                binding.toolLayout1.visibility = View.GONE
                binding.toolLayout2.visibility = View.VISIBLE
                val itemView = itemViews[currentItem]!!
                val progressView = itemView.get(0) as AdjustProgressView
                val progress = progressView.progress
                val max = currentItem.max
                val min = currentItem.min
                val diff = max - min
                // Default marker position, truncated: default 0 with min -100 and max 100 gives (0
                // + 100) / 200 * 100 = 50.
                val defaultProgress = ((currentItem.default - min) / diff.toFloat() * 100).toInt()
                // The label shows the mapped value, the same text applyProgress writes.
                binding.unitText.text = progress.roundToInt().toString()
                // Showing the item's value is no edit: the listener is detached meanwhile.
                binding.seekBar.setOnSeekBarChangeListener(null)
                // The ring holds the mapped value, not a bar position, so it is converted back:
                // value 50 in -100..100 gives (50 + 100) / 200 * 100 = 75.
                binding.seekBar.progress = ((progress - min) / diff * 100).roundToInt()
                binding.seekBar.setOnSeekBarChangeListener(seekBarListener)
                binding.seekBar.defaultProgress = defaultProgress
            }
        }
    }

    /**
     * The row numbers do not follow item order, so this table and the ids in itemClickListener
     * must agree for a tap to highlight and load the row that was tapped.
     */
    private fun bindItemViews() {
        itemViews[AdjustItem.ADJUST_ITEM_SHARPNESS] = binding.rowLayout10
        itemViews[AdjustItem.ADJUST_ITEM_CONTRAST] = binding.rowLayout3
        itemViews[AdjustItem.ADJUST_ITEM_VIVIDNESS] = binding.rowLayout12
        itemViews[AdjustItem.ADJUST_ITEM_LIGHTNESS] = binding.rowLayout7
        itemViews[AdjustItem.ADJUST_ITEM_SATURATION] = binding.rowLayout8
        itemViews[AdjustItem.ADJUST_ITEM_SHADOWS] = binding.rowLayout9
        itemViews[AdjustItem.ADJUST_ITEM_EXPOSURE] = binding.rowLayout4
        itemViews[AdjustItem.ADJUST_ITEM_HUE] = binding.rowLayout6
        itemViews[AdjustItem.ADJUST_ITEM_TEMP] = binding.rowLayout11
        itemViews[AdjustItem.ADJUST_ITEM_BW] = binding.rowLayout2
        itemViews[AdjustItem.ADJUST_ITEM_BLURRY] = binding.rowLayout1
        itemViews[AdjustItem.ADJUST_ITEM_FILM_GRAIN] = binding.rowLayout5

    }

    private fun applyProgress(adjustType: AdjustItem, progress: Int) {
        val max = adjustType.max
        val min = adjustType.min
        val range = max - min
        // Linear map of a 0–100 position onto the item's range: 0 gives min and 100 gives max.
        val value = min + (progress / 100f) * range
        if (adjustType == currentType) {
            binding.unitText.text = value.roundToInt().toString()
        }
        val itemView = itemViews[adjustType]!!
        val progressView = itemView.get(0) as AdjustProgressView
        // A negative value draws the arc counter-clockwise in the ring's zero colour, because the
        // ring treats its progress as signed.
        progressView.progress = value
        // Clears any second arc, which only the grain amount bar sets.
        progressView.setSecondProgress(0f)
    }


    fun setOnAdjustListener(onAdjustListener: OnAdjustListener) {
        listener = onAdjustListener
    }

    /**
     * Calls no listener; it only moves bars and rings, one item at a time in map order.
     */
    fun resetToDefaults() {
        for (item in itemViews.keys) {
            if (item == AdjustItem.ADJUST_ITEM_FILM_GRAIN) {
                // Film grain returns to zero amount and size through its own bars rather than
                // through an item default.
                updateGrain(0f, 0f)
                continue
            }
            val progress =
                (((item.default - item.min) / (item.max - item.min).toFloat()) * 100).toInt()
            // Only the current item is shown on the shared bar; other items' values are kept only
            // in their rings.
            if (binding.seekBar.progress != progress && item == currentType) {
                binding.seekBar.progress = progress
            }
            applyProgress(item, progress)

        }
    }

    /**
     * Takes 0–1 fractions. The labels show the raw float, so 0.5 reads "50.0", while the bars get
     * the rounded 50.
     */
    fun updateGrain(grainAmount: Float, grainSize: Float) {
        val grainAmountProgress = grainAmount * 100
        binding.titleText.text = grainAmountProgress.toString()
        val grainSizeProgress = grainSize * 100
        binding.valueText.text = grainSizeProgress.toString()
        binding.brightnessSeekBar.progress = grainAmountProgress.roundToInt()
        binding.contrastSeekBar.progress = grainSizeProgress.roundToInt()
    }

    fun setAdjustValue(adjustType: AdjustItem, progress: Float) {
        // Detached for the whole call, so a value pushed in from outside is not reported back as
        // an edit.
        binding.seekBar.setOnSeekBarChangeListener(null)
        // progress is a 0–1 fraction, the same scale onAdjust reports. It is rounded to the
        // nearest step, so 0.1999 becomes 20.
        val _progress = (progress * 100).roundToInt()
        if (adjustType == currentType) {
            // For the current item, applyProgress below replaces this label with the mapped value.
            binding.unitText.text = _progress.toString()
            binding.seekBar.progress = _progress
        }
        // Runs for any item, so a value for an item that is not current still reaches its ring.
        applyProgress(adjustType, _progress)
        binding.seekBar.setOnSeekBarChangeListener(seekBarListener)
    }

    interface OnAdjustListener {
        /**
         * value is the bar position as a 0–1 fraction, not the item's mapped value. The two flags
         * say which grain bar moved, and they stay false for other items.
         */
        fun onAdjust(
            adjustType: AdjustItem,
            value: Float,
            grainAmountChanged: Boolean = false,
            grainSizeChanged: Boolean = false
        )

        fun onReset()
    }
}
