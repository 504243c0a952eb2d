/*
 * Treats two Adjust items as the same item when their ids match, whatever their other fields hold.
 */
package com.fenvaro.video.editor.controller

import diff.ItemEquality
import app.layer.Adjust

class ExportItemDiffCallback : ItemEquality<Adjust> {
    override fun areItemsTheSame(oldItem: Adjust, newItem: Adjust): Boolean {
        return oldItem.id == newItem.id
    }
}
