/*
 * Immutable value holding a title resource, a directory and a flag, with data-class equality.
 */
package com.fenvaro.videotoolui.ui.viewmodels

data class QueryObject(
    val titleRes:Int,
    val dir:String,
    val flag:Int
)
