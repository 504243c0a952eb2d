/*
 * Converts a TextClip to and from the PVideoText protobuf message for saving and restoring editor
 * state. toProto copies the clip's timing, track, stacking order and string into the top-level
 * message. It then flattens both its TransformInfo and its TextInfo into a single PTextElement.
 * fromProto reads that one element twice, once to rebuild TransformInfo and once to rebuild
 * TextInfo. A field added to either type must therefore be set in the builder and read in the
 * matching constructor, or it will not survive a round trip.
 */
package app.video.mapper

import app.layer.TextClip
import app.layer.TextInfo
import app.layer.TransformInfo
import app.video.key.HistoryKey
import android.graphics.RectF
import com.fenvaro.video.editor.ui.state.proto.PRectF
import com.fenvaro.video.editor.ui.state.proto.PTextElement
import com.fenvaro.video.editor.ui.state.proto.PVideoText

/**
 * Timing uses the same pairing as the sticker mapper: inPoint goes to layerStartUs and outPoint to
 * layerEndUs, while trackIndex is stored in timelineColor and zOrder in paramPos. The label
 * rectangle is passed to setLabelRect as a nested builder, which protobuf builds when the outer
 * element is built. Its left, top, right and bottom edges land in L, T, R and B.
 */
fun TextClip.toProto(): PVideoText = PVideoText.newBuilder()
    .setKey(key.value)
    .setLayerEndUs(outPoint)
    .setLayerStartUs(inPoint)
    .setTimelineColor(trackIndex)
    .setParamPos(zOrder)
    .setText(text)
    .setLayerElement(
        PTextElement.newBuilder()
            .setFlip(transformInfo.flipped)
            .setTranslateX(transformInfo.translateX)
            .setTranslateY(transformInfo.translateY)
            .setScaleOrigin(transformInfo.scale)
            .setViewWidth(transformInfo.skewX)
            .setViewHeight(transformInfo.opacity)
            .setDegree(transformInfo.rotation)
            .setLayerId(transformInfo.blendMode)
            .setIsInited(transformInfo.visible)
            .setTextColor(textInfo.textColor)
            .setTextAlpha(textInfo.textAlpha)
            .setDefaultWidth(textInfo.defaultWidth)
            .setAdjustSize(textInfo.adjustSize)
            .setLabelRect(
                PRectF.newBuilder()
                    .setL(textInfo.labelRect.left)
                    .setT(textInfo.labelRect.top)
                    .setR(textInfo.labelRect.right)
                    .setB(textInfo.labelRect.bottom)
            )
            .setAlignType(textInfo.alignType)
            .setTextSize(textInfo.textSize)
            .setLineSpacingSize(textInfo.lineSpacingSize)
            .setTextSpacingSize(textInfo.textSpacingSize)
            .setFontPath(textInfo.fontPath)
            .setContainShadow(textInfo.containShadow)
            .setShadowColor(textInfo.shadowColor)
            .setShadowX(textInfo.shadowX)
            .setShadowY(textInfo.shadowY)
            .setShadowSize(textInfo.shadowSize)
            .setContainBorder(textInfo.containBorder)
            .setTextBorderSize(textInfo.textBorderSize)
            .setTextBorderColor(textInfo.textBorderColor)
            .setTextOrientation(textInfo.textOrientation)
            .setContainLabel(textInfo.containLabel)
            .setLabelColor(textInfo.labelColor)
            .setLabelAlpha(textInfo.labelAlpha)
            .setLabelBackgroundType(textInfo.labelBackgroundType)
            .build()
    )
    .build()


/**
 * This is the inverse of toProto for every field, with visible taken from the stored isInited
 * value.
 */
fun PVideoText.fromProto(): TextClip =
    TextClip(
        key = HistoryKey(key),
        text = text,
        inPoint = layerStartUs,
        outPoint = layerEndUs,
        trackIndex = timelineColor,
        transformInfo = layerElement.run {
            // visible is read back from isInited, so a clip encoded with visible false decodes
            // as hidden.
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
        textInfo = layerElement.run {
            // TextInfo is rebuilt from the same PTextElement that supplied the transform values
            // above. labelRect comes back as a new android.graphics.RectF made from the stored L,
            // T, R and B edges. For example, stored edges 0, 0, 120, 40 give RectF(0f, 0f, 120f,
            // 40f), with width 120 and height 40. Every other field is copied across under the
            // same name.
            TextInfo(
                textColor = textColor,
                textAlpha = textAlpha,
                defaultWidth = defaultWidth,
                adjustSize = adjustSize, labelRect = RectF(
                    labelRect.l,
                    labelRect.t,
                    labelRect.r,
                    labelRect.b,
                ),
                alignType = alignType, textSize = textSize,
                lineSpacingSize = lineSpacingSize,
                textSpacingSize = textSpacingSize,
                fontPath = fontPath,
                containShadow = containShadow,
                shadowColor = shadowColor,
                shadowX = shadowX,
                shadowY = shadowY,
                shadowSize = shadowSize,
                containBorder = containBorder, textBorderSize = textBorderSize,
                textBorderColor = textBorderColor,
                textOrientation = textOrientation,
                containLabel = containLabel, labelColor = labelColor,
                labelAlpha = labelAlpha,
                labelBackgroundType = labelBackgroundType,
            )
        },
        zOrder = paramPos,
    )
