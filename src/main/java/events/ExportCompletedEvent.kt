package events

/** Posted on the app's EventBus when a template export has been written and scanned. */
class ExportCompletedEvent
