/*
 * Shows a subscription offer screen: it fills the title, feature rows and links from fragment
 * arguments, then syncs purchases and collects VipManager's status flow through
 * OfferFlowCollector. The collector switches between a progress panel, an error panel and the
 * offer panel, and it rebuilds one row per offer. It hands the rows back to the fragment as
 * purchaseViews and chooses a starting row through selectPurchase. The fragment fields
 * purchaseViews and selectedIndex are the shared selection state: row clicks and the collector
 * write them, and the purchase button reads them in purchaseSelected.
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
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import fenvaro.iab.lib.core.CoreStringIds
import fenvaro.iab.lib.vip.FeatureIcons
import fenvaro.iab.lib.vip.LayoutIds
import fenvaro.iab.lib.vip.StringIds
import fenvaro.iab.lib.vip.VipManager
import fenvaro.iab.lib.vip.VipPreferences
import fenvaro.iab.lib.vip.ViewIds
import fenvaro.iab.lib.vip.utils.widget._CountdownView
import offers.ErrorOffer
import offers.Offer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import offers.ranking.EmptyState
import offers.ranking.ErrorState
import offers.ranking.OfferBundle
import offers.ranking.OfferState

/**
 * Vip fragment
 */
class VipOfferFragment : Fragment() {
    /**
     * Reads viewLifecycleOwner, so it is valid only while the view exists; coroutines launched
     * here, including the flow collection, are cancelled when the view is destroyed.
     */
    private val viewScope get() = viewLifecycleOwner.lifecycleScope
    /**
     * Looks up the singleton on every access instead of caching it.
     */
    private val vipManager get() = VipManager.getInstance()
    private val vipPreferences get() = VipPreferences.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(
            LayoutIds.vipFragment,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(ViewIds.content).let {
            // Padding goes on the content view only, so the background image can still draw under
            // the system bars.
            ViewCompat.setOnApplyWindowInsetsListener(it) { view, insets ->
                applyInsets(view, insets)
            }
        }
        // Load background arguments
        val background = arguments?.getInt("background_l")
        // Bundle.getInt returns 0 for a missing key, so a missing or zero "background_l" keeps the
        // layout's own image.
        view.findViewById<ImageView>(ViewIds.background).let {
            if (background != null && background != 0) {
                it.setImageResource(background)
            }
        }
        // Close
        view.findViewById<View>(ViewIds.close).apply {
            setOnClickListener { onCloseClick(this) }
        }
        // Title
        view.findViewById<TextView>(ViewIds.appName).apply {
            // An explicit "title" argument wins; otherwise the app label is loaded on the IO
            // dispatcher and set back on the main thread.
            val title = arguments?.getString("title")
            if (title != null) {
                setText(title)
            } else {
                viewScope.launch {
                    val label = withContext(Dispatchers.IO) {
                        activity?.let {
                            it.applicationInfo.loadLabel(it.packageManager)
                        }
                    }
                    // If the activity was gone, label is null and the text is cleared.
                    text = label
                }
            }
        }
        // Features
        view.findViewById<ViewGroup>(ViewIds.featureList).let {
            // The list is flat pairs of icon id then string id, so a bundle with five entries
            // gives two rows and the last entry is ignored.
            val features =
                arguments?.getIntegerArrayList("features") ?: listOf(
                    FeatureIcons.firstFeature, StringIds.firstFeature,
                    FeatureIcons.secondFeature, StringIds.secondFeature
                )
            // Header
            it.addView(layoutInflater.inflate(LayoutIds.featureHeader, it, false))
            // Items
            for (i in 0 until (features.size / 2)) {
                // The row is inflated against the list to get its layout params but attached only
                // by addView.
                val t = layoutInflater.inflate(LayoutIds.featureItem, it, false)
                it.addView(t)
                val icon = t.findViewById<ImageView>(ViewIds.featureIcon)
                val name = t.findViewById<TextView>(ViewIds.featureText)
                icon.setImageResource(
                    features[i * 2]
                )
                name.setText(
                    features[i * 2 + 1]
                )
            }
        }
        // Restore purchases
        view.findViewById<TextView>(ViewIds.restore).let {
            it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            it.setOnClickListener { v -> onRestoreClick(v) }
        }
        // Help
        view.findViewById<TextView>(ViewIds.help).let {
            it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            it.setOnClickListener { v -> onHelpClick(v) }
        }
        // Purchase btn
        view.findViewById<View>(ViewIds.purchase).apply {
            setOnClickListener { onPurchaseClick(this) }
        }
        // Status div
        val divOffer = view.findViewById<View>(ViewIds.offerContainer)
        val divProgress = view.findViewById<View>(ViewIds.progress)
        val divLifetime = view.findViewById<View>(ViewIds.error)
        val tvTitle = view.findViewById<TextView>(ViewIds.offerTitle)
        val tvCountdown = view.findViewById<_CountdownView>(ViewIds.countdown)
        // Measure height
        val offerItemView = LayoutInflater.from(context).inflate(
            LayoutIds.offerItem, null, false
        ).apply {
            // Measures one offer row at an exact 1440 px width and unspecified height so every row
            // can later be given the same fixed height.
            measure(
                View.MeasureSpec.makeMeasureSpec(
                    1440,
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
            )
        }
        // Worked example: a measured height of 180 px on a 3.0-density screen gives 180 + 72 = 252
        // px.
        val offerItemHeight = offerItemView.measuredHeight + dpToPx(24)
        // Collect offer
        viewScope.launch {
            // Purchases are synced before collection starts; collect then suspends until viewScope
            // is cancelled.
            vipManager.syncPurchases()
            vipManager.statusFlow.collect(
                OfferFlowCollector(
                    divOffer,
                    tvTitle,
                    tvCountdown,
                    divProgress,
                    divLifetime,
                    this@VipOfferFragment,
                    offerItemHeight
                )
            )
        }
    }

    /**
     * Dropping the holders stops purchaseSelected and selectPurchase from acting on rows of a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clear
        purchaseViews = emptyList()
    }

    /**
     * Each emitted OfferState first resets the panels to "loading" and then settles on exactly one
     * of them, so an earlier state never leaves stale visibility behind.
     */
    class OfferFlowCollector(
        private val divOffer: View,
        private val tvTitle: TextView,
        private val tvCountdown: _CountdownView,
        private val divProgress: View,
        private val divLifetime: View,
        private val fragment: VipOfferFragment,
        private val offerItemHeight: Int
    ) : FlowCollector<OfferState> {

        override suspend fun emit(event: OfferState) {
            // Default state
            divOffer.visibility = View.GONE
            tvTitle.visibility = View.GONE
            tvCountdown.visibility = View.GONE
            divProgress.visibility = View.VISIBLE
            divLifetime.visibility = View.GONE

            // State handler
            if (event == EmptyState) {
                // vip.error:empty
                Toast.makeText(
                    fragment.activity,
                    "vip.error:empty",
                    Toast.LENGTH_LONG
                ).show()
                return
            } else if (event is ErrorState) {
                // The contact link resolves the offer when it is clicked and does nothing if the
                // error carries none.
                divLifetime.findViewById<TextView>(ViewIds.contact).apply {
                    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    setOnClickListener {
                        val offer = event.getOffer() ?: return@setOnClickListener
                        fragment.vipManager.openSubscriptionSettings(
                            fragment.requireActivity(),
                            offer
                        )
                    }
                    visibility =
                        if (event.getOffer() == null) View.GONE else View.VISIBLE
                    // The divider copies the link's visibility, so both hide together when there
                    // is no offer.
                    divLifetime.findViewById<View>(ViewIds.contactDivider).visibility =
                        visibility
                }
                // Update visible
                divOffer.visibility = View.GONE
                tvTitle.visibility = View.GONE
                tvCountdown.visibility = View.GONE
                divProgress.visibility = View.GONE
                divLifetime.visibility = View.VISIBLE
                return
            } else if (event is OfferBundle) {
                // Try update offers
                val offers = event.offers
                // View.findViewById also matches the view it is called on, so this returns
                // divOffer itself when that view has the offerContainer id.
                val llItems = divOffer.findViewById<LinearLayout>(ViewIds.offerContainer)
                // Existing rows are reused: with 5 rows and 3 offers, removeViews(3, 2) drops the
                // last two; with 2 rows and 3 offers, one new row is inflated.
                if (llItems.childCount > offers.size) {
                    llItems.removeViews(
                        offers.size,
                        llItems.childCount - offers.size
                    )
                } else if (llItems.childCount < offers.size) {
                    // Inflate views
                    val views = withContext(Dispatchers.IO) {
                        // Rows are inflated without a parent; their width and height come from the
                        // addView call below.
                        List(offers.size - llItems.childCount) {
                            fragment.layoutInflater.inflate(
                                LayoutIds.offerItem,
                                null,
                                false
                            )
                        }
                    }
                    for (view in views) {
                        llItems.addView(
                            view,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    }
                }
                // Set height
                for (i in 0 until llItems.childCount) {
                    // Every row, new or reused, is given the height measured in onViewCreated,
                    // overriding WRAP_CONTENT.
                    llItems.getChildAt(i).layoutParams.height = offerItemHeight
                }
                // Process offers
                fragment.purchaseViews = llItems.children.mapIndexed { i, it ->
                    createItemView(offers, fragment, i, it)
                }.toList()

                // A pre-selected offer wins; otherwise the highest priority wins, so priorities
                // [1, 5, 3] select index 1. Empty offers give -1, which clears every selection.
                val firstValidSku =
                    offers.firstOrNull { it.selected() }
                        ?: offers.maxByOrNull { it.getPriority() }
                fragment.selectPurchase(offers.indexOfFirst { it == firstValidSku })

                // The title shows only when the bundle produces best-offer text.
                val bestOffer = event.formatBestOffer(fragment.requireActivity())
                if (bestOffer != null) {
                    tvTitle.text = bestOffer
                    tvTitle.visibility = View.VISIBLE
                } else {
                    tvTitle.visibility = View.GONE
                }
                // The countdown runs only for a best offer whose deadline is still ahead; a
                // deadline 60000 ms from now starts it at 60000.
                val remain = event.deadline?.let { it - System.currentTimeMillis() }
                if (bestOffer != null && remain != null && remain > 0L) {
                    tvCountdown.start(remain)
                    tvCountdown.visibility = View.VISIBLE
                } else {
                    tvCountdown.stop()
                    tvCountdown.visibility = View.GONE
                }
                // Update visible
                divOffer.visibility = View.VISIBLE
                divProgress.visibility = View.GONE
                divLifetime.visibility = View.GONE
            } else {
                // Any other state type fails the collecting coroutine.
                throw NoWhenBranchMatchedException()
            }
        }

        private fun createItemView(
            offers: List<Offer>,
            fragment: VipOfferFragment,
            index: Int,
            it: View
        ): OfferViewHolder {
            // Each click listener captures its own row index, so a click selects that offer
            // through selectPurchase.
            val offer = offers[index]
            it.setOnClickListener { selectItem(fragment, index, it) }
            return OfferViewHolder(it, offer)
        }

        private fun selectItem(
            fragment: VipOfferFragment,
            index: Int,
            v: View
        ) {
            fragment.selectPurchase(index)
        }
    }

    private fun onCloseClick(view: View) {
        activity?.finish()
    }

    /**
     * Shows a "restoring" toast, re-syncs purchases, then reports the result from the stored VIP
     * flag.
     */
    private fun onRestoreClick(view: View) {
        viewScope.launch {
            showToast(CoreStringIds.restoring)
            vipManager.syncPurchases()
            if (vipPreferences.isVipNow()) {
                showToast(StringIds.restoreSucceeded)
            } else {
                showToast(StringIds.restoreFailed)
            }
        }
    }

    private fun onHelpClick(view: View) {
        AlertDialog.Builder(requireActivity())
            .setTitle(StringIds.helpTitle)
            .setMessage(
                StringIds.helpMessage
            )
            .show()
    }

    private fun onPurchaseClick(view: View) {
        purchaseSelected()
    }

    /**
     * The padding is the union of system bar and display cutout insets; the insets are returned
     * unconsumed so child views still receive them.
     */
    private fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val intsets = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.displayCutout()
        )
        view.setPadding(intsets.left, intsets.top, intsets.right, intsets.bottom)
        return insets
    }

