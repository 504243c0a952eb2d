package utils

import app.utils.AppCoroutineScope
import kotlinx.coroutines.CoroutineScope

/**
 * The data layer's background scope (the name the first commit's data files use for it); the
 * same scope as app.utils.AppCoroutineScope.
 */
object MusicListState : CoroutineScope by AppCoroutineScope {
    @JvmStatic
    val instance: CoroutineScope get() = AppCoroutineScope
}
