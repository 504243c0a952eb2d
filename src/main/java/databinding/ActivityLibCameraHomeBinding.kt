/*
 * Wraps the inflated home layout, whose root must be a LinearLayout, and looks up its two frames
 * by id once, when bind builds the object.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import res.R

/** View binding of activity_lib_camera_home.xml: the home's fragment frame and banner frame. */
class ActivityLibCameraHomeBinding private constructor(
    val root: LinearLayout,
    val fragmentContainer: FrameLayout,
    val mainBannerAd: FrameLayout,
) {
    companion object {
        /**
         * Inflates with no parent, so the root's layout_ attributes get no parent LayoutParams,
         * and it never attaches the view; the caller must add it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityLibCameraHomeBinding =
            bind(inflater.inflate(R.layout.activity_lib_camera_home, null, false))

        @JvmStatic
        fun bind(view: View): ActivityLibCameraHomeBinding = ActivityLibCameraHomeBinding(
            view as LinearLayout,
            view.findViewById(R.id.fragment_container),
            view.findViewById(R.id.main_banner_ad),
        )
    }
}
