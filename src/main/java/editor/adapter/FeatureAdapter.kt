/*
 * Shows every EditFeature entry as a clickable tile in a RecyclerView and reports taps through
 * onFeatureClick. Enabled flags live in a sparse array keyed by list position, and a missing entry
 * counts as enabled; setFeatureEnabled writes these flags and bindFeature reads them.
 * onMimeTypeChanged switches an image mode that swaps the TRIM tile's icon and caption and
 * disables REVERSE for images. TRIM always shows as enabled, and its container is made invisible
 * on each bind and visible again after a short post.
 */
package editor.adapter

import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.canvas.EditFeature
import app.ui.binding2.RelativeItemBinding
import com.fenvaro.video.editor.common.ui.EditorDrawables
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.utils.ClickThrottle
import layout.LayoutUtils

class FeatureAdapter(
    private val onFeatureClick: (EditFeature) -> Unit,
) : RecyclerView.Adapter<FeatureAdapter.FeatureViewHolder>() {
    /**
     * Array order fixes each tile's position, so indexOf on this array maps a feature to the
     * position used by selectedStates and notifyItemChanged.
     */
    private val features = EditFeature.entries.toTypedArray()
    /**
     * Only positions passed through setFeatureEnabled appear here; every lookup defaults to true.
     */
    private val selectedStates = SparseBooleanArray()
    private var imageMode = false

    fun setFeatureEnabled(feature: EditFeature, enabled: Boolean) {
        val featurePosition = features.indexOf(feature)
        if (featurePosition > -1) {
            // Rebinds only on a real change; with no stored entry the current state is taken as
            // enabled, so enabling an untouched feature does nothing.
            if (selectedStates.get(featurePosition, true) != enabled) {
                selectedStates.put(featurePosition, enabled)
                notifyItemChanged(featurePosition)
            }
        }
    }

    fun onMimeTypeChanged(mimeType: String) {
        // Any type not starting with image/ turns image mode off.
        val isImage = mimeType.startsWith("image/")
        if (imageMode != isImage) {
            imageMode = isImage
            // TRIM is rebound so its icon and caption follow the new mode; REVERSE is disabled in
            // image mode and enabled otherwise.
            val featurePosition = features.indexOf(EditFeature.TRIM)
            if (featurePosition > -1) {
                notifyItemChanged(featurePosition)
            }
            setFeatureEnabled(EditFeature.REVERSE, !isImage)
        }
    }

    override fun getItemCount() = features.size

    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
        holder.bindFeature(getFeature(position))
    }

    fun getFeature(position: Int): EditFeature {
        return features[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
        val relativeItemBinding =
            RelativeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        relativeItemBinding.container.updateLayoutParams {
            // Each tile takes the parent's measured width divided by the
            // LayoutUtils.visibleItemCount result for this item count and 6.5f, truncated to whole
            // pixels.
            width = (parent.measuredWidth / LayoutUtils.visibleItemCount(itemCount, 6.5f)).toInt()
        }
        return FeatureViewHolder(relativeItemBinding)
    }

    inner class FeatureViewHolder(
        private val binding: RelativeItemBinding,
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun bindFeature(feature: EditFeature) {
            when (feature) {
                EditFeature.TRIM -> {
                    // TRIM ignores selectedStates and is always enabled.
                    setItemEnabled(true)
                    binding.container.visibility = View.INVISIBLE
                    if (imageMode) {
                        binding.icon.setImageResource(EditorDrawables.imageModeIcon)
                        binding.caption.setText(StringRes.imageModeLabel)
                    } else {
                        binding.icon.setImageResource(feature.iconRes)
                        binding.caption.setText(feature.title)
                    }

                    // The container is hidden while rebinding and shown again shortly after
                    binding.icon.postDelayed({
                        showHomeContainer(binding)
                    }, 10)
                }

                else -> {
                    binding.icon.setImageResource(feature.iconRes)
                    binding.caption.setText(feature.title)
                    // Reads the enabled flag by the holder's adapter position, the same key
                    // setFeatureEnabled writes.
                    setItemEnabled(selectedStates.get(bindingAdapterPosition, true))
                }
            }
        }

        private fun showHomeContainer(binding: RelativeItemBinding) {
            binding.container.visibility = View.VISIBLE
        }

        fun setItemEnabled(enabled: Boolean) {
            binding.icon.isEnabled = enabled
            binding.caption.isEnabled = enabled
            binding.container.isEnabled = enabled
        }

        override fun onClick(v: View) {
            ClickThrottle.throttle {
                // bindingAdapterPosition is -1 (RecyclerView.NO_POSITION) when the holder no
                // longer maps to an item, so the range check keeps getFeature from indexing out of
                // bounds.
                if (bindingAdapterPosition > -1 && bindingAdapterPosition < itemCount) {
                    onFeatureClick.invoke(getFeature(bindingAdapterPosition))
                }
            }
        }
    }
}
