/*
 * A banner that shows a placeholder until renderStore receives an OfferBundle. Once a bundle
 * arrives, it shows the best offer label, a check image and a badge. When the bundle has a valid
 * offer and a deadline, a coroutine tied to the view tree's lifecycle swaps the price and a
 * countdown every ten seconds: the outgoing view slides up and fades out while the incoming one
 * rises into place. Each renderStore call and each detach cancels the previous loop.
 */
package fenvaro.iab.lib.vip.cos_view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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

class KuxunVipSaleBannerView1 : KuxunVipSaleBaseView {


    private val placeholderImage: ImageView
    private val checkImage: ImageView
    private val badge: View
    private val priceText: TextView
    private val countdownView: _CountdownView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(LayoutIds.KUXUN_VIEW_OFFER_BANNER_1, this)
        placeholderImage = findViewById(ViewIds.KUXUN_IMG_PLACEHOLDER)
        checkImage = findViewById(ViewIds.KUXUN_CHECK_IMAGE)
        badge = findViewById(ViewIds.KUXUN_BADGE)
        priceText = findViewById(ViewIds.KUXUN_PRICE_TEXT)
        countdownView = findViewById(ViewIds.KUXUN_COUNTDOWN_VIEW)
        checkImage.visibility = GONE
        badge.visibility = GONE
        // Property initializers, including fadeAnimator declared below, run before each secondary
        // constructor body, so the animator already exists when the listener is added here.
        fadeAnimator.addUpdateListener {
            onFadeUpdate(it)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(LayoutIds.KUXUN_VIEW_OFFER_BANNER_1, this)
        placeholderImage = findViewById(ViewIds.KUXUN_IMG_PLACEHOLDER)
        checkImage = findViewById(ViewIds.KUXUN_CHECK_IMAGE)
        badge = findViewById(ViewIds.KUXUN_BADGE)
        priceText = findViewById(ViewIds.KUXUN_PRICE_TEXT)
        countdownView = findViewById(ViewIds.KUXUN_COUNTDOWN_VIEW)
        checkImage.visibility = GONE
        badge.visibility = GONE
        fadeAnimator.addUpdateListener {
            onFadeUpdate(it)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(LayoutIds.KUXUN_VIEW_OFFER_BANNER_1, this)
        placeholderImage = findViewById(ViewIds.KUXUN_IMG_PLACEHOLDER)
        checkImage = findViewById(ViewIds.KUXUN_CHECK_IMAGE)
        badge = findViewById(ViewIds.KUXUN_BADGE)
        priceText = findViewById(ViewIds.KUXUN_PRICE_TEXT)
        countdownView = findViewById(ViewIds.KUXUN_COUNTDOWN_VIEW)
        checkImage.visibility = GONE
        badge.visibility = GONE
        fadeAnimator.addUpdateListener {
            onFadeUpdate(it)
        }
    }

    private val fadeAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 450
    }
    /**
     * Both views are assigned before every fadeAnimator.start, and starting the animator is the
     * only thing that triggers onFadeUpdate, so they are set before they are read.
     */
    private lateinit var inTv: View
    private lateinit var outTv: View
    private var job: Job? = null

    /**
     * Each view moves by its own height. With a 40 px view at fraction 0.25, the outgoing view
     * sits at -10 px with alpha 0.75 and the incoming one at 30 px with alpha 0.25. At fraction 1
     * the incoming view is in place and the outgoing one is one height above and fully
     * transparent.
     */
    private fun onFadeUpdate(animator: ValueAnimator) {
        val progress = animator.animatedFraction
        outTv.translationY = -outTv.height.toFloat() * progress
        outTv.alpha = 1f - progress
        inTv.translationY = inTv.height.toFloat() * (1f - progress)
        inTv.alpha = progress
    }

    override suspend fun renderStore(store: OfferState) {
        // This stops the previous loop so that two loops never drive the same animator and the
        // same view pair.
        job?.cancel()

        if (store is OfferBundle) {
            priceText.text = store.bestOfferLabel
            val deadline = store.deadline
            if (store.hasValidOffer() && deadline != null) {
                // The remaining time comes from the absolute deadline: a deadline 90,000 ms from
                // now starts the countdown at 90,000 ms, and a deadline already past gives a
                // negative value.
                countdownView.start(deadline - System.currentTimeMillis())
                // 激活状态动画
                job = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    while (isActive) {
                        inTv = priceText
                        outTv = countdownView
                        fadeAnimator.start()
                        // Each phase lasts 10 s. Because delay suspends, cancelling the job ends
                        // the loop at the current pause.
                        delay(10000)
                        inTv = countdownView
                        outTv = priceText
                        fadeAnimator.start()
                        delay(10000)
                    }
                }
            } else {
                countdownView.stop()
                // 无有效倒计时时显示价格，移出倒计时
                inTv = priceText
                outTv = countdownView
                fadeAnimator.start()
            }
            placeholderImage.visibility = GONE
            checkImage.visibility = VISIBLE
            badge.visibility = VISIBLE
        } else {
            placeholderImage.visibility = VISIBLE
            checkImage.visibility = GONE
            badge.visibility = GONE
        }
    }

    // The base view collects again on attach, and its renderStore starts the loop again.
    override fun onDetachedFromWindow() {
        job?.cancel()
        super.onDetachedFromWindow()
    }

}
