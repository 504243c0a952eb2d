package device

import android.app.Activity
import config.FeatureFlags
import gift.AppUtils

/** Whether a screen may show the toolbar's gift (cross-promotion) button. */
object DeviceUtils {
    /** Only when the gift feature is on and the user is not premium (as the gallery grids decide). */
    @JvmStatic
    fun canShowGift(activity: Activity): Boolean = FeatureFlags.isGiftEnabled() && !AppUtils.isPremium()

    /** Columns of a thumbnail grid: 4 on screens at least 600 dp wide, else 3. */
    @JvmStatic
    fun getColumnCount(context: android.content.Context): Int =
        if (context.resources.configuration.screenWidthDp >= 600) 4 else 3
}
