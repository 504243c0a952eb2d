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
    // The same nine transform fields as the sticker mapping; toModel reads them back from
    // layerElement.
    val stickerElement = PStickerElement.newBuilder()
        .setFlip(transformInfo.flip)
        .setTranslateX(transformInfo.translateX)
        .setTranslateY(transformInfo.translateY)
        .setScaleOrigin(transformInfo.scaleOrigin)
        .setViewWidth(transformInfo.viewWidth)
        .setViewHeight(transformInfo.viewHeight)
        .setDegree(transformInfo.degree)
        .setLayerId(transformInfo.layerId)
        .setIsInited(transformInfo.isInited)
        .build()
    
    // canvasRoi is stored as canvasEx and speedScale as speed; toModel maps these names back.
    val builder = PVideoPip.newBuilder()
        .setKey(clip.key.value)
        .setPath(clip.sourcePath)
        .setMediaType(clip.type)
        .setOriginWidth(clip.originWidth)
        .setOriginHeight(clip.originHeight)
        .setOriginDuration(clip.originDuration)
        .setIsMute(clip.isMute)
        .setVolume(clip.volume)
        .setEngineStartTime(clip.engineStartTime)
        .setClipStartTime(clip.clipStartTime)
        .setClipEndTime(clip.clipEndTime)
        .setSpeed(clip.speedScale)
        .setCanvasEx(toProto(clip.canvasRoi))
        .setReversePath(clip.reversePath)
        .setLayerElement(stickerElement)
    
    // Add optional fields
    clip.maskInfo?.let { builder.setFilter(toProto(it)) }
    
    // Add adjusts
    clip.adjusts.forEachIndexed { index, adjustModel ->
        builder.addAdjusts(index, toProto(adjustModel))
    }

    // Add speed range settings
    clip.parameters.forEach {
        // Appended in list order, so toModel's map over speedRangeListList returns parameters in
        // the same order.
        builder.addSpeedRangeList(toProto(it))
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
    builder.setCurveConfig(toProto(clip.curveConfig))

    return builder.build()
}

/**
 * Convert PVideoPip protobuf to MediaClip
 */
fun toModel(pip: PVideoPip): MediaClip {
    // An unset filter reads as the default instance, so comparing against it decides presence; a
    // set but all-default filter also maps to null.
    val filter = if (pip.filter != PVideoFilter.getDefaultInstance()) {
        toModel(pip.filter)
    } else null

    // Adjust order is kept, because toProto adds each one at its own index and map preserves list
    // order.
    val adjusts = pip.adjustsList.map { toModel(it) }

    val parameters = pip.speedRangeListList.map {
        toModel(it)
    }

    // Points are stored as PPointF x/y pairs and rebuilt as new PointF objects.
    val points = pip.speedRangePointsList.map { PointF(it.x, it.y) }

    val pipModel = MediaClip(
        key = HistoryKey(pip.key),
        sourcePath = pip.path,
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
        canvasRoi = toModel(pip.canvasEx),
        maskInfo = filter,
        adjusts = adjusts,
        reversePath = pip.reversePath,
        speedScale = pip.speed,
        transformInfo = TransformInfo(
            flip = pip.layerElement.flip,
            translateX = pip.layerElement.translateX,
            translateY = pip.layerElement.translateY,
            scaleOrigin = pip.layerElement.scaleOrigin,
            viewWidth = pip.layerElement.viewWidth,
            viewHeight = pip.layerElement.viewHeight,
            degree = pip.layerElement.degree,
            layerId = pip.layerElement.layerId,
            isInited = pip.layerElement.isInited
        )
    )

    // Speed range data and curve config are set after construction
    pipModel.parameters = parameters
    pipModel.points = points
    pip.curveConfig?.let { pipModel.curveConfig = toModel(it) }

    return pipModel
}
