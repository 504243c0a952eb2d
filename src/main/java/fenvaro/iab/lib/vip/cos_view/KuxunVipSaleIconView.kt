/*
 * A sale badge view: an icon, a badge, a glow and a divider, plus a title and a countdown that
 * share one slot and swap by sliding and fading. renderStore turns the offer state into content. A
 * bundle with a valid offer and a deadline starts the countdown and a coroutine that flips between
 * title and countdown every 10 seconds. Otherwise the countdown stops and the title flips back in.
 * The shared flipAnimator reads visibleView and hiddenView on every frame, so both must be set
 * before each start. The loop's job is cancelled on every new render and on detach.
 */
package fenvaro.iab.lib.vip.cos_view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import fenvaro.iab.lib.vip.LayoutIds
import fenvaro.iab.lib.vip.ViewIds
import fenvaro.iab.lib.vip.utils.widget._CountdownView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import offers.ranking.OfferBundle
import offers.ranking.OfferState

class KuxunVipSaleIconView : KuxunVipSaleBaseView {
    private val iconImage: ImageView
    private val badgeImage: ImageView
    private val glowImage: ImageView
    private val dividerView: View
    private val titleText: TextView
    private val countdownView: _CountdownView

    // The view sliding in and the view sliding out during a flip
    private var visibleView: View
    private var hiddenView: View

    /**
     * Animates a fraction from 0 to 1 over 450 ms. Every frame goes to onFlipUpdate, so one
     * animator serves both flip directions.
     */
    private val flipAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        .apply {
            duration = 450L
            addUpdateListener { onFlipUpdate(it) }
        }

    private var updateJob: Job? = null

    /**
     * Inflates the layout into this view and binds its children. The title starts opaque and the
     * countdown transparent, which matches the initial visibleView and hiddenView.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(LayoutIds.saleIconView, this)

        iconImage = findViewById(ViewIds.icon)
        badgeImage = findViewById(ViewIds.badge)
        glowImage = findViewById(ViewIds.glow)
        dividerView = findViewById(ViewIds.divider)
        titleText = findViewById(ViewIds.title)
        countdownView = findViewById(ViewIds.countdown)

        glowImage.isVisible = false
        dividerView.isVisible = false

        titleText.alpha = 1f
        visibleView = titleText

        countdownView.alpha = 0f
        hiddenView = countdownView
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(LayoutIds.saleIconView, this)

        iconImage = findViewById(ViewIds.icon)
        badgeImage = findViewById(ViewIds.badge)
        glowImage = findViewById(ViewIds.glow)
        dividerView = findViewById(ViewIds.divider)
        titleText = findViewById(ViewIds.title)
        countdownView = findViewById(ViewIds.countdown)

        glowImage.isVisible = false
        dividerView.isVisible = false

        titleText.alpha = 1f
        visibleView = titleText

        countdownView.alpha = 0f
        hiddenView = countdownView
    }

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(LayoutIds.saleIconView, this)

        iconImage = findViewById(ViewIds.icon)
        badgeImage = findViewById(ViewIds.badge)
        glowImage = findViewById(ViewIds.glow)
        dividerView = findViewById(ViewIds.divider)
        titleText = findViewById(ViewIds.title)
        countdownView = findViewById(ViewIds.countdown)

        glowImage.isVisible = false
        dividerView.isVisible = false

        titleText.alpha = 1f
        visibleView = titleText

        countdownView.alpha = 0f
        hiddenView = countdownView
    }

    override suspend fun renderStore(store: OfferState) {
        // Cancels the previous loop first, so that two loops never drive the shared animator and
        // views at once.
        updateJob?.cancel()
        when (store) {
            is OfferBundle -> {
                titleText.text = store.bestOfferLabel
                if (store.hasValidOffer() && store.deadline != null) {
                    // Remaining time is the deadline minus now. For example, a deadline 60000 ms
                    // ahead starts the countdown at 60000.
                    countdownView.start(store.deadline!! - System.currentTimeMillis())
                    // Alternate between the title and the countdown every 10 seconds
                    updateJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        while (isActive) {
                            visibleView = titleText
                            hiddenView = countdownView
                            flipAnimator.start()
                            delay(10000L)

                            visibleView = countdownView
                            hiddenView = titleText
                            flipAnimator.start()
                            delay(10000L)
                        }
                    }
                } else {
                    countdownView.stop()
                    visibleView = titleText
                    hiddenView = countdownView
                    flipAnimator.start()
                }
                glowImage.isVisible = true
                dividerView.isVisible = true
            }

            else -> {
                glowImage.isVisible = false
                dividerView.isVisible = false
            }
        }
    }

    // The base view collects again on attach, and its renderStore starts the loop again.
    override fun onDetachedFromWindow() {
        updateJob?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * At fraction 0 the incoming view sits one height below and is transparent; at 1 it is in
     * place and opaque. With a height of 40 and a fraction of 0.25, the outgoing view is at -10
     * with alpha 0.75, and the incoming view is at 30 with alpha 0.25.
     */
    private fun onFlipUpdate(animator: ValueAnimator) {
        val percent = animator.animatedFraction
        hiddenView.translationY = -percent * hiddenView.height
        hiddenView.alpha = 1 - percent
        visibleView.translationY = (1 - percent) * visibleView.height
        visibleView.alpha = percent
    }
}
