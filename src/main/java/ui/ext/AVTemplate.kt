/*
 * Collects the template's images that still lack a replacement, meaning the replacement path or
 * its MIME type is null or empty.
 */
package ui.ext

import android.text.TextUtils
import com.fenvaro.media.matrix.editor_v2.component.AVTemplate
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage

fun AVTemplate.unreplacedImages(): List<TemplateImage> {
    val imageList = mutableListOf<TemplateImage>()
    mImageList.forEach { image ->
        //未替换
        if (TextUtils.isEmpty(image.replaceFilePath) || TextUtils.isEmpty(image.replaceFileMime)) {
            imageList.add(image)
        }
    }
    return imageList
}
