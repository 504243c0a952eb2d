/*
 * Maps a MediaClip2 and its parts to the nested PVideoClip protobuf message and back. The parts
 * are background, canvas transform, optional LUT mask and transition, adjustments, speed curve
 * segments, curve points and curve configuration. Each part has its own ToProto/FromProto pair,
 * which clipToProto and clipFromProto call to fill or read the matching sub-message. On encode, a
 * null optional part is simply left unset. On decode, a sub-message equal to its default instance
 * is treated as absent.
 */
package app.video.mapper

import app.layer.Adjust
import app.layer.Background
import app.layer.CurveConfig
import app.layer.CurvePoint
import app.layer.ImageTransform
import app.layer.LutParameter
import app.layer.MediaClip2
import app.layer.TransitionClip
import app.video.key.HistoryKey
import android.graphics.PointF
import com.fenvaro.video.editor.ui.state.proto.PCurveConfig
import com.fenvaro.video.editor.ui.state.proto.PPointF
import com.fenvaro.video.editor.ui.state.proto.PSpeedRangeParameter
import com.fenvaro.video.editor.ui.state.proto.PVideoAdjust
import com.fenvaro.video.editor.ui.state.proto.PVideoBackground
import com.fenvaro.video.editor.ui.state.proto.PVideoCanvasEx
import com.fenvaro.video.editor.ui.state.proto.PVideoClip
import com.fenvaro.video.editor.ui.state.proto.PVideoFilter
import com.fenvaro.video.editor.ui.state.proto.PVideoTransitions
import com.fenvaro.video.editor.ui.state.proto.RectF

fun Adjust.adjustToProto(): PVideoAdjust =
    PVideoAdjust.newBuilder()
        .setKey(key.value)
        .setAdjustType(adjustType)
        .setIntensity(intensity)
        .setGrainAmount(grainAmount)
        .setGrainSize(grainSize).build()


/**
 * imgPath and pagPath are the only fields checked for null, because protobuf's generated Java
 * setters throw on a null String. When either is null, its field is left unset, and
 * backgroundFromProto later reads the proto's default for it.
 */
fun Background.backgroundToProto(): PVideoBackground =
    PVideoBackground.newBuilder().setKey(key.value)
        .setBackgroundId(backgroundId)
        .setBgType(bgType)
        .setColor(color)
        .setIntensity(intensity)
        .setGradientColor0(gradientColor0)
        .setGradientColor1(gradientColor1)
        .setGradientColor2(gradientColor2)
        .setGradientColor3(gradientColor3)
        .setGradientColor4(gradientColor4)
        .also { builder ->
            if (imgPath != null) builder.setImgPath(imgPath)
            if (pagPath != null) builder.setPagPath(pagPath)
        }
        .setForVip(forVip)
        .setFreeNow(freeNow)
        .setForSell(forSell)
        .setPrice(price)
        .setRequestAd(requestAd)
        .build()

/**
 * Several canvas values are stored in fields named for other things: offsetX/offsetY go to
 * tranX/tranY, mirrorY to flipVertical, filter to sideMode, locked to fixRatioCrop, and opacity
 * and zOrder to ratioW and ratioH. canvasFromProto reads them back through the same pairs.
 */
fun ImageTransform.canvasToProto(): PVideoCanvasEx =
    PVideoCanvasEx.newBuilder()
        .setKey(key.value)
        .setScale(scale)
        .setRotate(rotation)
        .setTranX(offsetX)
        .setTranY(offsetY)
        .setFlipVertical(mirrorY)
        .setFlipHorizontal(mirrorX)
        .setSideMode(filter)
        .setCrop(
            RectF.newBuilder()
                .setLeft(cropRect.left)
                .setTop(cropRect.top)
                .setRight(cropRect.right)
                .setBottom(cropRect.bottom),
        )
        .setFixRatioCrop(locked)
        .setRatioW(opacity)
        .setRatioH(zOrder)
        .build()

/**
 * Scalar fields go straight across; width, height and quadrant are stored as originWidth,
 * originHeight and originRotation. background and canvasRoi are always written, while the optional
 * parts and lists are added in the also blocks.
 */
