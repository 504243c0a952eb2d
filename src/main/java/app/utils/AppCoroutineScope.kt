package app.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Process-wide scope for gallery work that outlives a screen (directory setup, media loading). */
object AppCoroutineScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO)
