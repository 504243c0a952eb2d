package app.input

/**
 * What holds the current input source (touch or keyboard) for a composition; InputSourceState is
 * the holder.
 */
interface MusicEvent
