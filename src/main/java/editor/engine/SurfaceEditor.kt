/*
 * Previews a single video on its own engine from EngineBase: each data source becomes an AVVideo,
 * drawn into a bound SurfaceView sized through setCanvasSize.
 */
package editor.engine

import android.view.SurfaceHolder
import android.view.SurfaceView
import com.fenvaro.media.matrix.editor_v2.component.AVComponent

class SurfaceEditor : EngineBase() {

    override fun createComponent(path: String): AVComponent? {
        return engine?.createVideo(path)
    }

    fun bindSurface(surfaceView: SurfaceView, callback: SurfaceHolder.Callback2? = null) {
        engine?.bindSurfaceView(surfaceView, callback)
    }

    fun setCanvasSize(width: Int, height: Int) {
        engine?.updateSurfaceSize(width, height)
    }

}