    /**
     * Filled by OfferFlowCollector on each OfferBundle and emptied in onDestroyView.
     */
    private var purchaseViews: List<OfferViewHolder> = emptyList()
    /**
     * -1 means no row is selected.
     */
    private var selectedIndex = -1

    private fun purchaseSelected() {
        viewScope.launch {
            // getOrNull makes the purchase a no-op when the index is -1 or the rows were rebuilt
            // or cleared.
            val offer = purchaseViews.getOrNull(selectedIndex)
                ?.getOffer() ?: return@launch
            vipManager.purchaseProduct(
                requireActivity(),
                offer
            )
        }
    }

    private fun selectPurchase(index: Int) {
        selectedIndex = index
        // Exactly one holder is marked selected, or none when the index is out of range.
        purchaseViews.forEachIndexed { i, pv -> pv.updateSelection(index == i) }
        // Update tips
        val offer = purchaseViews.getOrNull(index)?.getOffer()
        // The hint is shown only while the selected offer is an ErrorOffer; view is null-checked
        // because selection can run after the view is gone.
        view?.findViewById<View>(ViewIds.errorOfferHint)?.let {
            if (offer is ErrorOffer) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
    }

    private var toast: Toast? = null
    private fun showToast(stId: Int) {
        // Any previous toast is cancelled first, so quick restore messages replace each other
        // instead of queuing.
        toast?.cancel()
        toast = Toast.makeText(
            activity,
            stId,
            Toast.LENGTH_LONG
        )
        toast?.show()
    }

    private fun dpToPx(dp: Int): Int {
        // The result is truncated by toInt, so 24 dp at density 2.625 gives 63 px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }
}
