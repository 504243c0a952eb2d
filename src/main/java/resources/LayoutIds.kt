/*
 * Layouts of the template detail feed, and the item row (ItemBinding).
 */
package resources

object LayoutIds {
    @JvmField val activityTemplateDetail = R.layout.activity_template_detail
    @JvmField val templateDetailItem = R.layout.item_template_detail
    @JvmField val itemLayout = R.layout.item_layout

    // The simple template editor's cut page: the per-clip menu.
    @JvmField val layoutTemplateImageMenu = R.layout.layout_template_image_menu

    // Timeline seekbar (part video-core).
    @JvmField val itemTimelineVideo = R.layout.item_timeline_video
    @JvmField val itemTimelineImage = R.layout.item_timeline_image
}
