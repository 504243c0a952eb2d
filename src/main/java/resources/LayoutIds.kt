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
    // The music page's list row (OptionsBinding).
    @JvmField val musicItem = R.layout.item_template_music
    // The share dialog after a template export (EditorBinding).
    @JvmField val editorLayout = R.layout.editor_share_layout

    // Timeline seekbar (part video-core).
    @JvmField val itemTimelineVideo = R.layout.item_timeline_video
    @JvmField val itemTimelineImage = R.layout.item_timeline_image
}
