package config

/**
 * Implemented by an Application that reports its users to the statistics server: its key there,
 * and whether it is a debug build (which reports to the test server).
 */
interface StatisticsApplication {
    val appKey: String?

    val isDebugEnabled: Boolean
}
