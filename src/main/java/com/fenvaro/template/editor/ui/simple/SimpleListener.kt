package com.fenvaro.template.editor.ui.simple

/** The simple template editor, as its music page reaches its confirm bar (see [NavigateBarCallback]). */
interface SimpleListener : NavigateBarCallback
