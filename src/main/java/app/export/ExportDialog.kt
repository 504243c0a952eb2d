/*
 * Shows a dialog where the user picks an export format, resolution and frame rate, each from a
 * horizontal list panel that slides in over its summary control. A panel slides back out after a
 * choice or 3.2 seconds after it opens. Three OptionAdapter instances read the current* fields
 * through their callbacks. Each selection writes its field, refreshes the matching label, closes
 * its panel and asks ExportConfigCallback for a new size estimate. Picking a format swaps the
 * resolution and frame-rate lists between the video and GIF tables and resets both choices to that
 * format's defaults. Every helper reaches views through binding, so onCreate must run before any
 * of them.
 */
package app.export

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding2.MultiListPanelBinding
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.StyleRes
import com.fenvaro.video.editor.controller.ResolutionPresets
import java.text.DecimalFormat

/**
 * Dialog for choosing the export format, resolution and frame rate.
 */
class ExportDialog(context: Context, private val exportCallback: ExportConfigCallback) :
    AppCompatDialog(context), View.OnClickListener {

    /**
     * Assigned once in onCreate; dismiss, onClick, the hide helpers and every adapter callback
     * read views through it.
     */
    private lateinit var binding: MultiListPanelBinding
    /**
     * All three are created by the setup methods called from onCreate; the format callback also
     * resubmits the lists of the other two when the format changes.
     */
    private lateinit var frameRateAdapter: OptionAdapter<Int>
    private lateinit var resolutionAdapter: OptionAdapter<Size>
    private lateinit var formatAdapter: OptionAdapter<String>
    /**
     * These are held in fields so the same Runnable instance can be passed to removeCallbacks when
     * a panel is reopened inside its 200 ms hide delay; a fresh lambda would not match the posted
     * one.
     */
    private val frameRatePanelGoneTask = Runnable { setFrameRatePanelGone(binding) }
    private val resolutionPanelGoneTask = Runnable { setResolutionPanelGone(binding) }
    private val formatPanelGoneTask = Runnable { setFormatPanelGone(binding) }
    /**
     * The what code of the auto-hide message; onClick and dismiss remove pending messages by this
     * value.
     */
    private val defaultHideMessageWhat = 100

    /**
     * Insertion order is display order, because the keys become the panel's list; labels are
     * looked up by Size equality, which compares width and height.
     */
    private val resolutions: LinkedHashMap<Size, String> = linkedMapOf(
        ResolutionPresets.currentDefaultResolution to "480p",
        ResolutionPresets.currentSDHighResolution to "720p",
        ResolutionPresets.currentHDResolution to "1080p",
        ResolutionPresets.currentNetFlexResolution to "2k",
        ResolutionPresets.currentUHDResolution to "4k",
    )

    /**
     * A snapshot of the keys in map order, resubmitted whenever MP4 is chosen.
     */
    private val resolutionFullList: List<Size> = resolutions.keys.toMutableList()

    private val frameRates: LinkedHashMap<Int, String> = linkedMapOf(
        24 to "24 fps",
        25 to "25 fps",
        30 to "30 fps",
        50 to "50 fps",
        60 to "60 fps",
    )

    private val frameRateFullList: List<Int> = frameRates.keys.toMutableList()

    /**
     * While isGifFormat is true, these tables replace the video ones in every label lookup, so a
     * Size missing from the active table throws at the !! lookups.
     */
    private val gifResolutions: LinkedHashMap<Size, String> = linkedMapOf(
        ResolutionPresets.DEFAULT_RESOLUTION_GIF to "240p",
        ResolutionPresets.SD_RESOLUTION_GIF to "360p",
        ResolutionPresets.SD_HIGH_RESOLUTION_GIF to "480p",
    )

    private val gifResolutionFullList: List<Size> = gifResolutions.keys.toMutableList()

    /**
     * Only two rates are offered for GIF, and 15 is the default applied when GIF is picked.
     */
    private val gifFrameRates: LinkedHashMap<Int, String> = linkedMapOf(
        10 to "10 fps",
        15 to "15 fps",
    )

    private val gifFrameRateFullList: List<Int> = gifFrameRates.keys.toMutableList()

    /**
     * The format panel shows its entries in this order.
     */
    private val formats: List<String> = listOf("GIF", "MP4")

    /**
     * The dialog starts at MP4, currentHDResolution and 30 fps. These three fields are what
     * estimateSize and export receive and what each adapter's isCurrent compares against.
     */
    private var currentFormat = "MP4"
    private var currentResolution: Size = ResolutionPresets.currentHDResolution
    private var currentFrameRate = 30
    /**
     * One decimal place with at least one integer digit, so 0.04 shows as 0.0 and 12.34 as 12.3.
     */
    private val df: DecimalFormat = DecimalFormat("#0.0")
    /**
     * A buffer reused by updateSizeLabel and cleared on every call.
     */
    private val sb: StringBuilder = StringBuilder()

    // Slides any open option panel back once the delayed hide message arrives
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            // This message is posted 3200 ms after a panel opens. If no click removes it first,
            // every panel that is still visible is slid out.
            defaultHideMessageWhat -> {
                hideVisiblePanels()
                return@Handler true
            }
        }
        // Any other what code is also reported as handled, with no action taken.
        return@Handler true
    }

    override fun dismiss() {
        // Panels are animated back before closing, and the pending auto-hide message is dropped so
        // the handler does not run hideVisiblePanels after dismissal.
        hideVisiblePanels()
        handler.removeMessages(defaultHideMessageWhat)
        super.dismiss()
    }

    /**
     * Returns centerLayout to offset 0 and slides layoutMiddle right by centerLayout's width. The
     * panel is set GONE only 200 ms later so the slide can play; onClick cancels that task if the
     * panel is reopened first.
     */
    private fun hideFrameRatePanel(binding: MultiListPanelBinding) {
        binding.centerLayout.animate().translationX(0f).start()
        binding.layoutMiddle.animate()
            .translationX(binding.centerLayout.width.toFloat()).start()
        binding.layoutMiddle.postDelayed(
            frameRatePanelGoneTask,
            200
        )
    }

    private fun setFrameRatePanelGone(binding: MultiListPanelBinding) {
        binding.layoutMiddle.visibility = View.GONE
    }

    /**
     * This works the same way as the frame-rate hide, pairing bottomLayout with layoutBottom.
     */
    private fun hideResolutionPanel(binding: MultiListPanelBinding) {
        binding.bottomLayout.animate().translationX(0f).start()
        binding.layoutBottom.animate()
            .translationX(binding.bottomLayout.width.toFloat()).start()
        binding.layoutBottom.postDelayed(
            resolutionPanelGoneTask,
            200
        )
    }

    private fun setResolutionPanelGone(binding: MultiListPanelBinding) {
        binding.layoutBottom.visibility = View.GONE
    }

    /**
     * This works the same way as the frame-rate hide, pairing leftLayout with layoutTop.
     */
    private fun hideFormatPanel(binding: MultiListPanelBinding) {
        binding.leftLayout.animate().translationX(0f).start()
        binding.layoutTop.animate()
            .translationX(binding.leftLayout.width.toFloat()).start()
        binding.layoutTop.postDelayed(
            formatPanelGoneTask, 200
        )
    }

    private fun setFormatPanelGone(binding: MultiListPanelBinding) {
        binding.layoutTop.visibility = View.GONE
    }

    /**
     * Each panel is hidden only while VISIBLE, so with all panels hidden this does nothing. A
     * panel still mid-hide counts as VISIBLE until its 200 ms task runs, so it gets its hide
     * animation and task again.
     */
    private fun hideVisiblePanels() {
        if (binding.layoutTop.visibility == View.VISIBLE) {
            hideFormatPanel(binding)
        }
        if (binding.layoutBottom.visibility == View.VISIBLE) {
            hideResolutionPanel(binding)
        }
        if (binding.layoutMiddle.visibility == View.VISIBLE) {
            hideFrameRatePanel(binding)
        }
    }

    private fun setupFormatPanel() {
        formatAdapter = OptionAdapter(
            StringDiffCallback(),
            object : OptionCallbacks<String> {
                override fun isCurrent(item: String): Boolean {
                    return currentFormat == item
                }

                override fun applyFormat(item: String) {
                    val isGIF = item == "GIF"
                    // GIF is refused when getDuration() divided by 1000 exceeds 60000. An alert is
                    // shown and the method returns before any field, label or list changes, and
                    // the panel stays open.
                    if (isGIF && exportCallback.getDuration() / 1000 > 60000) {
                        val builder: AlertDialog.Builder =
                            AlertDialog.Builder(context, StyleRes.TransparentDialogTheme)
                        builder.setTitle(StringRes.limit_content_tip_1)
                        builder.setMessage(StringRes.limit_content_tip_2)
                        builder.setPositiveButton(android.R.string.ok, null)
                        builder.create().show()
                        return
                    }
                    // Defaults are reset only on an actual change. MP4 to GIF sets
                    // SD_RESOLUTION_GIF and 15 fps, labelled 360p and 15 fps. Re-picking the
                    // current format keeps the existing resolution and frame rate.
                    if (currentFormat != item) {
                        if (item == "MP4") {
                            currentResolution = ResolutionPresets.currentHDResolution
                            currentFrameRate = 30
                            resolutionAdapter.submitList(resolutionFullList)
                            frameRateAdapter.submitList(frameRateFullList)
                            binding.labelC.text =
                                resolutions[currentResolution]
                            binding.labelB.text = frameRates[currentFrameRate]
                        } else if (item == "GIF") {
                            currentResolution = ResolutionPresets.SD_RESOLUTION_GIF
                            currentFrameRate = 15
                            resolutionAdapter.submitList(gifResolutionFullList)
                            frameRateAdapter.submitList(gifFrameRateFullList)
                            binding.labelC.text =
                                gifResolutions[currentResolution]
                            binding.labelB.text =
                                gifFrameRates[currentFrameRate]
                        }
                    }
                    currentFormat = item
                    binding.labelA.text = item
                    // Every row is rebound so that both the previously current row and the new one
                    // redraw their selected state.
                    formatAdapter.notifyItemRangeChanged(
                        0,
                        formatAdapter.itemCount
                    )
                    hideFormatPanel(binding)
                    // The estimate is refreshed after the fields change, so it reflects the new
                    // format and any reset defaults.
                    updateSizeLabel()
                }

                override fun asLabel(item: String): String {
                    return item
                }
            })
        binding.listTop.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.listTop.adapter = formatAdapter
        // The format list is fixed, so it is submitted once and never swapped.
        formatAdapter.submitList(formats)
    }

    private fun setupFrameRatePanel() {
        frameRateAdapter = OptionAdapter(
            IntDiffCallback(),
            object : OptionCallbacks<Int> {
                override fun isCurrent(item: Int): Boolean {
                    return currentFrameRate == item
                }

                override fun applyFormat(item: Int) {
                    currentFrameRate = item
                    val binding = binding
                    // The !! requires item to be a key of the table for the current format. The
                    // list swap in the format callback keeps the shown list and that table in
                    // step.
                    binding.labelB.text =
                        if (isGifFormat) gifFrameRates[item]!! else frameRates[item]!!
                    frameRateAdapter.notifyItemRangeChanged(
                        0,
                        frameRateAdapter.itemCount
                    )
                    hideFrameRatePanel(binding)
                    updateSizeLabel()
                }

                override fun asLabel(item: Int): String {
                    return if (isGifFormat) gifFrameRates[item]!! else frameRates[item]!!
                }
            })
        binding.listMiddle.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.listMiddle.adapter = frameRateAdapter
        // The video list is submitted first, matching the initial MP4 format.
        frameRateAdapter.submitList(frameRateFullList)
    }

    private fun setupResolutionPanel() {
        resolutionAdapter = OptionAdapter(
            SizeDiffCallback(),
            object : OptionCallbacks<Size> {
                override fun isCurrent(item: Size): Boolean {
                    // Compared by width and height, matching how the label tables find Size keys.
                    return currentResolution.width == item.width && currentResolution.height == item.height
                }

                override fun applyFormat(item: Size) {
                    currentResolution = item
                    val binding = binding
                    binding.labelC.text =
                        if (isGifFormat) gifResolutions[item]!! else resolutions[item]!!
                    resolutionAdapter.notifyItemRangeChanged(
                        0,
                        resolutionAdapter.itemCount
                    )
                    hideResolutionPanel(binding)
                    updateSizeLabel()
                }

                override fun asLabel(item: Size): String {
                    return if (isGifFormat) gifResolutions[item]!! else resolutions[item]!!
                }


            })
        binding.listBottom.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.listBottom.adapter = resolutionAdapter
        resolutionAdapter.submitList(resolutionFullList)
    }

    /**
     * True only when currentFormat is exactly GIF; it selects which label tables the resolution
     * and frame-rate callbacks read.
     */
    private val isGifFormat: Boolean
        get() = TextUtils.equals("GIF", currentFormat)

    override fun onClick(v: View?) {
        // Every click cancels the pending auto-hide, so a panel opened below gets the full 3200 ms
        // before the handler closes it.
        handler.removeMessages(defaultHideMessageWhat)
        val id = v?.id
        // This branch opens the format panel. The other panels close first. leftLayout slides left
        // by its own width while layoutTop starts one width to the right and slides to 0, so the
        // list replaces the control.
        if (id == EditorUiIds.editorResourceId322) {
            if (binding.layoutBottom.visibility == View.VISIBLE) {
                hideResolutionPanel(binding)
            }
            if (binding.layoutMiddle.visibility == View.VISIBLE) {
                hideFrameRatePanel(binding)
            }
            binding.leftLayout.animate()
                .translationX(-binding.leftLayout.width.toFloat()).start()
            // This cancels a GONE still pending from a hide started within the last 200 ms;
            // otherwise the panel just shown would vanish.
            binding.layoutTop.removeCallbacks(formatPanelGoneTask)
            binding.layoutTop.visibility = View.VISIBLE
            binding.layoutTop.translationX =
                binding.leftLayout.width.toFloat()
            binding.layoutTop.animate().translationX(0f).start()
            handler.sendEmptyMessageDelayed(defaultHideMessageWhat, 3200L)
        } else if (id == EditorUiIds.editorResourceId113) {
            if (binding.layoutMiddle.visibility == View.VISIBLE) {
                hideFrameRatePanel(binding)
            }
            if (binding.layoutTop.visibility == View.VISIBLE) {
                hideFormatPanel(binding)
            }
            binding.bottomLayout.animate()
                .translationX(-binding.bottomLayout.width.toFloat()).start()
            binding.layoutBottom.removeCallbacks(resolutionPanelGoneTask)
            binding.layoutBottom.visibility = View.VISIBLE
            binding.layoutBottom.translationX =
                binding.bottomLayout.width.toFloat()
            binding.layoutBottom.animate().translationX(0f).start()
            handler.sendEmptyMessageDelayed(defaultHideMessageWhat, 3200L)
        } else if (id == EditorUiIds.editorResourceId358) {
            if (binding.layoutTop.visibility == View.VISIBLE) {
                hideFormatPanel(binding)
            }
            if (binding.layoutBottom.visibility == View.VISIBLE) {
                hideResolutionPanel(binding)
            }
            binding.centerLayout.animate()
                .translationX(-binding.centerLayout.width.toFloat()).start()
            binding.layoutMiddle.removeCallbacks(frameRatePanelGoneTask)
            binding.layoutMiddle.visibility = View.VISIBLE
            binding.layoutMiddle.translationX =
                binding.centerLayout.width.toFloat()
            binding.layoutMiddle.animate().translationX(0f).start()
            handler.sendEmptyMessageDelayed(defaultHideMessageWhat, 3200L)
        } else if (id == EditorUiIds.editorResourceId324) {
            // This branch only closes the dialog; nothing is reported to the callback.
            dismiss()
        } else if (id == EditorUiIds.editorResourceId184) {
            // The current format, resolution and frame rate go to the callback once, before the
            // dialog closes.
            exportCallback.export(
                currentResolution,
                currentFrameRate,
                currentFormat
            )
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutInflater = LayoutInflater.from(context)
        binding = MultiListPanelBinding.inflate(layoutInflater, null, false)
        setContentView(
            binding.root
        )
        // The five views share this dialog as their listener; onClick tells them apart by view id.
        binding.leftLayout.setOnClickListener(this)
        binding.bottomLayout.setOnClickListener(this)
        binding.centerLayout.setOnClickListener(this)
        binding.buttonCancel.setOnClickListener(this)
        binding.buttonOk.setOnClickListener(this)
        // All three adapters exist before any selection callback can fire. The format callback
        // relies on the other two, since it resubmits their lists.
        setupFrameRatePanel()
        setupResolutionPanel()
        setupFormatPanel()

        // The video tables are used here because the dialog always opens on MP4.
        binding.labelC.text = resolutions[currentResolution]
        binding.labelB.text = frameRates[currentFrameRate]
        binding.labelA.text = currentFormat
        updateSizeLabel()
    }

    /**
     * The callback's estimate for the current choice is shown divided by 1024 twice with one
     * decimal. For example, 5,242,880 gives 5.0 and the label reads 5.0 M.
     */
    private fun updateSizeLabel() {
        val size = exportCallback.estimateSize(
            currentResolution,
            currentFrameRate,
            currentFormat
        )

        sb.clear()
        val mSize: Float = size.toFloat() / 1024 / 1024
        sb.append(df.format(mSize))
        sb.append(" M")
        binding.labelD.text = sb.toString()
    }

    /**
     * Format strings are compared by value for both identity and contents.
     */
    private class StringDiffCallback : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }

        fun a(oldItem: String, newItem: String): Boolean {
            return areItemsTheSame(oldItem, newItem)
        }

        fun b(oldItem: String, newItem: String): Boolean {
            return areContentsTheSame(oldItem, newItem)
        }
    }

    /**
     * Frame rates are compared by numeric value for both identity and contents.
     */
    private class IntDiffCallback : DiffUtil.ItemCallback<Int>() {
        override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
            return oldItem == newItem
        }

        fun a(oldItem: Int, newItem: Int): Boolean {
            return areItemsTheSame(oldItem, newItem)
        }

        fun b(oldItem: Int, newItem: Int): Boolean {
            return areContentsTheSame(oldItem, newItem)
        }
    }

    /**
     * Sizes are the same item when equals matches their width and height.
     */
    private class SizeDiffCallback : DiffUtil.ItemCallback<Size>() {
        override fun areItemsTheSame(oldItem: Size, newItem: Size): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: Size, newItem: Size): Boolean {
            return oldItem === newItem
        }

        fun a(oldItem: Size, newItem: Size): Boolean {
            return areItemsTheSame(oldItem, newItem)
        }

        fun b(oldItem: Size, newItem: Size): Boolean {
            return areContentsTheSame(oldItem, newItem)
        }
    }

    /**
     * getDuration is read only for the GIF limit check. estimateSize runs in onCreate and after
     * every selection. export is called once when the confirm click arrives, before dismissal.
     */
    interface ExportConfigCallback {
        fun getDuration(): Long
        fun estimateSize(size: Size, frameRate: Int, format: String): Long
        fun export(size: Size, frameRate: Int, format: String)
    }
}
