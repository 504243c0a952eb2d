package util

import org.greenrobot.eventbus.EventBus

/** Registers a subscriber once (EventBus throws on a second register) and unregisters safely. */
object EventBusHelper {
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

    @JvmStatic
    fun post(event: Any) = EventBus.getDefault().post(event)
}
