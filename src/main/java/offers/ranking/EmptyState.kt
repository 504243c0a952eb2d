package offers.ranking

/** The store returned no products. */
object EmptyState : OfferState
