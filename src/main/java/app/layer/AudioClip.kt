package app.layer

import app.video.key.HistoryKey

/**
 * A music, sound or recorded voice clip on the audio track (written for the editor core):
 * startUs..endUs is the range used from the file, layerStartUs where it begins on the timeline,
 * durationUs the file's length, all in microseconds. Stored as PVideoAudio.
 */
class AudioClip(
    key: HistoryKey = HistoryKey(),
    var path: String,
    var startUs: Long = 0L,
    var endUs: Long = 0L,
    var layerStartUs: Long = 0L,
    var durationUs: Long = 0L,
    var timelineColor: Int = 0,
    var volume: Float = 1f,
    var isMute: Boolean = false,
    var audioType: Int = 0,
    var title: String = "",
    var effectVoicePath: String = "",
    var effect: Int = 0
) : BaseParameter(key) {

    constructor(other: AudioClip) : this(other.key, other)

    constructor(key: HistoryKey, other: AudioClip) : this(
        key, other.path, other.startUs, other.endUs, other.layerStartUs, other.durationUs,
        other.timelineColor, other.volume, other.isMute, other.audioType, other.title,
        other.effectVoicePath, other.effect
    )

    /** The path the engine plays: the voice-changed file once an effect is applied. */
    val playPath: String get() = if (effect != 0 && effectVoicePath.isNotBlank()) effectVoicePath else path

    /** The clip's second file, the voice-changed copy of path; null when it has none. */
    val originalPath: String? get() = effectVoicePath.takeIf { it.isNotBlank() }

    /** Where the clip ends on the timeline. */
    val layerEndUs: Long get() = layerStartUs + (endUs - startUs)

    /**
     * Moves the clip's start on the timeline to timelineUs while its end stays: the used part of
     * the file starts later (or earlier) by as much, not before the file's start.
     */
    fun setStartTime(timelineUs: Long) {
        val delta = timelineUs - layerStartUs
        val oldStartUs = startUs
        startUs = (startUs + delta).coerceAtLeast(0L)
        layerStartUs += startUs - oldStartUs
    }

    /** Ends the clip at timelineUs on the timeline (the used part of the file ends there). */
    fun setEndTime(timelineUs: Long) {
        var end = startUs + (timelineUs - layerStartUs)
        if (durationUs > 0) end = end.coerceAtMost(durationUs)
        endUs = end.coerceAtLeast(startUs)
    }

    /** Moves the whole clip to start at timelineUs on the timeline. */
    fun moveTo(timelineUs: Long) {
        layerStartUs = timelineUs
    }

    override fun equals(other: Any?): Boolean =
        other is AudioClip && key == other.key && path == other.path && startUs == other.startUs &&
            endUs == other.endUs && layerStartUs == other.layerStartUs && durationUs == other.durationUs &&
            volume == other.volume && isMute == other.isMute && audioType == other.audioType &&
            title == other.title && effectVoicePath == other.effectVoicePath && effect == other.effect &&
            timelineColor == other.timelineColor

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + startUs.hashCode()
        result = 31 * result + endUs.hashCode()
        return 31 * result + layerStartUs.hashCode()
    }
}
