package color

import subscription.EventRegistrar

/**
 * The gallery home's subscription to the app's events (select mode, selection size, pager lock):
 * registered while its view exists.
 */
object ThemeObserver {
    @JvmStatic
    fun register(subscriber: Any) = EventRegistrar.register(subscriber)

    @JvmStatic
    fun unregister(subscriber: Any) = EventRegistrar.unregister(subscriber)
}
