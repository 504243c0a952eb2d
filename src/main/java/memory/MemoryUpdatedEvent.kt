package memory

/** Posted on the EventBus when the gallery's in-memory media changed. */
class MemoryUpdatedEvent(val languageChanged: Boolean = false)
