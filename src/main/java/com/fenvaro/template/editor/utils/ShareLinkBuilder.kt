/*
 * Builds a share URL whose query parameters carry a template's section label, title, video and
 * cover paths, id and the given package name.
 */
package com.fenvaro.template.editor.utils

import android.net.Uri
import com.fenvaro.template.editor.data.TemplateModel

object ShareLinkBuilder {

    /**
     * 根据模板数据构建分享链接
     */
    fun buildShareUrl(templateModel: TemplateModel, pkg: String): String {
        // Example: type 1 with minSection 3 and replaceCount 8 gives "3-8 sections", type 2
        // ignores the counts, and any other type falls back to the type 0 format.
        val section = when (templateModel.templateType) {
            0 -> templateModel.replaceCount.toString() + " sections"
            1 -> templateModel.minSection.toString() + "-" + templateModel.replaceCount + " sections"
            2 -> "Any sections"
            else -> templateModel.replaceCount.toString() + " sections"
        }

        val title = templateModel.title
        val video = "https://media.template-editor.example/TemplateEditor/" + templateModel.videoUrl
        val poster = "https://media.template-editor.example/TemplateEditor/" + templateModel.coverUrl
        val templateId = templateModel.id

        // Only the section and title are percent-encoded with Uri.encode, and the video, poster,
        // id and package are appended as they are.
        return "https://share.template-editor.example/appshare" +
                "?section=" +
                Uri.encode(section) +
                "&title=" +
                Uri.encode(title) +
                "&video=" +
                video +
                "&poster=" +
                poster +
                "&template_id=" +
                templateId +
                "&package=" +
                pkg
    }
}
