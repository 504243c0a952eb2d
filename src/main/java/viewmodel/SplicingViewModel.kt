package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.collage.CollageLayouts
import app.common.CollageArray

/**
 * The layouts panel's (LayoutsFragment) layouts for a picture count: the editor's collage layouts
 * (CollageLayouts.forCount), keyed 0.. in their order. The tree has no splicing templates' own
 * layouts (no editor_splicings assets), so the splicing row pairs its covers with the same list.
 */
class SplicingViewModel : ViewModel() {
    private val byCount = HashMap<Int, LiveData<CollageArray>>()

    fun getSplicingLayouts(imageCount: Int): LiveData<CollageArray> = layouts(imageCount)

    fun getFreeLayouts(imageCount: Int): LiveData<CollageArray> = layouts(imageCount)

    private fun layouts(imageCount: Int): LiveData<CollageArray> = byCount.getOrPut(imageCount) {
        val array = CollageArray()
        CollageLayouts.forCount(imageCount).forEachIndexed { i, layout -> array.put(i, layout) }
        MutableLiveData(array)
    }
}
