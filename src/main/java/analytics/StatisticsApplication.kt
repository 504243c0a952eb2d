package analytics

/**
 * Implemented by the Application; statistics are collected unless it disables them.
 */
interface StatisticsApplication {
    fun isStatisticsDisabled(): Boolean
}
