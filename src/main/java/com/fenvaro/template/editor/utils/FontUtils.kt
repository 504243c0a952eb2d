/*
 * Resolves a font family and style to a FontData with a download URL and, when the app's external
 * fonts directory is available, a local path. A few family and style pairs map to fixed file
 * names. All other pairs follow a family-style naming pattern, and for those the local path is set
 * only if a .ttf or .otf file already exists.
 */
package com.fenvaro.template.editor.utils

import android.content.Context
import android.text.TextUtils
import com.fenvaro.template.editor.data.FontData
import java.io.File

object FontUtils {

    /**
     * According to the font per font style query font data
     */
    fun getFontData(context: Context, fontFamily: String, fontStyle: String): FontData {
        // getExternalFilesDir can return null when external storage is unavailable, and then
        // localPath is never set.
        val externalFilesDir = context.getExternalFilesDir("fonts")
        val fontData = FontData(fontFamily, fontStyle)

        // Both the family and the style must match for these special cases.
        if (TextUtils.equals("Montserrat", fontFamily) && TextUtils.equals("ExtraLight Italic", fontStyle)) {
            val filename = "MontserratExtralightItalic-eZw6x.ttf"
            fontData.url = "https://media.template-editor.example/TemplateEditor/fonts/$filename"
            // For the fixed names the local path is set whether or not the file exists yet, so
            // callers must check for the file themselves.
            externalFilesDir?.let {
                fontData.localPath = "${it.absolutePath}/$filename"
            }
        } else if (TextUtils.equals("ZCOOL Addict Italic 01", fontFamily) && TextUtils.equals("Italic", fontStyle)) {
            val filename = "ZCOOL Addict Italic 01.ttf"
            fontData.url = "https://media.template-editor.example/TemplateEditor/fonts/$filename"
            externalFilesDir?.let {
                fontData.localPath = "${it.absolutePath}/$filename"
            }
        } else if (TextUtils.equals("Geometr415 Blk BT", fontFamily) && TextUtils.equals("Black", fontStyle)) {
            val filename = "tt0524m.ttf"
            fontData.url = "https://media.template-editor.example/TemplateEditor/fonts/$filename"
            externalFilesDir?.let {
                fontData.localPath = "${it.absolutePath}/$filename"
            }
        } else if (TextUtils.equals("Josefin Sans", fontFamily) && TextUtils.equals("Regular", fontStyle)) {
            val filename = "JosefinSansRegular-x3LYV.ttf"
            fontData.url = "https://media.template-editor.example/TemplateEditor/fonts/$filename"
            externalFilesDir?.let {
                fontData.localPath = "${it.absolutePath}/$filename"
            }
        } else if (TextUtils.equals("D-DIN", fontFamily)) {
            val filename = "D-DINExp-Bold.ttf"
            fontData.url = "https://media.template-editor.example/TemplateEditor/fonts/$filename"
            externalFilesDir?.let {
                fontData.localPath = "${it.absolutePath}/$filename"
            }
        } else {
            // Example: family "Sans" and style "Bold" give Sans-Bold.ttf and Sans-Bold.otf.
            val fileNameTtf = "$fontFamily-$fontStyle.ttf"
            val fileNameOtf = "$fontFamily-$fontStyle.otf"
            // The URL always uses the .ttf name, even when only the .otf file exists locally.
            fontData.url = "https://media.template-editor.example/TemplateEditor/fonts/$fileNameTtf"
            externalFilesDir?.let {
                val pathTtf = "${it.absolutePath}/$fileNameTtf"
                val pathOtf = "${it.absolutePath}/$fileNameOtf"
                val ttf = File(pathTtf).exists()
                val otf = File(pathOtf).exists()
                // The .ttf file wins when both exist, and when neither exists localPath keeps the
                // value FontData had on construction.
                if (ttf) {
                    fontData.localPath = pathTtf
                } else if (otf) {
                    fontData.localPath = pathOtf
                }
            }
        }
        return fontData
    }
}
