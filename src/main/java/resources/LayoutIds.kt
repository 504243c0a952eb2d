/*
 * Layouts of the template detail feed.
 */
package resources

object LayoutIds {
    @JvmField val activityTemplateDetail = R.layout.activity_template_detail
    @JvmField val templateDetailItem = R.layout.item_template_detail
}
