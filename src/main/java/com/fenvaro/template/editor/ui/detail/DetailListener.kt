/*
 * What a detail page's buttons ask of the feed: share, like/unlike and "use template", each with the
 * page's position.
 */
package com.fenvaro.template.editor.ui.detail

interface DetailListener {
    /** Share the template. */
    fun onPositionChanged(position: Int)

    /** Like or unlike the template. */
    fun onPageSelected(position: Int)

    /** Use the template: download its packet and pick media for it. */
    fun onItemRemoved(position: Int)
}
