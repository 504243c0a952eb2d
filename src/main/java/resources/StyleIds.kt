/*
 * Styles of the simple template editor's music source sheet.
 */
package resources

object StyleIds {
    @JvmField val bottomSheetTheme = R.style.TemplateMusicSelectSheet
    @JvmField val dialogTheme = R.style.TemplateMusicSelectDialog
}
