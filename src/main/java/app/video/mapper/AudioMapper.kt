package app.video.mapper

import app.layer.AudioClip
import app.video.key.HistoryKey
import com.fenvaro.video.editor.ui.state.proto.PVideoAudio

/**
 * Convert AudioClip to PVideoAudio protobuf
 */
fun toProto(audio: AudioClip): PVideoAudio = PVideoAudio.newBuilder()
    .setKey(audio.key.value)
    .setPath(audio.path)
    .setStartUs(audio.startUs)
    .setEndUs(audio.endUs)
    .setLayerStartUs(audio.layerStartUs)
    .setDurationUs(audio.durationUs)
    .setTimelineColor(audio.timelineColor)
    .setVolume(audio.volume)
    .setIsMute(audio.isMute)
    .setAudioType(audio.audioType)
    .setTitle(audio.title)
    .setEffectVoicePath(audio.effectVoicePath)
    .setEffect(audio.effect)
    .build()

/**
 * Convert PVideoAudio protobuf to AudioClip
 */
fun toModel(audio: PVideoAudio): AudioClip = AudioClip(
    key = HistoryKey(audio.key),
    path = audio.path,
    startUs = audio.startUs,
    endUs = audio.endUs,
    layerStartUs = audio.layerStartUs,
    durationUs = audio.durationUs,
    timelineColor = audio.timelineColor,
    volume = audio.volume,
    isMute = audio.isMute,
    audioType = audio.audioType,
    title = audio.title,
    effectVoicePath = audio.effectVoicePath,
    effect = audio.effect
)
