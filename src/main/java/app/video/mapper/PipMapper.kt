/*
 * Converts a MediaClip to a PVideoPip and back. Transform values are packed into a PStickerElement
 * under reused field names, and the canvas, mask, adjusts, speed ranges and curve config go
 * through the matching ToProto and FromProto extension helpers. toModel builds the clip first and
 * sets the speed ranges, points and curve config afterwards through its setters.
 */
package app.video.mapper

import android.graphics.PointF
import app.layer.MediaClip
import app.layer.TransformInfo
import app.video.key.HistoryKey
import com.fenvaro.video.editor.ui.state.proto.PPointF
import com.fenvaro.video.editor.ui.state.proto.PStickerElement
import com.fenvaro.video.editor.ui.state.proto.PVideoFilter
import com.fenvaro.video.editor.ui.state.proto.PVideoPip

/**
 * Convert MediaClip to PVideoPip protobuf
 */
fun toProto(clip: MediaClip): PVideoPip {
    val transformInfo = clip.transformInfo
    // The pairing here must match the TransformInfo built in toModel. For example, rotation is
    // written to viewWidth, and viewWidth is read back into rotation.
    val stickerElement = PStickerElement.newBuilder()
        .setFlip(transformInfo.flipped)
        .setTranslateX(transformInfo.translateX)
        .setTranslateY(transformInfo.translateY)
        .setScaleOrigin(transformInfo.scale)
        .setViewWidth(transformInfo.rotation)
        .setViewHeight(transformInfo.skewX)
        .setDegree(transformInfo.opacity)
        .setLayerId(transformInfo.blendMode)
        .setIsInited(transformInfo.visible)
        .build()
    
    val builder = PVideoPip.newBuilder()
        .setKey(clip.key.value)
        .setPath(clip.path)
        .setMediaType(clip.type)
        .setOriginWidth(clip.originWidth)
        .setOriginHeight(clip.originHeight)
        .setOriginRotation(clip.originRotation)
        .setOriginDuration(clip.originDuration)
        .setIsMute(clip.isMute)
        .setVolume(clip.volume)
        .setEngineStartTime(clip.engineStartTime)
        .setClipStartTime(clip.clipStartTime)
        .setClipEndTime(clip.clipEndTime)
        .setSpeed(clip.speedScale)
        .setCanvasEx(clip.canvasRoi.canvasToProto())
        .setReversePath(clip.reversePath)
        .setLayerElement(stickerElement)
    
    // Add optional fields
    clip.maskInfo?.let { builder.setFilter(it.filterToProto()) }
    
    // Add adjusts
    clip.adjusts.forEachIndexed { index, adjustModel ->
        builder.addAdjusts(index, adjustModel.adjustToProto())
    }

    // Add speed range settings
    clip.parameters.forEach {
        // Ranges are appended in list order, and toModel maps speedRangeListList in that same
        // order, so their order survives a round trip.
        builder.addSpeedRangeList(it.speedRangeToProto())
    }

    // Add speed range points
    clip.points.forEach { point ->
        builder.addSpeedRangePoints(
            PPointF.newBuilder()
                .setX(point.x)
                .setY(point.y)
                .build()
        )
    }

    // add speed curve settings
    builder.setCurveConfig(clip.curveConfig.curveConfigToProto())

    return builder.build()
}

/**
 * Convert PVideoPip protobuf to MediaClip
 */
fun toModel(pip: PVideoPip): MediaClip {
    // A message getter returns the default instance when the field is unset, so comparing against
    // it tells whether a mask was stored. A mask whose fields are all defaults also comes back as
    // null.
    val filter = if (pip.filter != PVideoFilter.getDefaultInstance()) {
        pip.filter.filterFromProto()
    } else null

    val adjusts = pip.adjustsList.map { it.adjustFromProto() }

    val parameters = pip.speedRangeListList.map {
        it.speedRangeFromProto()
    }

    // Points are rebuilt as new PointF objects from the stored x and y.
    val points = pip.speedRangePointsList.map { PointF(it.x, it.y) }

    // The constructor gets no speed ranges, points or curve config; those are applied in the steps
    // below.
    val pipModel = MediaClip(
        key = HistoryKey(pip.key),
        path = pip.path,
        type = pip.mediaType,
        originWidth = pip.originWidth,
        originHeight = pip.originHeight,
        originRotation = pip.originRotation,
        originDuration = pip.originDuration,
        isMute = pip.isMute,
        volume = pip.volume,
        engineStartTime = pip.engineStartTime,
        clipStartTime = pip.clipStartTime,
        clipEndTime = pip.clipEndTime,
        canvasRoi = pip.canvasEx.canvasFromProto(),
        maskInfo = filter,
        adjusts = adjusts,
        reversePath = pip.reversePath,
        speedScale = pip.speed,
        transformInfo = TransformInfo(
            flipped = pip.layerElement.flip,
            translateX = pip.layerElement.translateX,
            translateY = pip.layerElement.translateY,
            scale = pip.layerElement.scaleOrigin,
            rotation = pip.layerElement.viewWidth,
            skewX = pip.layerElement.viewHeight,
            opacity = pip.layerElement.degree,
            blendMode = pip.layerElement.layerId,
            visible = pip.layerElement.isInited
        )
    )

    // Speed range data and curve config are set after construction
    pipModel.setParameters(parameters)
    pipModel.setPoints(points)
    // The curve config is applied last, after the speed parameters and points are already set on
    // the clip.
    pip.curveConfig?.let { pipModel.updateCurveConfig(it.curveConfigFromProto()) }

    return pipModel
}
