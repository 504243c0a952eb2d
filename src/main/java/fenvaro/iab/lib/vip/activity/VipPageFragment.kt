/*
 * Renders a paid-upgrade screen: a banner, an app title, a feature list taken from fragment
 * arguments, and a list of offers the user can pick and buy. onViewCreated wires the static views
 * and then collects OfferState values from VipManager.statusFlow, redrawing the offer area for
 * each loading, empty, error or bundle state. Each bundle rebuilds the `offers` holders and picks
 * a default row through selectItem, which sets `selectedIndex`. startPurchase later reads that
 * index to find the offer to buy. Both fields are reset in onDestroyView.
 */
package fenvaro.iab.lib.vip.activity

import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Barrier
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import fenvaro.iab.lib.core.CoreStringIds
import fenvaro.iab.lib.vip.FeatureIcons
import fenvaro.iab.lib.vip.LayoutIds
import fenvaro.iab.lib.vip.StringIds
import fenvaro.iab.lib.vip.ViewIds
import fenvaro.iab.lib.vip.VipManager
import fenvaro.iab.lib.vip.VipPreferences
import fenvaro.iab.lib.vip.utils.widget._CountdownView
import fenvaro.iab.lib.vip.utils.widget._ScrollFixView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import offers.Offer
import offers.ErrorOffer
import offers.ranking.EmptyState
import offers.ranking.ErrorState
import offers.ranking.OfferBundle
import offers.ranking.OfferState

class VipPageFragment : Fragment() {

    /**
     * Tied to the view lifecycle, so coroutines launched here are cancelled when the view is
     * destroyed, not only when the fragment is.
     */
    private val viewLifecycleScope: CoroutineScope
        get() = viewLifecycleOwner.lifecycleScope

