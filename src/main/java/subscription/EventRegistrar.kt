package subscription

import util.EventBusHelper

/** Registers a screen with the app's event bus once, and lets it go (the same as [EventBusHelper]). */
object EventRegistrar {
    @JvmStatic
    fun register(subscriber: Any) = EventBusHelper.register(subscriber)

    @JvmStatic
    fun unregister(subscriber: Any) = EventBusHelper.unregister(subscriber)
}
