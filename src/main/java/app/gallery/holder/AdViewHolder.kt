/*
 * Binds one native ad cell in a gallery list. The constructor looks up the ad root, its inner
 * layout and the title, body and call-to-action text views. bindAd then colors the text for day or
 * night mode and restores both layouts to wrap-content height and full opacity. It then hands the
 * ad and the root to the ads helper for display.
 */
package app.gallery.holder

import ads.holder.AdIds
import ads.AdHolder
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import util.DeviceConfig
import app.helper.findApplication
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.promotion.ads.helper.AdsHelper

class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val container: ViewGroup
    val adContainer: ConstraintLayout
    val titleText: TextView
    val bodyText: TextView
    val callToActionText: TextView

    init {
        container = itemView.findViewById(ViewIds.adRoot)
        adContainer = itemView.findViewById(ViewIds.adContainer)
        titleText = itemView.findViewById(AdIds.title)
        bodyText = itemView.findViewById(AdIds.body)
        callToActionText = itemView.findViewById(AdIds.callToAction)
    }

    /**
     * A null ad leaves the cell as it was. If no application is found, the text and layouts are
     * still updated but no ad is shown.
     */
    fun bindAd(ad: AdHolder?) {
        ad?.let {
            val context = itemView.context
            val isDark = DeviceConfig.getConfig(context).isDarkMode()

            val titleColor = if (isDark) Color.WHITE else Color.BLACK
            titleText.setTextColor(titleColor)
            callToActionText.setTextColor(titleColor)

            // The 7F alpha byte makes the body text about half opaque.
            val bodyColor = Color.parseColor(if (isDark) "#7FFFFFFF" else "#7F000000")
            bodyText.setTextColor(bodyColor)

            val params = container.layoutParams
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            container.alpha = 1f

            val adParams = adContainer.layoutParams
            adParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            adContainer.alpha = 1f

            container.context.findApplication()?.let { application ->
                AdsHelper.getInstance(application).showNativeAd(ad, container)
            }
        }
    }
}
