package com.fenvaro.template.editor.ui.simple

/** The simple template editor's side of the cut page's media changes (see [TemplateMediasCallback]). */
interface TemplateListListener : TemplateMediasCallback
