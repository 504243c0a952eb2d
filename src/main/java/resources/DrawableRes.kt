/*
 * Header pictures of a template list page, per theme (1: light, 2: dark).
 */
package resources

object DrawableRes {
    @JvmField val headerTheme1 = R.drawable.template_header_light
    @JvmField val headerTheme2 = R.drawable.template_header_dark
}
