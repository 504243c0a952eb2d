/*
 * Turns a picked file's Uri into a file path: a file Uri's own path, the path a media store row
 * names, or else a copy of the content in the app's cache (for providers that name no file).
 */
package com.fenvaro.template.editor.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

object UriPathUtils {

    fun getPathFromUri(context: Context, uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        mediaStorePath(context, uri)?.let { if (File(it).canRead()) return it }
        return copyToCache(context, uri)
    }

    @Suppress("DEPRECATION")
    private fun mediaStorePath(context: Context, uri: Uri): String? = try {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
        }
    } catch (e: Exception) {
        null
    }

    private fun copyToCache(context: Context, uri: Uri): String? = try {
        val name = displayName(context, uri) ?: "picked_${System.currentTimeMillis()}"
        val dir = File(context.cacheDir, "picked").apply { mkdirs() }
        val target = File(dir, File(name).name)
        context.contentResolver.openInputStream(uri)?.use { input ->
            target.outputStream().use { output -> input.copyTo(output) }
            target.path
        }
    } catch (e: Exception) {
        null
    }

    private fun displayName(context: Context, uri: Uri): String? = try {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
        }
    } catch (e: Exception) {
        null
    }
}
