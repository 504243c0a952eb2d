/*
 * Base for sale banners: while attached, it collects VipManager's statusFlow on the view tree's
 * lifecycle scope and passes each OfferState to renderStore, which subclasses override.
 */
package fenvaro.iab.lib.vip.cos_view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import fenvaro.iab.lib.vip.VipManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import offers.ranking.OfferState

abstract class KuxunVipSaleBaseView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var collectJob: Job? = null

    /**
     * Suspends while the flow emits and renders the states one at a time, in order.
     */
    private suspend fun collectStore() {
        VipManager.getInstance().statusFlow.collect {
            renderStore(it)
        }
    }

    // Subclasses render the collected state; the base view shows nothing.
    protected open suspend fun renderStore(store: OfferState) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancels any earlier collection so that a repeated attach leaves one collector. With no
        // lifecycle owner, nothing is collected.
        collectJob?.cancel()
        collectJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch { collectStore() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        collectJob?.cancel()
    }
}
