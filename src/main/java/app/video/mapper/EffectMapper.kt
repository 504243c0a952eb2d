/*
 * Converts a TextParameter to a PCoVideoEffect and back by storing each text property in a proto
 * field with an unrelated name, such as fontSize in effectMode. toProto and toModel must use the
 * same field pairs, or a saved value comes back in a different property. The three nullable
 * strings are written only when they are present, and on reading they take the proto getter's
 * default instead of null.
 */
package app.video.mapper

import app.layer.TextParameter
import app.video.key.HistoryKey
import com.fenvaro.video.editor.ui.state.proto.PCoVideoEffect

/**
 * Convert TextParameter to PCoVideoEffect protobuf
 */
fun toProto(effect: TextParameter): PCoVideoEffect {
    // Each setter pairs with a read in toModel. For example, durationMs goes into effectId, and
    // toModel reads effectId back into durationMs.
    val builder = PCoVideoEffect.newBuilder()
        .setKey(effect.key.value)
        .setEffectId(effect.durationMs)
        .setTitle(effect.title)
        .setEffectMode(effect.fontSize)
        .setEffectOnlyContent(effect.bold)
        .setEffectGl(effect.alignment)
        .setLayerStartUs(effect.inTime)
        .setLayerEndUs(effect.outTime)
        .setTimelineColor(effect.posX)
        .setParamPos(effect.posY)
        .setScaleMode(effect.maxWidth)
        .setBlendMode(effect.maxHeight)
        .setForVip(effect.underline)
        .setFreeNow(effect.italic)
        .setForSell(effect.shadow)
        .setPrice(effect.lineSpacing)
        .setRequestAd(effect.outlined)
    
    // Add optional fields
    effect.fontFamily?.let { builder.setEffectPagS(it) }
    // Generated protobuf setters reject null, so each optional value is set only inside let.
    effect.styleName?.let { builder.setEffectPagV(it) }
    effect.textEffect?.let { builder.setEffectPagH(it) }
    
    return builder.build()
}

/**
 * Convert PCoVideoEffect protobuf to TextParameter
 */
fun toModel(effect: PCoVideoEffect): TextParameter = TextParameter(
    key = HistoryKey(effect.key),
    durationMs = effect.effectId,
    title = effect.title,
    fontSize = effect.effectMode,
    bold = effect.effectOnlyContent,
    alignment = effect.effectGl,
    fontFamily = effect.effectPagS,
    styleName = effect.effectPagV,
    textEffect = effect.effectPagH,
    inTime = effect.layerStartUs,
    outTime = effect.layerEndUs,
    posX = effect.timelineColor,
    posY = effect.paramPos,
    maxWidth = effect.scaleMode,
    maxHeight = effect.blendMode,
    underline = effect.forVip,
    italic = effect.freeNow,
    shadow = effect.forSell,
    lineSpacing = effect.price,
    outlined = effect.requestAd
)
