/*
 * Supplies the DiffUtil callback that MaterialAdapter uses to work out which rows changed between
 * submitted lists.
 */
package com.fenvaro.video.materials.ui.material

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.video.materials.data.MaterialModel

object MaterialDiffCallbacks {
    val diffCallback: DiffUtil.ItemCallback<MaterialModel> = object :
        DiffUtil.ItemCallback<MaterialModel>() {
        override fun areItemsTheSame(oldItem: MaterialModel, newItem: MaterialModel): Boolean =
            oldItem == newItem

        // Contents count as unchanged only for the very same instance, so an equal but separate
        // object is still rebound.
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: MaterialModel, newItem: MaterialModel): Boolean =
            oldItem === newItem
    }
}
