/*
 * A RelativeLayout that holds a centered CoGLSurfaceView, creates its own CoVideoEditor, and
 * serves as the surface's renderer. Each GL callback is forwarded to the editor's VideoRender on
 * the GL thread. The same surface view is handed to both the player and the editor, so either can
 * use it.
 */
package com.fenvaro.media.matrix.video.editor

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.fenvaro.media.matrix.video.player.LabelDialogFragment
import com.fenvaro.media.matrix.video.player.VideoRender
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class VideoEditorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), GLSurfaceView.Renderer {

    private val surfaceView = CoGLSurfaceView(context)
    val editor = CoVideoEditor()
    private val player: LabelDialogFragment = editor.getPlayer2()
    private val render: VideoRender = editor.render

    init {
        surfaceView.id = View.generateViewId()
        // addRule is applied after addView, which creates the RelativeLayout.LayoutParams. The
        // WRAP_CONTENT height is then settled by the ratio logic in CoGLSurfaceView.onMeasure.
        addView(surfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        (surfaceView.layoutParams as RelativeLayout.LayoutParams).addRule(CENTER_IN_PARENT, TRUE)

        // Set Opengl version
        surfaceView.setEGLContextClientVersion(3)
        // setRenderer must come after setEGLContextClientVersion, and the render mode can only be
        // set once a renderer exists.
        surfaceView.setRenderer(this)
        surfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY

        player.setSurfaceView(surfaceView)
        editor.setSurfaceView(surfaceView)
        // The view starts square, and CoVideoEditor.setAspectRatio can change the ratio later.
        surfaceView.setAspectRatio(1, 1)
    }

    override fun onDrawFrame(gl: GL10?) {
        render.drawFrame()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        render.surfaceChanged(width, height)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        render.surfaceCreated()
    }
}
