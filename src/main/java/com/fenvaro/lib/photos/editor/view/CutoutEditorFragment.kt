package com.fenvaro.lib.photos.editor.view

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import constants.EditorConstants
import model.StrokeStyle
import model.TitleCategory
import styles.StyleArrays
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CutoutEditorFragment : Fragment() {

    /**
     * 加载样式块
     */
    private fun loadStyleDataBlock() =
        lifecycleScope.launch(Dispatchers.IO + StyleExceptionHandler(this@CutoutEditorFragment)) {
            lastTime = System.currentTimeMillis()
            val labels = requireContext().resources.getStringArray(StyleArrays.TITLE_LABELS)
            // titles, titleTypes and labels are matched by position, so each needs at least as
            // many entries as titles.
            titles.forEachIndexed { index, title ->
                val category = TitleCategory().apply {
                    id = title
                    type = titleTypes[index]
                    label = labels[index]
                }
                categories.add(category)
            }
            strokes.clear()
            val names = resources.getStringArray(StyleArrays.STROKE_NAMES)
            val radius = resources.getIntArray(StyleArrays.STROKE_RADII)
            val widths = EditorConstants.strokeWidths()
            val styles = EditorConstants.strokeStyles()
            val colors = EditorConstants.strokeColors()
            // widths sets the stroke count. styles, names, colors and radius are read at the same
            // index and must be at least as long.
            widths.forEachIndexed { index, width ->
                val stroke = StrokeStyle().apply {
                    this.width = width
                    this.alpha = -1
                    this.style = styles[index]
                    this.index = index
                    this.name = names[index]
                    this.selected = false
                    this.color = colors[index]
                    this.radius = radius[index]
                    // Only the stroke at StrokeType.DEFAULT.position starts checked. If no index
                    // matches, none is checked.
                    this.checked = index == StrokeType.DEFAULT.position
                }
                strokes.add(stroke)
            }
        }

    /**
     * 应用样式块
     */
    private fun applyStyleDataBlock() {
        // With no categories, selectedItem keeps whatever value it already had.
        if (categories.size > 0) {
            selectedItem = categories[0]
        }
        titleAdapter!!.updateItems(categories)
        titleAdapter!!.setSelectedPosition(-1)
        strokeAdapter!!.setListener(strokes)
    }


    /**
     * 异常处理类
     */
    private class StyleExceptionHandler(val fragment: CutoutEditorFragment) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * Only logs. Categories or strokes added before the failure stay in their lists.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e(fragment.TAG, " error  =" + exception.message)
        }
    }
}
