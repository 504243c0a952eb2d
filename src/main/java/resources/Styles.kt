/*
 * Styles of the share dialog after a template export, and of the alert it asks with.
 */
package resources

object Styles {
    @JvmField val shareDialogTheme = R.style.TemplateShareDialog
    @JvmField val alertDialogTheme = R.style.TemplateEditorAlertDialog
}