fun MediaClip2.clipToProto(): PVideoClip = PVideoClip.newBuilder()
    .setKey(key.value)
    .setPath(path)
    .setMediaType(sourceType)
    .setOriginWidth(width)
    .setOriginHeight(height)
    .setOriginRotation(quadrant)
    .setDurationUs(playbackDuration)
    .setLayerStartUs(timelineStart)
    .setStartUs(inPoint)
    .setEndUs(outPoint)
    .setVolume(volume)
    .setIsMute(isMuted)
    .setSpeed(speed)
    .setReversePath(reversePath)         // 反转文件路径
    .setClipPos(layerIndex)
    .setBackground(background.backgroundToProto())
    .setCanvasEx(canvasRoi.canvasToProto())
    .also { builder ->
        mask?.let { builder.setFilter(it.filterToProto()) }
        // mask and transition are written only when non-null. A missing one leaves its sub-message
        // unset, which clipFromProto reads as the default instance and turns back into null.
        transition?.let { builder.setTransition(it.transitionToProto()) }
    }
    .also { builder ->
        adjusts.forEachIndexed { index, adjust ->
            builder.addAdjust(index,adjust.adjustToProto())
        }
    }.also { builder ->
        parameterView.forEach {
            // Each curve segment in parameterView becomes one PSpeedRangeParameter, appended in
            // list order. The adjusts above go in through addAdjust(index, ...), and since index
            // runs 0, 1, 2 in order, each insert lands at the end.
            builder.addSpeedRangeList(it.speedRangeToProto())
        }
    }.also { builder ->
        pointView.forEach {
            // The curve's control points are stored as PPointF messages in pointView order, and
            // clipFromProto reads them back into PointF objects.
            builder.addSpeedRangePoint(
                PPointF.newBuilder()
                    .setX(it.x)
                    .setY(it.y)
                    .build()
            )
        }
    }.also {
        it.setCurveConfig(curveConfig.curveConfigToProto())
    }
    .build()


fun LutParameter.filterToProto(): PVideoFilter = PVideoFilter.newBuilder()
    .setKey(key.value)
    .setLutFileName(assetName)
    .setIntensity(intensity)
    .build()


fun TransitionClip.transitionToProto(): PVideoTransitions =
    PVideoTransitions.newBuilder()
        .setKey(key.value)
        .setTransType(transitionType)
        .setDuration(duration)
        .build()

fun PVideoAdjust.adjustFromProto(): Adjust =
    Adjust(
        key = key.let(::HistoryKey),
        adjustType = adjustType,
        intensity = intensity,
        grainAmount = grainAmount,
        grainSize = grainSize,
    )

fun PVideoBackground.backgroundFromProto(): Background =
    Background(
        key = key.let(::HistoryKey),
        backgroundId = backgroundId, bgType = bgType,
        color = color,
        intensity = intensity,
        gradientColor0 = gradientColor0,
        gradientColor1 = gradientColor1,
        gradientColor2 = gradientColor2,
        gradientColor3 = gradientColor3,
        gradientColor4 = gradientColor4,
        imgPath = imgPath, pagPath = pagPath,
        forVip = forVip,
        freeNow = freeNow,
        forSell = forSell,
        price = price,
        requestAd = requestAd,
    )


/**
 * For example, a stored crop of left 0.1, top 0.2, right 0, bottom 0.8 becomes RectF(0.1f, 0.2f,
 * 1f, 0.8f). A left or top of 0 stays 0.
 */
fun PVideoCanvasEx.canvasFromProto(): ImageTransform = ImageTransform(
    key = HistoryKey(key),
    scale = scale,
    rotation = rotate,
    offsetX = tranX,
    offsetY = tranY,
    mirrorY = flipVertical, mirrorX = flipHorizontal,
    filter = sideMode,
    // an unset right or bottom edge means the full extent
    cropRect = android.graphics.RectF(
        crop.left,
        crop.top,
        if (crop.right == 0f) 1f else crop.right,
        if (crop.bottom == 0f) 1f else crop.bottom
    ),
    locked = fixRatioCrop, opacity = ratioW, zOrder = ratioH,
)


fun PCurveConfig.curveConfigFromProto(): CurveConfig =
    CurveConfig(
        width = width,
        height = height,
        viewMarginHorizontal = viewMarginHorizontal,
        viewMarginVertical = viewMarginVertical,
        pointRadius = pointRadius,
        minSpeed = minSpeed,
        maxSpeed = maxSpeed,
    )


