/*
 * Converts a LiveStickerParameter to a PVideoLiveSticker and back. The transform goes into a
 * PStickerElement with the same field pairing that PipMapper uses, for example scale in
 * scaleOrigin and opacity in degree. Top-level values also sit in reused fields: the sticker's
 * opacity in timelineColor, order in paramPos and title in iconPath. The title is written only
 * when it is non-null, so an absent title is read back as the proto default.
 */
package app.video.mapper

import app.layer.LiveStickerParameter
import app.layer.TransformInfo
import app.video.key.HistoryKey
import com.fenvaro.video.editor.ui.state.proto.PStickerElement
import com.fenvaro.video.editor.ui.state.proto.PVideoLiveSticker

/**
 * Convert LiveStickerParameter to PVideoLiveSticker protobuf
 */
fun toProto(sticker: LiveStickerParameter): PVideoLiveSticker {
    // The builder stays unbuilt until it is embedded in the sticker through setLayerElement below.
    val stickerElementBuilder = PStickerElement.newBuilder()
        .setFlip(sticker.transformInfo.flipped)
        .setTranslateX(sticker.transformInfo.translateX)
        .setTranslateY(sticker.transformInfo.translateY)
        .setScaleOrigin(sticker.transformInfo.scale)
        .setViewWidth(sticker.transformInfo.rotation)
        .setViewHeight(sticker.transformInfo.skewX)
        .setDegree(sticker.transformInfo.opacity)
        .setLayerId(sticker.transformInfo.blendMode)
        .setIsInited(sticker.transformInfo.visible)
    
    // startTime and endTime are stored as engine times, and toModel reads them back from those
    // same fields.
    val builder = PVideoLiveSticker.newBuilder()
        .setKey(sticker.key.value)
        .setPath(sticker.path)
        .setWidth(sticker.width)
        .setHeight(sticker.height)
        .setEngineStartTime(sticker.startTime)
        .setEngineEndTime(sticker.endTime)
        .setTimelineColor(sticker.opacity)
        .setParamPos(sticker.order)
        .setLayerElement(stickerElementBuilder.build())
    
    // Add optional icon path if available
    sticker.title?.let { builder.setIconPath(it) }
    
    return builder.build()
}

/**
 * Convert PVideoLiveSticker protobuf to LiveStickerParameter
 */
fun toModel(sticker: PVideoLiveSticker): LiveStickerParameter {
    // The element is read once and reused for every TransformInfo field below.
    val layerElement = sticker.layerElement
    
    // The reads here must mirror the writes in toProto field by field; for example, paramPos goes
    // back to order and timelineColor goes back to opacity.
    return LiveStickerParameter(
        key = HistoryKey(sticker.key),
        path = sticker.path,
        title = sticker.iconPath,
        width = sticker.width,
        height = sticker.height,
        startTime = sticker.engineStartTime,
        endTime = sticker.engineEndTime,
        transformInfo = TransformInfo(
            flipped = layerElement.flip,
            translateX = layerElement.translateX,
            translateY = layerElement.translateY,
            scale = layerElement.scaleOrigin,
            rotation = layerElement.viewWidth,
            skewX = layerElement.viewHeight,
            opacity = layerElement.degree,
            blendMode = layerElement.layerId,
            visible = layerElement.isInited
        ),
        order = sticker.paramPos,
        opacity = sticker.timelineColor
    )
}
