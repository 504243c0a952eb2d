package adapter

import android.content.Context
import app.adapter2.ThumbnailAdapter2
import app.collage.CollageInfo
import app.common.CollageArray
import app.editor.CollageHost
import com.bumptech.glide.RequestBuilder

/**
 * The free layouts row of the layouts panel (LayoutsFragment): the editor's layout strip
 * (ThumbnailAdapter2) over the layouts it is given; a tap tells the panel the layout and its place.
 */
class LayoutCenterAdapter(context: Context, imageRequests: RequestBuilder<*>) :
    ThumbnailAdapter2(context, imageRequests) {

    interface OnCenterLayoutSelectListener {
        fun onCenterLayoutSelected(data: CollageInfo?, position: Int)
    }

    fun setListener(listener: OnCenterLayoutSelectListener?) {
        this.listener = listener?.let { l ->
            object : CollageHost {
                override fun getCollages(): CollageArray = items ?: CollageArray()
                override fun onCollageSelected(collage: CollageInfo?, position: Int) = l.onCenterLayoutSelected(collage, position)
            }
        }
    }

    fun setLayouts(layouts: CollageArray, selected: Int) {
        setData(layouts)
        setSelectedPosition(selected)
    }
}
