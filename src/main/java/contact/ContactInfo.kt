package contact

/**
 * Who users reach for feedback: a name (may be empty) and an e-mail address.
 */
data class ContactInfo(val name: String, val email: String)
