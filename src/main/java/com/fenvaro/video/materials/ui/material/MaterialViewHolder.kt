/*
 * Binds one MaterialModel into a grid cell of fixed width, with the height following the
 * material's aspect ratio. It sends taps on the cover and the check mark to a
 * MaterialSelectionListener by adapter position. The listener supplies the cell's state: whether
 * it is selectable, whether it is checked, and its zero-based place in the selection.
 */
package com.fenvaro.video.materials.ui.material

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.video.materials.R
import com.fenvaro.video.materials.data.MaterialModel
import com.fenvaro.video.materials.databinding.MaterialItemBinding

/**
 * Material view holder
 */
class MaterialViewHolder(
    itemView: View,
    private val itemWidth: Int,
    private val materialAdapterContract: MaterialSelectionListener,
) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {
    private val binding = MaterialItemBinding.bind(itemView)

    /**
     * Listeners are set once per holder and dispatched by view id in onClick and onLongClick.
     */
    init {
        binding.cover.setOnClickListener(this)
        binding.cover.setOnLongClickListener(this)
        binding.check.setOnClickListener(this)
    }

    fun bindData(data: MaterialModel) {
        val coverLayoutParam = binding.cover.layoutParams
        // Float division keeps the ratio: height 1920 and width 1080 at itemWidth 360 give a cover
        // height of 640.
        val coverHeight = (data.height / data.width.toFloat() * itemWidth).toInt()
        coverLayoutParam.height = coverHeight
        // The badge is sized to cover the whole image area.
        val indexLayoutParams = binding.indexBadge.layoutParams
        indexLayoutParams.width = itemWidth
        indexLayoutParams.height = coverHeight

        // The order decides the case: a selectable item gets the selected_nor icon even if it is
        // also checked, a checked item gets the placeholder, and any other item gets the selected
        // icon.
        if (materialAdapterContract.isItemSelectable(bindingAdapterPosition)) {
            binding.check.visibility = View.VISIBLE
            binding.placeholder.visibility = View.GONE
            Glide.with(itemView).load(R.drawable.selected_nor)
                .into(binding.check)
        } else if (materialAdapterContract.isItemChecked(bindingAdapterPosition)) {
            binding.check.visibility = View.GONE
            binding.placeholder.visibility = View.VISIBLE
        } else {
            binding.check.visibility = View.VISIBLE
            binding.placeholder.visibility = View.GONE
            Glide.with(itemView).load(R.drawable.selected)
                .into(binding.check)
        }

        val index = materialAdapterContract.getItemState(bindingAdapterPosition)
        // Index 0 shows badge "1"; a negative index hides it.
        if (index >= 0) {
            binding.indexBadge.visibility = View.VISIBLE
            binding.indexBadge.text = (index + 1).toString()
        } else {
            // INVISIBLE keeps the badge's space in the layout.
            binding.indexBadge.visibility = View.INVISIBLE
        }

        binding.timeText.text = data.displayTime
        // The decode is sized to the cell so Glide loads no larger bitmap than shown.
        Glide.with(itemView)
            .load("https://cdn.example/video_materials/${data.cover}")
            .override(itemWidth, coverHeight)
            .into(binding.cover)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cover -> {
                materialAdapterContract.onItemSelected(bindingAdapterPosition)
            }
            R.id.check -> {
                // For an item that is not selectable, the placeholder is shown at once, before the
                // listener's onItemRemoved.
                if (materialAdapterContract.isItemSelectable(bindingAdapterPosition)) {
                    materialAdapterContract.onItemChanged(bindingAdapterPosition)
                } else {
                    binding.check.visibility = View.GONE
                    binding.placeholder.visibility = View.VISIBLE
                    materialAdapterContract.onItemRemoved(bindingAdapterPosition)
                }
            }
            else -> {}
        }
    }

    override fun onLongClick(v: View?): Boolean {
        when (v?.id) {
            R.id.cover -> {
                if (materialAdapterContract.isItemSelectable(bindingAdapterPosition)) {
                    materialAdapterContract.onItemChanged(bindingAdapterPosition)
                }
            }
            else -> {}
        }
        // Returning true consumes the long press, so onClick does not also fire for the same
        // touch.
        return true
    }

    /**
     * Gives the same look as the checked branch of bindData without a full rebind.
     */
    fun showPlaceholder() {
        binding.check.visibility = View.GONE
        binding.placeholder.visibility = View.VISIBLE
    }
}
