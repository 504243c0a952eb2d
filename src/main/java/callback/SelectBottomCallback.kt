package callback

/**
 * The bottom-bar actions as the recycle bin and private album name them; they return it from
 * BaseControlMediaFragment.getSelectionCallback(), so it is a [listener.SelectionCallback].
 */
interface SelectBottomCallback : listener.SelectionCallback
