/*
 * Builds, in code, a row with a close icon, a 0-100 slider and a text showing the slider's number.
 * The volume is kept as a 0..1 float in three places that stay in step: the field, the arguments
 * bundle under ARG_VOLUME (read back in onCreate after recreation) and the slider's progress.
 * setVolume writes all three from outside. A user drag writes the field and the bundle, then
 * passes the integer progress to the callback. The views are held only between onCreateView and
 * onDestroyView.
 */
package volume

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * The volume panel of a template clip: a 0-100 slider (the clip's volume times 100) and a close
 * button. Moves of the slider by the user reach [Callback.onVolumeChanged]; the callback is the
 * one given to [newInstance], else the parent fragment.
 */
class VolumeFragment : Fragment() {

    /**
     * onVolumeChanged receives the slider's integer progress, 0..100, not the 0..1 float that
     * setVolume takes; a drag to 37 passes 37 and stores 0.37.
     */
    interface Callback {
        fun onVolumeChanged(volume: Int)
        fun onClose()
    }

    /**
     * Set only by newInstance and not saved in the arguments, so after the system recreates the
     * fragment this is null and the parent fragment is used.
     */
    private var callback: Callback? = null
    private var volume: Float = 1f
    private var seekBar: SeekBar? = null
    private var valueText: TextView? = null

    /**
     * Looked up on every event rather than cached; when neither a callback nor a Callback parent
     * exists, the result is null and the event is dropped.
     */
    private fun resolveCallback(): Callback? = callback ?: (parentFragment as? Callback)

    /** volume is 0..1 (1 = the clip's own level). */
    fun setVolume(volume: Float) {
        // Clamps the value, so 1.4 becomes 1 and -0.2 becomes 0, and the slider never gets
        // progress outside 0..100.
        this.volume = volume.coerceIn(0f, 1f)
        arguments?.putFloat(ARG_VOLUME, this.volume)
        // A progress change made from code calls onProgressChanged with fromUser false, so only
        // the number updates and no callback fires; 0.555 truncates to 55.
        seekBar?.progress = (this.volume * 100).toInt()
        valueText?.text = (this.volume * 100).toInt().toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The current field is the default, so a bundle without the key leaves the value as it
        // was.
        volume = arguments?.getFloat(ARG_VOLUME, volume) ?: volume
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            isClickable = true
        }
        val close = ImageView(context).apply {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            contentDescription = context.getString(android.R.string.cancel)
            setOnClickListener { resolveCallback()?.onClose() }
        }
        val text = TextView(context).apply { text = (volume * 100).toInt().toString(); setTextColor(0xFFFFFFFF.toInt()) }
        val bar = SeekBar(context).apply {
            max = 100
            progress = (volume * 100).toInt()
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    text.text = progress.toString()
                    // Only user drags change the stored volume and reach the callback.
                    if (fromUser) {
                        this@VolumeFragment.volume = progress / 100f
                        arguments?.putFloat(ARG_VOLUME, progress / 100f)
                        resolveCallback()?.onVolumeChanged(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        }
        row.addView(close)
        // Zero width with weight 1 gives the slider all the width that the icon and the text
        // leave.
        row.addView(bar, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(text)
        seekBar = bar
        valueText = text
        return row
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so a fragment kept without its views holds no destroyed views; setVolume then
        // touches only the field and the bundle.
        seekBar = null
        valueText = null
    }

    companion object {
        private const val ARG_VOLUME = "volume"

        @JvmStatic
        fun newInstance(callback: Callback, volume: Float): VolumeFragment {
            val fragment = VolumeFragment()
            fragment.callback = callback
            // The bundle keeps the clamped value across recreation, and the field serves this
            // instance before onCreate runs.
            fragment.arguments = Bundle().apply { putFloat(ARG_VOLUME, volume.coerceIn(0f, 1f)) }
            fragment.volume = volume.coerceIn(0f, 1f)
            return fragment
        }
    }
}
