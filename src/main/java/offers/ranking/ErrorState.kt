package offers.ranking

import offers.ErrorOffer

/** The user already owns a product; [offer] is the subscription that can be managed, if any. */
class ErrorState(private val offer: ErrorOffer?) : OfferState {
    fun getOffer(): ErrorOffer? = offer
}