    /**
     * Converts dp to pixels for the current display and truncates the result; at density 2.625, 24
     * dp gives 63.0 and then 63.
     */
    private fun Int.dpToPx(): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            toFloat(),
            resources.displayMetrics
        ).toInt()

    private fun getViewModel(): VipManager = VipManager.getInstance()
    private fun getBilling(): VipPreferences = VipPreferences.getInstance()

    /**
     * Holders for the offer rows now on screen, one per container child, in the same order as the
     * bundle's offers.
     */
    private var offers = listOf<OfferViewHolder>()
    /**
     * Index into `offers`; -1 means nothing is selected.
     */
    private var selectedIndex = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(LayoutIds.vipFragment, container, false)

    /**
     * getOrNull returns null for -1 or for a stale index, so in those cases the purchase call is
     * skipped rather than throwing.
     */
    private fun startPurchase() = viewLifecycleScope.launch {
        offers.getOrNull(selectedIndex)?.getOffer()?.let {
            getViewModel().purchaseProduct(requireActivity(), it)
        }
    }

    /**
     * Pads the view by the combined system-bar and display-cutout insets, and returns the insets
     * unchanged.
     */
    private fun View.applyInsets(insets: WindowInsetsCompat): WindowInsetsCompat {
        insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.displayCutout()
        ).apply {
            setPadding(left, top, right, bottom)
        }
        return insets
    }

    private fun finish() {
        activity?.finish()
    }

    private fun help() {
        AlertDialog.Builder(requireActivity())
            .setTitle(StringIds.helpTitle)
            .setMessage(StringIds.helpMessage)
            .show()
    }

    /**
     * Shows a progress toast and calls syncPurchases, then reports success or failure based only
     * on isVipNow after that call.
     */
    private fun restore() = lifecycleScope.launch {
        showToast(CoreStringIds.restoring)
        getViewModel().syncPurchases()
        if (getBilling().isVipNow()) {
            showToast(StringIds.restoreSucceeded)
        } else {
            showToast(StringIds.restoreFailed)
        }
    }

    private fun purchase() = startPurchase()

    private fun scrolled(
        divider: View,
        scrollView: NestedScrollView,
        barrier: Barrier,
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        divider.updateVisible(scrollView, barrier)
    }

    private fun layout(
        divider: View,
        scrollView: NestedScrollView,
        barrier: Barrier,
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        divider.updateVisible(scrollView, barrier)
    }

    /**
     * Places the divider at the scroll view's top plus the barrier's bottom, minus the scroll
     * offset. With top 100, barrier bottom 300 and scrollY 50, translationY is 350. The divider
     * moves up as the feature list scrolls.
     */
    private fun View.updateVisible(scrollView: NestedScrollView, barrier: Barrier) {
        translationY = (scrollView.top + barrier.bottom - scrollView.scrollY).toFloat()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contentView = view.findViewById<View>(ViewIds.content)
        // The inset listener goes on the content view, not the root, so the background image can
        // still draw under the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { v, insets -> v.applyInsets(insets) }

        val bannerView = view.findViewById<ImageView>(ViewIds.background)
        // Zero or a missing argument keeps the image from the layout; only a non-zero resource id
        // replaces it.
        val bgResId = arguments?.getInt("background_p", 0)
        if (bgResId != null && bgResId != 0) {
            bannerView.setImageResource(bgResId)
        }

        view.findViewById<View>(ViewIds.close).setOnClickListener { finish() }

        val appNameView = view.findViewById<TextView>(ViewIds.appName)
        val argsTitle = arguments?.getString("title")
        if (argsTitle != null) appNameView.text = argsTitle
        else
            viewLifecycleScope.launch {
                // The application label is loaded on Dispatchers.Default and then assigned back on
                // the launching coroutine. It is null if the fragment is no longer attached to an
                // activity.
                val label = withContext(Dispatchers.Default) {
                    activity?.run { applicationInfo.loadLabel(packageManager) }
                }
                appNameView.text = label
            }

        val featureList = view.findViewById<ViewGroup>(ViewIds.featureList)
        // Pairs of (icon resource, text resource)
        val features = arguments?.getIntegerArrayList("features") ?: listOf(
            FeatureIcons.firstFeature, StringIds.firstFeature,
            FeatureIcons.secondFeature, StringIds.secondFeature
        )

        featureList.addView(layoutInflater.inflate(LayoutIds.featureHeader, featureList, false))

        // Integer division drops an unpaired trailing entry; with 5 values, 2 rows are built and
        // index 4 is ignored.
        for (i in 0 until features.size / 2) {
            val featureView = layoutInflater.inflate(LayoutIds.featureItem, featureList, false)

            featureList.addView(featureView)

            val icon = featureView.findViewById<ImageView>(ViewIds.featureIcon)
            val text = featureView.findViewById<TextView>(ViewIds.featureText)
            icon.setImageResource(features[i * 2])
            text.setText(features[i * 2 + 1])
        }


        view.findViewById<TextView>(ViewIds.restore).run {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener { restore() }

        }

        view.findViewById<TextView>(ViewIds.help).run {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener { help() }
        }

        view.findViewById<View>(ViewIds.purchase).setOnClickListener { purchase() }

        val offerDivider = view.findViewById<View>(ViewIds.offerDivider)
        val bottomBarrier = view.findViewById<Barrier>(ViewIds.bottomBarrier)

        val featureScrollView = view.findViewById<NestedScrollView>(ViewIds.featureScroll)
        // The scroll listener and the barrier's layout listener both recompute the divider
        // position, so it follows both scrolling and changes in the barrier's height.
        featureScrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                scrolled(
                    offerDivider, featureScrollView, bottomBarrier, v,
                    scrollX, scrollY, oldScrollX, oldScrollY
                )
            })
        bottomBarrier.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            layout(
                offerDivider,
                featureScrollView,
                bottomBarrier,
                v,
                left,
                top,
                right,
                bottom,
                oldLeft,
                oldTop,
                oldRight,
                oldBottom
            )
        }

        val offerSubscription = view.findViewById<View>(ViewIds.offerSubscription)
        val offerProduct = view.findViewById<View>(ViewIds.offerProduct)
        val progressBar = view.findViewById<View>(ViewIds.progress)
        val errorView = view.findViewById<View>(ViewIds.error)

        val title = view.findViewById<TextView>(ViewIds.offerTitle)
        val countdown = view.findViewById<_CountdownView>(ViewIds.countdown)
        val offerScrollView = view.findViewById<_ScrollFixView>(ViewIds.offerScroll)

        // Measure one offer item to get a fixed height for all offer rows
        val offerHeight = LayoutInflater.from(context).inflate(LayoutIds.offerItem, null).run {
            // The width is fixed and exact and the height is unspecified, so the measured height
            // does not depend on the real screen width. The 24 dp are added on top of the measured
            // height.
            val itemWidth = 1440
            measure(
                View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            measuredHeight + 24.dpToPx()
        }
        viewLifecycleScope.launch {
            // syncPurchases runs before the flow is subscribed, so states are only collected after
            // that call returns.
            getViewModel().syncPurchases()
            getViewModel().statusFlow.collect(object : FlowCollector<OfferState> {
                override suspend fun emit(value: OfferState) {
                    handleState(value)
                }

                // The cast cannot fail, because this listener is only set inside the ErrorState
                // branch with that same value.
                private fun onContactClick(value: OfferState, view: View) {
                    (value as ErrorState).getOffer()?.let {
                        getViewModel().openSubscriptionSettings(requireActivity(), it)
                    }
                }

                // Binds row view `v` to offers[i] and makes a click select index i; the caller
                // must keep i within the bounds of `offers`.
                private fun onForEach(
                    offers: List<Offer>,
                    i: Int,
                    v: View
                ): OfferViewHolder {
                    val offer = offers[i]
                    v.setOnClickListener {
                        selectItem(i)
                    }
                    return OfferViewHolder(v, offer)
                }

                private suspend fun handleState(
                    value: OfferState
                ) {
                    // Every state starts from the loading layout: the progress bar is shown and
                    // all other offer views are hidden. Each branch then shows what it needs.
                    offerSubscription.visibility = View.GONE
                    offerProduct.visibility = View.GONE
                    title.visibility = View.GONE
                    countdown.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                    errorView.visibility = View.GONE
                    // Non-bundle states pass 0 offers.
                    offerScrollView.setOfferItems(
                        (value as? OfferBundle)?.offers?.size ?: 0,
                        offerHeight
                    )

                    when (value) {
                        // Returns right after the toast, so the loading layout set above stays in
                        // place.
                        EmptyState -> {
                            Toast.makeText(
                                activity,
                                "vip.error:empty",
                                Toast.LENGTH_LONG
                            )
                                .show()
                            return
                        }

                        is ErrorState -> {
                            val contactView = errorView.findViewById<TextView>(ViewIds.contact)
                            val contactDivider = errorView.findViewById<View>(ViewIds.contactDivider)
                            contactView.run {
                                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                                setOnClickListener { onContactClick(value, it) }
                                // The contact link and its divider are shown only when the error
                                // carries an offer that subscription settings can be opened for.
                                if (value.getOffer() == null) {
                                    visibility = View.GONE
                                    contactDivider.visibility = View.GONE
                                } else {
                                    visibility = View.VISIBLE
                                    contactDivider.visibility = View.VISIBLE

                                }
                            }

                            offerSubscription.visibility = View.GONE
                            offerProduct.visibility = View.GONE
                            title.visibility = View.GONE
                            countdown.visibility = View.GONE
                            progressBar.visibility = View.GONE
                            errorView.visibility = View.VISIBLE

                            return
                        }

                        is OfferBundle -> {

                            val offers = value.offers
                            val offerContainer =
                                offerSubscription.findViewById<LinearLayout>(ViewIds.offerContainer)

                            // Reuses the existing rows and adjusts only the difference. With 5
                            // children and 3 offers, 2 views are removed starting at index 3. With
                            // 1 child and 3 offers, 2 views are inflated inside
                            // withContext(Dispatchers.Default) and then added.
                            if (offerContainer.childCount > offers.size) {
                                offerContainer.removeViews(
                                    offers.size,
                                    offerContainer.childCount - offers.size
                                )
                            } else if (offerContainer.childCount < offers.size) {
                                val views = withContext(Dispatchers.Default) {
                                    List(offers.size - offerContainer.childCount) {
                                        layoutInflater.inflate(
                                            LayoutIds.offerItem,
                                            null
                                        )
                                    }
                                }
                                views.forEach {
                                    offerContainer.addView(
                                        it,
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        offerHeight
                                    )
                                }
                            }

                            // Reused rows keep their old layout params, so every row is reset to
                            // the measured height.
                            offerContainer.children.forEach {
                                it.layoutParams.height = offerHeight
                            }

                            // After the reconcile step, the child count equals offers.size, so
                            // each index passed to onForEach is valid.
                            this@VipPageFragment.offers = offerContainer.children
                                .mapIndexed { i, v ->
                                    onForEach(offers, i, v)
                                }
                                .toList()

                            // Preselect the flagged offer, else the one with the biggest discount
                            val selectedOffer =
                                offers.firstOrNull { it.selected() }
                                    ?: offers.maxByOrNull { it.getDiscount() }

                            // A flagged offer wins, otherwise the offer with the largest discount
                            // is chosen. With discounts 10, 30 and 20 and no flag, index 1 is
                            // chosen. indexOf returns the first equal offer, and an empty bundle
                            // selects -1.
                            selectItem(
                                selectedOffer?.let {
                                    offers.indexOf(it)
                                } ?: -1
                            )

                            val countdownText =
                                value.formatBestOffer(requireActivity())

                            // Milliseconds left until the deadline. It is null when the bundle has
                            // no deadline, and zero or negative once the deadline has passed.
                            val deadline =
                                value.deadline?.run {
                                    minus(System.currentTimeMillis())
                                }

                            if (countdownText != null) {
                                title.text = countdownText
                                title.run { visibility = View.VISIBLE }
                            } else {
                                title.visibility = View.GONE
                            }

                            // The countdown runs only when there is a title and time is left. For
                            // example, a deadline 60000 ms ahead calls start(60000). Otherwise the
                            // countdown is stopped and hidden.
                            if (countdownText != null && deadline != null && deadline > 0) {
                                countdown.start(deadline)
                                countdown.run { visibility = View.VISIBLE }
                            } else {
                                countdown.stop()
                                countdown.visibility = View.GONE
                            }

                            offerSubscription.visibility = View.VISIBLE
                            offerProduct.visibility = View.VISIBLE
                            progressBar.visibility = View.GONE
                            errorView.visibility = View.GONE

                            return
                        }

                    }
                }
            })
        }

    }


    /**
     * Updates every holder so that exactly one row, or none for an out-of-range index, is marked
     * as selected.
     */
    private fun selectItem(i: Int) {
        selectedIndex = i
        offers.forEachIndexed { index, it ->
            it.updateSelection(selectedIndex == index)
        }
        // The view can already be gone; the safe calls then skip the update. The hint is shown
        // only when the chosen offer is an ErrorOffer.
        view?.findViewById<View>(ViewIds.errorOfferHint)?.visibility =
            if (offers.getOrNull(selectedIndex)?.getOffer() is ErrorOffer) View.VISIBLE else View.GONE
    }

    private var toast: Toast? = null

    /**
     * Cancels the previous toast first, so quick successive messages replace each other instead of
     * queuing.
     */
    private fun showToast(message: Int) {
        toast?.cancel()
        toast = Toast.makeText(activity, message, Toast.LENGTH_LONG).apply {
            show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The holders reference row views, so clearing them keeps those views from being held
        // after the view is destroyed.
        offers = emptyList()
    }

}
