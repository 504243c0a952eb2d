package com.fenvaro.video.editor.filter

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The filter catalog the filter panel lists: its flat list follows the groups in order (an item's
 * index is the size of the earlier groups plus its place in its group), its names resolve, and an
 * item handed on in a Parcel keeps its intensity.
 */
@RunWith(RobolectricTestRunner::class)
class FiltersManagerTest {
    @Test
    fun catalogOrderNamesAndParcel() {
        assertEquals(FiltersManager.groups.flatMap { it.filterList }, FiltersManager.allFilters)
        assertEquals(107, FiltersManager.allFilters.size)
        assertEquals(FiltersManager.skyGroup.filterList.first(), FiltersManager.allFilters[81])
        assertEquals("Portrait", RuntimeEnvironment.getApplication().getString(FiltersManager.portraitGroup.groupName))

        val item = FiltersManager.allFilters[5].copy(intensity = 0.4f)
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(item, FiltersManager.FilterItem(parcel))
        parcel.recycle()
    }
}
