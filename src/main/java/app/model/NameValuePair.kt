package app.model

/** Two values kept together (e.g. which bar of an overlay is held, and the overlay). */
data class NameValuePair<A, B>(val first: A, val second: B)
