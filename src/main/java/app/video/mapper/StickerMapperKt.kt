package app.video.mapper

import app.layer.AudioSegment
import app.layer.TransformInfo
import app.video.key.HistoryKey
import com.fenvaro.video.editor.ui.state.proto.PStickerElement
import com.fenvaro.video.editor.ui.state.proto.PVideoSticker

/**
 * Each AudioSegment field is stored in a proto slot with a different name: isMuted in isSvg,
 * volume in timelineColor, order in paramPos, skewX in viewWidth, opacity in viewHeight, blendMode
 * in layerId. fromProto reads the same slots back, so the two functions must change together.
 */
fun AudioSegment.toProto(): PVideoSticker = PVideoSticker.newBuilder()
    .setKey(key.value)
    .setPath(path)
    .setIsSvg(isMuted)
    .setLayerStartUs(startMs)
    .setLayerEndUs(endMs)
    .setTimelineColor(volume)
    .setParamPos(order)
    .setLayerElement(
        PStickerElement.newBuilder()
            .setFlip(transform.isFlipped)
            .setTranslateX(transform.translateX)
            .setTranslateY(transform.translateY)
            .setScaleOrigin(transform.scale)
            .setDegree(transform.rotation)
            .setViewWidth(transform.skewX)
            .setViewHeight(transform.opacity)
            .setLayerId(transform.blendMode)
            .setIsInited(transform.isVisible)
            .build()
    )
    .build()


/**
 * This is the inverse of toProto. startMs and endMs come back from the Us fields without any unit
 * scaling.
 */
fun PVideoSticker.fromProto(): AudioSegment =
    AudioSegment(
        key = HistoryKey(key),
        path = path,
        isMuted = isSvg,
        startMs = layerStartUs,
        endMs = layerEndUs,
        volume = timelineColor,
        transform = layerElement.run {
            TransformInfo(
                isFlipped = flip,
                translateX = translateX,
                translateY = translateY,
                scale = scaleOrigin,
                skewX = viewWidth,
                opacity = viewHeight,
                rotation = degree,
                blendMode = layerId,
                isVisible = isInited,
            )
        },
        order = paramPos,
    )
