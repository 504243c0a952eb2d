package app.video.mapper

import app.layer.TextParameter
import app.video.key.HistoryKey
import com.fenvaro.video.editor.ui.state.proto.PCoVideoEffect

/**
 * Convert TextParameter to PCoVideoEffect protobuf
 */
fun toProto(effect: TextParameter): PCoVideoEffect {
    // Each model field maps to the same-named proto field, except key, which is stored as its raw
    // value and wrapped in HistoryKey again on read.
    val builder = PCoVideoEffect.newBuilder()
        .setKey(effect.key.value)
        .setEffectId(effect.effectId)
        .setTitle(effect.title)
        .setEffectMode(effect.effectMode)
        .setEffectOnlyContent(effect.effectOnlyContent)
        .setEffectGl(effect.effectGl)
        .setLayerStartUs(effect.layerStartUs)
        .setLayerEndUs(effect.layerEndUs)
        .setTimelineColor(effect.timelineColor)
        .setParamPos(effect.paramPos)
        .setScaleMode(effect.scaleMode)
        .setBlendMode(effect.blendMode)
        .setForVip(effect.forVip)
        .setFreeNow(effect.freeNow)
        .setForSell(effect.forSell)
        .setPrice(effect.price)
        .setRequestAd(effect.requestAd)
    
    // Add optional fields
    effect.effectPagS?.let { builder.setEffectPagS(it) }
    // Set only when non-null, because generated protobuf setters reject null; an unset field reads
    // back in toModel as its default, not null.
    effect.effectPagV?.let { builder.setEffectPagV(it) }
    effect.effectPagH?.let { builder.setEffectPagH(it) }
    
    return builder.build()
}

/**
 * Convert PCoVideoEffect protobuf to TextParameter
 */
fun toModel(effect: PCoVideoEffect): TextParameter = TextParameter(
    key = HistoryKey(effect.key),
    effectId = effect.effectId,
    title = effect.title,
    effectMode = effect.effectMode,
    effectOnlyContent = effect.effectOnlyContent,
    effectGl = effect.effectGl,
    effectPagS = effect.effectPagS,
    effectPagV = effect.effectPagV,
    effectPagH = effect.effectPagH,
    layerStartUs = effect.layerStartUs,
    layerEndUs = effect.layerEndUs,
    timelineColor = effect.timelineColor,
    paramPos = effect.paramPos,
    scaleMode = effect.scaleMode,
    blendMode = effect.blendMode,
    forVip = effect.forVip,
    freeNow = effect.freeNow,
    forSell = effect.forSell,
    price = effect.price,
    requestAd = effect.requestAd
)
