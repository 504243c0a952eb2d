/*
 * Builds the intents that open VideoEditorActivity, either with a saved draft or with a list of
 * media paths and their types. Both variants put the same false flags and the same special-request
 * values in the extras. The URI variant first turns picker URIs into paths and then defers to the
 * path variant.
 */
package com.fenvaro.video.editor.common.ui

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.fenvaro.video.editor.data.bean.Draft

object VideoEditorLauncher {
    @JvmStatic
    fun startEditor(
        context: Context,
        draft: Draft,
        specialRequestType: Int = -1,
        specialRequestValue: String? = null,
        flags: Int = 0
    ) {
        val intent = Intent(context, VideoEditorActivity::class.java)
        val bundle = Bundle()
        bundle.apply {
            putBoolean("key_ask_result", false)
            putBoolean("key_request_need_promotion", false)
            putBoolean("key_request_need_start_home_activity", false)
            putInt("key_special_request_type", specialRequestType)
            putString("key_special_request_value", specialRequestValue)
            putParcelable("key_request_draft", draft)
        }
        intent.putExtras(bundle)
        // A flags value of 0, the default, adds nothing to the intent.
        if (flags != 0) intent.addFlags(flags)
        context.startActivity(intent)
    }

    /**
     * The picker's form (app.ui.ext.pickMedia): the picked items' URIs and types. File URIs give
     * their path, others the file the media store names; the selection limits are the picker's and
     * are not passed on.
     */
    @JvmStatic
    fun startEditorWithMedia(
        activity: Activity,
        arrayResUri: List<Uri>,
        arrayType: List<String>,
        maxImageSelectableCount: Int = -1,
        supportVideoExtension: String? = null
    ) {
        val paths = arrayResUri.map { uri ->
            if (uri.scheme == ContentResolver.SCHEME_FILE || uri.scheme == null) uri.path.orEmpty()
            else com.fenvaro.template.editor.utils.UriPathUtils.getPathFromUri(activity, uri) ?: uri.toString()
        }
        // This calls the path overload, so the special request stays at -1 and null and no flags
        // are added.
        startEditorWithMedia(activity, paths, arrayType)
    }

    @JvmStatic
    fun startEditorWithMedia(
        context: Context,
        paths: List<String>,
        types: List<String>,
        specialRequestType: Int = -1,
        specialRequestValue: String? = null,
        flags: Int = 0
    ) {
        val intent = Intent(context, VideoEditorActivity::class.java)
        val bundle = Bundle()
        bundle.apply {
            putBoolean("key_ask_result", false)
            putBoolean("key_request_need_start_home_activity", false)
            putBoolean("key_request_need_promotion", false)
            putInt("key_special_request_type", specialRequestType)
            putString("key_special_request_value", specialRequestValue)
            // Paths and types are stored as parallel arrays under separate keys.
            putCharSequenceArray("key_request_media_ptahs", paths.toTypedArray())
            putCharSequenceArray("key_request_media_types", types.toTypedArray())
        }
        intent.putExtras(bundle)
        if (flags != 0) intent.addFlags(flags)
        context.startActivity(intent)
    }
}