fun PVideoFilter.filterFromProto(): LutParameter = LutParameter(
    key = HistoryKey(key),
    assetName = lutFileName,
    intensity = intensity,
)


fun CurveConfig.curveConfigToProto(): PCurveConfig = PCurveConfig
    .newBuilder()
    .setWidth(width)
    .setHeight(height)
    .setMaxSpeed(maxSpeed)
    .setMinSpeed(minSpeed)
    .setViewMarginHorizontal(viewMarginHorizontal)
    .setViewMarginVertical(viewMarginVertical)
    .setPointRadius(pointRadius)
    .build()

/**
 * The CurvePoint coordinates go into fields named for speed ranges: startX/startY into
 * timeLower/timeUpper, controlX/controlY into speedLower/speedUpper, endX/endY into
 * amplitude/yOffset, and angle into cycle. The point's key is not written.
 */
fun CurvePoint.speedRangeToProto(): PSpeedRangeParameter =
    PSpeedRangeParameter.newBuilder()
        .setTimeLower(startX)
        .setTimeUpper(startY)
        .setSpeedLower(controlX)
        .setSpeedUpper(controlY)
        .setAmplitude(endX)
        .setYOffset(endY)
        .setCycle(angle)
        .build()



/**
 * Because the key is never stored, each decoded CurvePoint is given HistoryKey() rather than the
 * key it had before encoding.
 */
fun PSpeedRangeParameter.speedRangeFromProto(): CurvePoint =
    CurvePoint(
        key = HistoryKey(),
        startX = timeLower,
        startY = timeUpper,
        controlX = speedLower,
        controlY = speedUpper,
        endX = amplitude,
        endY = yOffset,
        angle = cycle,
    )


fun PVideoTransitions.transitionFromProto(): TransitionClip =
    TransitionClip(
        key = HistoryKey(key),
        transitionType = transType,
        duration = duration,
    )


/**
 * Decodes the optional parts and lists into local values first, then constructs the clip and
 * applies the speed curve, its points and the curve configuration to it.
 */
fun PVideoClip.clipFromProto(): MediaClip2 {
    // An unset filter reads back as PVideoFilter's default instance, so equality with it means
    // there is no mask. A filter written with every field at its default also compares equal and
    // decodes as null.
    val parameterFront = if (filter == PVideoFilter.getDefaultInstance()) null else filter.filterFromProto()
    val transFront = if (transition == PVideoTransitions.getDefaultInstance()) null else transition.transitionFromProto()
    val adjustFront = ArrayList<Adjust>()

    adjustsList.forEach {
        adjustFront.add(it.adjustFromProto())
    }

    // The list is presized to the repeated field's length, and order is kept, so segment i here is
    // segment i of the encoded parameterView.
    val parameterFrontCurve = ArrayList<CurvePoint>(speedRangeListList.size)
    speedRangeListList.forEach { param ->
        parameterFrontCurve.add(param.speedRangeFromProto())
    }

    val points = ArrayList<PointF>(speedRangePointsList.size)
    speedRangePointsList.forEach { point ->
        points.add(PointF(point.x, point.y))
    }

    return MediaClip2(
        key = HistoryKey(key),
        path = path,
        sourceType = mediaType,
        width = originWidth,
        height = originHeight,
        quadrant = originRotation,
        playbackDuration = durationUs,
        timelineStart = layerStartUs,
        inPoint = startUs,
        outPoint = endUs,
        volume = volume,
        isMuted = isMute,
        speed = speed,
        background = background.backgroundFromProto(),
        transition = transFront,
        canvasRoi = canvasEx.canvasFromProto(),
        mask = parameterFront,
        layerIndex = clipPos,
        adjusts = adjustFront,
        reversePath = reversePath
    ).also {
        // The speed curve segments, points and curve configuration are not constructor arguments,
        // so they are applied to the finished clip here. Empty repeated fields pass empty lists
        // rather than skipping the calls.
        it.replaceParameters(parameterFrontCurve)
        it.replacePoints(points)
        if (curveConfig != null) {
            it.updateCurveConfig(curveConfig.curveConfigFromProto())
        }
    }
}
