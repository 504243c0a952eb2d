package app.video.mapper

import app.layer.AudioClip
import com.fenvaro.video.editor.ui.state.proto.PVideoAudio

/** The audio mapping under the object name its callers use (AudioMapper.toModel). */
object AudioMapper {
    fun toModel(audio: PVideoAudio): AudioClip = app.video.mapper.toModel(audio)

    fun toProto(audio: AudioClip): PVideoAudio = app.video.mapper.toProto(audio)
}
