/*
 * Converts an AudioSegment to and from the PVideoSticker protobuf message so it can be saved in,
 * and restored from, the editor state. The two functions mirror each other. Each segment field,
 * including the nine TransformInfo values nested in PStickerElement, is written to one fixed proto
 * field and read back from that same field.
 */
package app.video.mapper

import app.layer.AudioSegment
import app.layer.TransformInfo
import app.video.key.HistoryKey
import com.fenvaro.video.editor.ui.state.proto.PStickerElement
import com.fenvaro.video.editor.ui.state.proto.PVideoSticker

/**
 * The proto field names differ from the segment's: muted goes into isSvg, volume into
 * timelineColor, order into paramPos, and skewX and opacity into viewWidth and viewHeight.
 */
fun AudioSegment.toProto(): PVideoSticker = PVideoSticker.newBuilder()
    .setKey(key.value)
    .setPath(path)
    .setIsSvg(muted)
    .setLayerStartUs(startMs)
    .setLayerEndUs(endMs)
    .setTimelineColor(volume)
    .setParamPos(order)
    .setLayerElement(
        PStickerElement.newBuilder()
            .setFlip(transformInfo.flipped)
            .setTranslateX(transformInfo.translateX)
            .setTranslateY(transformInfo.translateY)
            .setScaleOrigin(transformInfo.scale)
            .setDegree(transformInfo.rotation)
            .setViewWidth(transformInfo.skewX)
            .setViewHeight(transformInfo.opacity)
            .setLayerId(transformInfo.blendMode)
            .setIsInited(transformInfo.visible)
            .build()
    )
    .build()


fun PVideoSticker.fromProto(): AudioSegment =
    AudioSegment(
        key = HistoryKey(key),
        path = path,
        muted = isSvg,
        startMs = layerStartUs,
        endMs = layerEndUs,
        volume = timelineColor,
        transformInfo = layerElement.run {
            TransformInfo(
                flipped = flip,
                translateX = translateX,
                translateY = translateY,
                scale = scaleOrigin,
                skewX = viewWidth,
                opacity = viewHeight,
                rotation = degree,
                blendMode = layerId,
                visible = isInited,
            )
        },
        order = paramPos,
    )
