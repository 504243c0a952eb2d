package app.compose

/** One item of the set that [localValue] provides to a composition. */
interface CompositionItem
