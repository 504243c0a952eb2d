/*
 * Robolectric shadows that bind the native methods of the cutout views (library cutoutimage-procs,
 * which cannot be loaded here) to the CPU stand-in in stubs/ (CutoutProcs). robolectric.properties
 * instruments com.fenvaro.cutout.view, so System.loadLibrary is skipped and each native lands here.
 */
package com.fenvaro.cutout.natives

import android.graphics.Bitmap
import com.fenvaro.cutout.view.AlgorithmView
import com.fenvaro.cutout.view.DetailView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowView
import org.robolectric.shadows.ShadowViewGroup

@Implements(AlgorithmView::class)
class ShadowAlgorithmView : ShadowView() {
    @Implementation
    fun nativeCutoutShape(src: Bitmap, dst: Bitmap, width: Int, height: Int): Int = CutoutProcs.cutoutShape(src, dst, width, height)
}

@Implements(DetailView::class)
class ShadowDetailView : ShadowViewGroup() {
    @Implementation
    fun nativeApplyAiMask(src: Bitmap, dst: Bitmap, width: Int, height: Int): Int = CutoutProcs.applyAiMask(src, dst, width, height)

    @Implementation
    fun nativeApplyFilterPreview(src: Bitmap, mask: Bitmap, dst: Bitmap, mode: Int, width: Int, height: Int): Int =
        CutoutProcs.applyFilterPreview(src, mask, dst, mode, width, height)

    @Implementation
    fun nativeLasso(output: Bitmap, background: Bitmap, width: Int, height: Int): Int = CutoutProcs.lasso(output, background, width, height)
}
