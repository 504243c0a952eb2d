/*
 * Runs DraftLoader on the IO dispatcher so the draft file read and parse stay off the caller's
 * thread.
 */
package com.fenvaro.video.editor.common.ui

import com.fenvaro.video.editor.data.bean.Draft
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoadDraftCoroutine(
    draft: Draft,
    fragment: VideoEditorFragment
) = withContext(Dispatchers.IO) {
    DraftLoader(draft, fragment)
}
