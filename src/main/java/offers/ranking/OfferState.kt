package offers.ranking

/** What the VIP page shows: offers ([OfferBundle]), nothing to sell ([EmptyState]) or already paid ([ErrorState]). */
interface OfferState
