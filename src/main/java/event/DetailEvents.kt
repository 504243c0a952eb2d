package event

/** The detail screen went to the background: its pages stop playing video. */
class ActivityPauseEvent

/** The detail screen came back: a page whose video the pause stopped restarts it. */
class ActivityRestartEvent

/** The picker's shortest allowed video changed (ms; 0 or less: no limit). */
class MinVideoDurationEvent(val minDuration: Long)
