package subscription

import org.greenrobot.eventbus.EventBus

/** Registers a screen with the app's event bus once, and lets it go. */
object EventRegistrar {
    @JvmStatic
    fun register(subscriber: Any) {
        val bus = EventBus.getDefault()
        if (!bus.isRegistered(subscriber)) bus.register(subscriber)
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        val bus = EventBus.getDefault()
        if (bus.isRegistered(subscriber)) bus.unregister(subscriber)
    }
}
