package promo

import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Ties a collapsible banner's frame to a screen: the frame is emptied when the screen goes. */
object CollapsibleAdHelper {
    @JvmStatic
    fun bindLifecycle(owner: LifecycleOwner, frame: ViewGroup) {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                frame.removeAllViews()
            }
        })
    }
}
