/*
 * Shows MaterialModel items as item_material rows: ListAdapter diffs each submitted list with
 * MaterialDiffCallbacks, every new MaterialViewHolder receives the adapter's span count and
 * selection listener, and binding hands the model at the bound position to its holder.
 */
package com.fenvaro.video.materials.ui.material

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fenvaro.video.materials.R
import com.fenvaro.video.materials.data.MaterialModel

class MaterialAdapter(
    private val spanCount: Int,
    private val adapterContract: MaterialSelectionListener
) :
    ListAdapter<MaterialModel, MaterialViewHolder>(MaterialDiffCallbacks.diffCallback) {
    override fun onBindViewHolder(holder: MaterialViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialViewHolder {
        return MaterialViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_material, parent, false),
            spanCount,
            adapterContract
        )
    }

    /**
     * Reads from currentList, the list ListAdapter last applied, so the position must be valid for
     * that list.
     */
    private fun bindItem(holder: MaterialViewHolder, position: Int) {
        holder.bindData(currentList[position])
    }

}
