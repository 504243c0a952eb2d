package memory

/**
 * Posted on the EventBus when the gallery's in-memory media changed: the one "media changed" event, which
 * the other screens subscribe to as app.settings.Toggle.
 */
typealias MemoryUpdatedEvent = app.settings.Toggle
