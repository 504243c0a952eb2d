/*
 * Chooses the templates the simple editor offers for the picked media. Every template type takes any
 * number of media (type 0 cycles them up to replaceCount, type 1 up to minSection..replaceCount,
 * types 2 and 3 use each once), so the choice is: templates that have a packet to play, limited to
 * the list's common templates when the list names any, with the chosen template first.
 */
package app.template.local

import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.data.TemplateIdData
import com.fenvaro.template.editor.data.TemplateModel

class SimpleTemplateLocalDataSource {

    fun filterTemplates(
        templates: List<TemplateModel>,
        medias: List<SimpleTemplateMedia>,
        chooseTid: Long,
        commonData: List<TemplateIdData>?,
    ): List<TemplateModel> {
        if (medias.isEmpty()) return emptyList()
        val commonIds = commonData?.map { it.id }?.toSet().orEmpty()
        val playable = templates.filter { it.pagUrls.isNotEmpty() }
        val offered = playable.filter { commonIds.isEmpty() || it.id in commonIds || it.id == chooseTid }
        val chosen = offered.firstOrNull { it.id == chooseTid }
        return if (chosen == null) offered else listOf(chosen) + offered.filter { it !== chosen }
    }
}
