package app.statistics.model

/**
 * This device's row in the statistics database: the id it reports under, the parameter and app
 * version of its last report, and when that report was sent (ms).
 */
class User(
    var userId: String,
    var nickname: String? = null,
    var note: String? = null,
    var uploadTime: Long = 0L
)
