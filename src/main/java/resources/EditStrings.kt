/*
 * Texts of the template screens: tab titles and the section, duration and count labels of the
 * template cards and detail pages.
 */
package resources

object EditStrings {
    @JvmField val hot = R.string.template_tab_hot
    @JvmField val latest = R.string.template_tab_latest
    @JvmField val typeZeroText = R.string.template_sections
    @JvmField val typeOneText = R.string.template_sections_range
    @JvmField val typeTwoText = R.string.template_sections_any
    @JvmField val durationText = R.string.template_duration
    @JvmField val replaceCountFormat = R.string.template_sections
    @JvmField val sectionReplaceCountFormat = R.string.template_sections_range
    @JvmField val templateTypeLabel = R.string.template_sections_any
    @JvmField val durationFormat = R.string.template_duration
    @JvmField val makeCountFormat = R.string.template_make_count
}
