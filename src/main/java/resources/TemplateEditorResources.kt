/*
 * Resources of the full template editor (TemplateEditorActivity, EditFragment, MainPanelFragment):
 * its layouts, icons, texts and the navigation bar colour.
 */
package resources

object LayoutResourceIds {
    @JvmField val activityTemplateEditor = R.layout.activity_template_editor
}

object ColorResourceIds {
    @JvmField val navigationBarBackground = R.color.template_dark_background
}

object ResourceLayouts {
    /** The clip menu over the media strip (replace, clip, volume, copy, delete). */
    @JvmField val layoutImageMenu = R.layout.layout_template_image_menu
}

object ResourceDrawables {
    @JvmField val iconPlay = R.drawable.template_ic_play
    @JvmField val iconPause = R.drawable.template_ic_pause
    @JvmField val iconAddMusic = R.drawable.template_ic_add_music
    @JvmField val iconRemoveMusic = R.drawable.template_ic_remove_music
}
