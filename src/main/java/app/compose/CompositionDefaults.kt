/*
 * Supplies composables with an optional set of CompositionItem values, defaulting to null.
 */
package app.compose

import androidx.compose.runtime.staticCompositionLocalOf

val localValue = staticCompositionLocalOf<Set<CompositionItem>?> { null }
