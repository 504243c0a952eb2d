/*
 * Binds one offer row. The constructor fills in the price, the saving, the best-value badge, the
 * struck-through original price and the description once. updateSelection then switches the radio
 * button, the background drawable and the description visibility as rows are selected. The offer
 * is fixed at construction, so showing a different offer needs a new holder.
 */
package fenvaro.iab.lib.vip.activity

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import fenvaro.iab.lib.vip.FeatureIcons
import fenvaro.iab.lib.vip.ViewIds
import fenvaro.weather.lib.ui.checkbox.TickRadioButton
import offers.Offer

class OfferViewHolder(val view: View, private val offer: Offer) {
    val radioButton = view.findViewById<TickRadioButton>(ViewIds.KUXUN_RADIO_BUTTON)
    val background = view.findViewById<View>(ViewIds.KUXUN_OFFER_BACKGROUND)
    val descriptionView = view.findViewById<TextView>(ViewIds.KUXUN_OFFER_DESCRIPTION)
    val description = offer.getDescription()

    fun getOffer(): Offer = offer

    init {
        val priceView = view.findViewById<TextView>(ViewIds.KUXUN_OFFER_CURRENT_PRICE)
        val save = view.findViewById<TextView>(ViewIds.KUXUN_OFFER_SAVE)
        val oldPrice = view.findViewById<TextView>(ViewIds.KUXUN_OFFER_OLD_PRICE)
        val bestValue = view.findViewById<TextView>(ViewIds.KUXUN_OFFER_BEST_VALUE)
        priceView.text = offer.formatPrice(priceView.context)
        // A null saving hides the label. Otherwise the label shows the saving in parentheses, so a
        // saving text of 20% becomes (20%).
        offer.formatSaving(save.context)?.let {
            save.text = "($it)"
            save.visibility = View.VISIBLE
        } ?: run {
            save.visibility = View.GONE
        }
        bestValue.visibility = if (offer.isBestValue()) View.VISIBLE else View.GONE
        // The original price appears only when it exists and the offer is not the best value, so a
        // best-value row never shows a struck-through price.
        offer.getOriginalPrice()?.takeIf { !offer.isBestValue() }?.let {
            oldPrice.text = " $it "
            // Strike-through is added to the existing paint flags.
            oldPrice.paintFlags = oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            oldPrice.visibility = View.VISIBLE
        } ?: run {
            oldPrice.visibility = View.GONE
        }
        descriptionView.text = description
        // At first, visibility depends only on whether a description exists; updateSelection later
        // limits it to the selected row.
        descriptionView.takeIf { description != null }?.let {
            it.visibility = View.VISIBLE
        } ?: run {
            descriptionView.visibility = View.GONE
        }
    }

    fun updateSelection(selected: Boolean) {
        radioButton.isChecked = selected
        // Three backgrounds are possible: selected best value, selected other offer, and
        // unselected whether or not the offer is the best value.
        val backgroundRes = if (selected) {
            if (offer.isBestValue()) {
                FeatureIcons.selectedBest
            } else {
                FeatureIcons.selected
            }
        } else {
            FeatureIcons.normal
        }
        background.setBackgroundResource(backgroundRes)
        description?.takeIf { selected }?.let {
            descriptionView.visibility = View.VISIBLE
        } ?: run {
            descriptionView.visibility = View.GONE
        }
    }
}
