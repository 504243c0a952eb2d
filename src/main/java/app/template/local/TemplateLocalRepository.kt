/*
 * The simple editor's local template choices (see SimpleTemplateLocalDataSource).
 */
package app.template.local

import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.data.TemplateIdData
import com.fenvaro.template.editor.data.TemplateModel

/**
 * Keeps no state of its own besides the data source it was built with.
 */
class TemplateLocalRepository(private val dataSource: SimpleTemplateLocalDataSource) {

    /**
     * Passes all four arguments through unchanged and returns the data source's list as it comes
     * back.
     */
    fun filterTemplates(
        templates: List<TemplateModel>,
        medias: List<SimpleTemplateMedia>,
        chooseTid: Long,
        commonData: List<TemplateIdData>?,
    ): List<TemplateModel> = dataSource.filterTemplates(templates, medias, chooseTid, commonData)
}
