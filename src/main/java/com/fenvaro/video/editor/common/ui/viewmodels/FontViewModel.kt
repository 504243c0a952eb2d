/*
 * Emits, on each collection, a font list that starts with "default" followed by the values of keys
 * font1 through fontN from the editor_font/font.json asset, where N is the object's entry count.
 */
package com.fenvaro.video.editor.common.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.alibaba.fastjson.JSON
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File

class FontViewModel(application: Application) : AndroidViewModel(application) {

    val fonts: Flow<List<String>> = flow {
        val fontList = mutableListOf("default")
        val assetsName = "editor_font" + File.separatorChar + "font.json"
        application.assets?.open(assetsName)?.use { inputStream ->
            val str = inputStream.bufferedReader(Charsets.UTF_8).readText()
            JSON.parseObject(str).apply {
                // Three entries add the values of font1, font2 and font3, in that order.
                for (i in 1..size) {
                    fontList.add(getString("font$i"))
                }
            }
        }
        emit(fontList)
    }
}
