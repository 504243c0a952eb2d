/*
 * Renders offer state into a banner inflated from bannerView3. An OfferBundle swaps the top image
 * for the bottom image and overlay and sets the best offer label. If the offer is valid and has a
 * deadline, it starts a countdown and a coroutine that alternates the label and the countdown
 * every 10 seconds through one shared slide-and-fade animator. Other states restore the top image.
 * Cancelling loadJob on each render and on detach keeps an old loop from running beside a new one.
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

class KuxunVipSaleBannerView3 : KuxunVipSaleBaseView {

    private val topImage: ImageView
    private val bottomImage: ImageView
    private val overlayView: View
    private val messageView: TextView
    private val countdownView: _CountdownView


    constructor (context: Context) : super(context)

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        LayoutInflater.from(context).inflate(LayoutIds.bannerView3, this)
        topImage = findViewById(ViewIds.topImage)
        bottomImage = findViewById(ViewIds.bottomImage)
        overlayView = findViewById(ViewIds.overlayView)
        messageView = findViewById(ViewIds.messageView)
        countdownView = findViewById(ViewIds.countdownView)

        // This matches what renderStore sets for a non-bundle state, so the first frame has no
        // overlay.
        bottomImage.visibility = View.GONE
        overlayView.visibility = View.GONE
    }

    /**
     * Null if findViewTreeLifecycleOwner finds no owner; the countdown still starts, but nothing
     * rotates.
     */
    private var loadJob: Job? = null


    /**
     * Every start call site assigns these first, so the lateinit fields are set before the
     * animator ticks.
     */
    private lateinit var inTv: View
    private lateinit var outTv: View

    /**
     * Over 450 ms, outTv rises by its height and fades out while inTv rises from one height below
     * and fades in. At fraction 0.25 with height 40, outTv is at -10 with alpha 0.75 and inTv is
     * at 30 with alpha 0.25.
     */
    private val fadeAnimator = ValueAnimator.ofFloat(0F, 1F).apply {
        duration = 450
        addUpdateListener {
            val fraction = it.animatedFraction

            outTv.translationY = -outTv.height * fraction
            outTv.alpha = 1 - fraction

            inTv.translationY = inTv.height * (1 - fraction)
            inTv.alpha = fraction
        }
    }

    override suspend fun renderStore(store: OfferState) {
        // Ends the earlier rotation before this state decides whether a new one is needed.
        loadJob?.cancel()
        if (store is OfferBundle) {
            messageView.text = store.bestOfferLabel
            val deadline = store.deadline
            val hasDeadline = store.hasValidOffer() && deadline != null
            if (hasDeadline) {
                // Time left until the deadline, in milliseconds.
                countdownView.start(deadline!! - System.currentTimeMillis())
                //rotate
                loadJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    // Runs until cancelled by the next renderStore, by detaching from the window
                    // or by the lifecycle scope ending.
                    while (isActive) {
                        inTv = messageView
                        outTv = countdownView
                        fadeAnimator.start()
                        delay(10_000)

                        inTv = countdownView
                        outTv = messageView
                        fadeAnimator.start()
                        delay(10_000)
                    }
                }
            } else {
                // Without a valid deadline, the countdown is stopped and the label is slid in a
                // single time.
                countdownView.stop()
                inTv = messageView
                outTv = countdownView
                fadeAnimator.start()
            }
            topImage.visibility = View.GONE
            bottomImage.visibility = View.VISIBLE
            overlayView.visibility = View.VISIBLE
        } else {
            topImage.visibility = View.VISIBLE
            bottomImage.visibility = View.GONE
            overlayView.visibility = View.GONE
        }
    }

    // The base view collects again on attach, and its renderStore starts the loop again.
    override fun onDetachedFromWindow() {
        loadJob?.cancel()
        super.onDetachedFromWindow()
    }
}
