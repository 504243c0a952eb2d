package com.fenvaro.lib.photos.editor.view

import android.util.Log
import androidx.core.graphics.PathParser
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.cutout.ArrayIds
import constants.EditorConstants
import cutout.ShapeGroup
import cutout.ShapeItem
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CutoutFragment : Fragment() {

    /**
     * 形状
     */
    private fun loadCutoutShapesBlock() =
        lifecycleScope.launch(Dispatchers.IO + CutoutExceptionHandler(this@CutoutFragment)) {
            val pathData0 = resources.getStringArray(ArrayIds.PATH_DATA_0)
            val pathData1 = resources.getStringArray(ArrayIds.PATH_DATA_1)
            val pathData2 = resources.getStringArray(ArrayIds.PATH_DATA_2)
            val pathData3 = resources.getStringArray(ArrayIds.PATH_DATA_3)
            val pathData4 = resources.getStringArray(ArrayIds.PATH_DATA_4)
            val pathData5 = resources.getStringArray(ArrayIds.PATH_DATA_5)
            val pathDataGroup = arrayOf(
                pathData0,
                pathData1,
                pathData2,
                pathData3,
                pathData4,
                pathData5,
            )
            // Cleared first so that running the load again replaces the groups instead of
            // appending duplicates.
            shapeGroups.clear()
            var startIndex = 0
            // Each group index selects its icon from shapeIcons and its path array from
            // pathDataGroup. That array holds six entries, so a seventh point-count group would go
            // past its end.
            EditorConstants.shapePointCounts().forEachIndexed { index, pointCountGroup ->
                val shape = ShapeGroup().apply {
                    iconRes = EditorConstants.shapeIcons()[index]
                }
                val cutoutShapeItems = mutableListOf<ShapeItem>()
                val data = pathDataGroup[index]
                pointCountGroup.forEachIndexed { i, pointCount ->
                    val item = ShapeItem()
                    // data needs at least as many strings as pointCountGroup has entries.
                    val path = PathParser.createPathFromPathData(data[i])
                    item.path = path
                    item.pointCount = pointCount
                    item.index = startIndex
                    cutoutShapeItems.add(item)
                }
                shape.startIndex = startIndex
                // Running offset across groups. For example, groups of 3 and 4 items get
                // startIndex 0 and 3, leaving 7.
                startIndex += pointCountGroup.size
                shape.cutoutShapeItem = cutoutShapeItems
                shapeGroups.add(shape)
            }
            // Flattened in group order, so a group's items start at shapePaths[shape.startIndex].
            shapePaths.clear()
            shapeGroups.forEach {
                shapePaths.addAll(it.cutoutShapeItem)
            }
        }

    private fun applyCutoutShapesBlock() {
        titleAdapter!!.updateItems(shapeGroups)
        isSaveEnabled = true
        applyBitmap(cutoutBitmap)
        cutoutView.useAi = false
    }


    /**
     * 异常处理类
     */
    private class CutoutExceptionHandler(val fragment: CutoutFragment) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * Any failure in the IO load, such as a bad path string or a short array, is only logged.
         * shapeGroups may be left partly filled.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e(fragment.TAG, "exceptionHandler " + exception.message)
        }
    }
}
