package ads.fallback

import ads.callback.LabelDialogFragment
import ads.callback.LifecycleCallback
import android.app.Activity
import android.content.Context
import android.view.ViewGroup

/** One app-open ad slot as AppOpenAdHolder drives it. */
abstract class MediaTabFragment {
    abstract fun clear()

    abstract fun isLoading(): Boolean

    abstract fun isReady(): Boolean

    abstract fun isShowing(): Boolean

    abstract fun canShow(context: Context): Boolean

    /** Requests an ad of [type] (the position whose ad units are tried). */
    abstract fun load(context: Context, type: Int, callback: LabelDialogFragment?)

    abstract fun show(activity: Activity, viewGroup: ViewGroup?, callback: LifecycleCallback?)
}
