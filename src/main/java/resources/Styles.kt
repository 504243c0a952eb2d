/*
 * Styles of the share dialog after a template export, and of the alert it asks with.
 */
package resources

object Styles {
    @JvmField val shareDialogTheme = R.style.TemplateShareDialog
    @JvmField val alertDialogTheme = R.style.TemplateEditorAlertDialog
    /** The gallery home's themes. */
    @JvmField val darkTheme = R.style.GalleryTheme_Dark
    @JvmField val lightTheme = R.style.GalleryTheme_Light
    /** The album picker's add/remove dialog. */
    @JvmField val dialogDark = R.style.GalleryPickerDialog_Dark
    @JvmField val dialogLight = R.style.GalleryPickerDialog_Light
}
