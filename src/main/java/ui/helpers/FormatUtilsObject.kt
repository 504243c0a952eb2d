package ui.helpers

/** FormatUtils' formatters as the tool screens call them. */
object FormatUtils {
    /** 0.5 -> "50%". */
    fun formatPercent(ratio: Float): String = ui.helpers.formatPercent(ratio)

    fun formatFloat(value: Float, reg: String = "%.1f"): String = ui.helpers.formatFloat(value, reg)
}
