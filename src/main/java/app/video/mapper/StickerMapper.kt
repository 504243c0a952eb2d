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
    // The transform is flattened into a nested PStickerElement; toModel rebuilds TransformInfo
    // from the same nine fields.
    val stickerElementBuilder = PStickerElement.newBuilder()
        .setFlip(sticker.transform.flip)
        .setTranslateX(sticker.transform.translateX)
        .setTranslateY(sticker.transform.translateY)
        .setScaleOrigin(sticker.transform.scaleOrigin)
        .setViewWidth(sticker.transform.viewWidth)
        .setViewHeight(sticker.transform.viewHeight)
        .setDegree(sticker.transform.degree)
        .setLayerId(sticker.transform.layerId)
        .setIsInited(sticker.transform.isInited)
    
    // startTime and endTime are stored as engineStartTime and engineEndTime; toModel reads them
    // back from those names.
    val builder = PVideoLiveSticker.newBuilder()
        .setKey(sticker.key.value)
        .setPath(sticker.path)
        .setWidth(sticker.width)
        .setHeight(sticker.height)
        .setEngineStartTime(sticker.startTime)
        .setEngineEndTime(sticker.endTime)
        .setTimelineColor(sticker.timelineColor)
        .setParamPos(sticker.paramPos)
        .setLayerElement(stickerElementBuilder.build())
    
    // Add optional icon path if available
    sticker.iconPath?.let { builder.setIconPath(it) }
    
    return builder.build()
}

/**
 * Convert PVideoLiveSticker protobuf to LiveStickerParameter
 */
fun toModel(sticker: PVideoLiveSticker): LiveStickerParameter {
    // An unset layerElement reads as the default instance, so the transform comes back with
    // default values instead of failing.
    val layerElement = sticker.layerElement
    
    // iconPath is read without a presence check, so a null iconPath from toProto comes back as the
    // proto default.
    return LiveStickerParameter(
        key = HistoryKey(sticker.key),
        path = sticker.path,
        iconPath = sticker.iconPath,
        width = sticker.width,
        height = sticker.height,
        startTime = sticker.engineStartTime,
        endTime = sticker.engineEndTime,
        transform = TransformInfo(
            flip = layerElement.flip,
            translateX = layerElement.translateX,
            translateY = layerElement.translateY,
            scaleOrigin = layerElement.scaleOrigin,
            viewWidth = layerElement.viewWidth,
            viewHeight = layerElement.viewHeight,
            degree = layerElement.degree,
            layerId = layerElement.layerId,
            isInited = layerElement.isInited
        ),
        paramPos = sticker.paramPos,
        timelineColor = sticker.timelineColor
    )
}
