package com.fenvaro.template.editor.ui.simple

import com.fenvaro.template.editor.data.SimpleTemplateMedia

/**
 * The cut page's changes to the media that fill the template: media added or removed (the
 * templates are offered again for them) and media replaced or reordered (the template is applied
 * again to them).
 */
interface TemplateMediasCallback {
    fun onTemplatesLoaded(medias: List<SimpleTemplateMedia>)
    fun onTemplatesUpdated(medias: List<SimpleTemplateMedia>)
}
