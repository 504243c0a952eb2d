package com.fenvaro.template.editor.ui.simple

/** What the simple editor's pages implement to hear its confirm bar (see [NavigateBarEventListener]). */
interface SimpleCallback : NavigateBarEventListener
