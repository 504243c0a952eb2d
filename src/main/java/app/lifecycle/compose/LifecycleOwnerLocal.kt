/*
 * Supplies one shared CompositionLocal for the current LifecycleOwner, built once at
 * initialization. It uses the platform local when reflection finds a getter that is not marked
 * deprecated, and otherwise creates a private static local.
 */
package app.lifecycle.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.LifecycleOwner

/**
 * CompositionLocal holding the current [LifecycleOwner].
 */
val localLifecycleOwner = resolveLocalLifecycleOwner()

/**
 * Resolve the platform LocalLifecycleOwner through reflection. A deprecated or missing
 * platform local is replaced by one that fails when no owner is provided.
 */
private fun resolveLocalLifecycleOwner(): ProvidableCompositionLocal<LifecycleOwner> {
    // Any failure here, such as a missing class, a missing method or a failed cast, is caught and
    // turns into null.
    val platformLocal = runCatching {
        val clazz = LifecycleOwner::class.java.classLoader!!
            .loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")
        val method = clazz.getMethod("getLocalLifecycleOwner")
        val isDeprecated = method.annotations.any { it is Deprecated }
        if (isDeprecated) null else method.invoke(null) as? ProvidableCompositionLocal<LifecycleOwner>
    }.getOrNull()

    // The fallback's default throws, so reading it outside a provider fails loudly instead of
    // yielding a null owner.
    return platformLocal ?: staticCompositionLocalOf {
        error("CompositionLocal LocalLifecycleOwner not present")
    }
}
