/*
 * Turns floats into display text: one decimal place by default, or a rounded percent.
 */
package ui.helpers


fun formatFloat(value: Float, reg: String = "%.1f"): String = String.format(reg, value)

fun formatPercent(ratio: Float): String = "${Math.round(ratio * 100)}%"
