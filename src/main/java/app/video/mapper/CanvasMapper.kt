package app.video.mapper

import app.layer.Canvas2
import app.video.key.HistoryKey
import com.fenvaro.video.editor.ui.state.proto.PVideoCanvas

/**
 * Convert Canvas2 to PVideoCanvas protobuf
 */
fun toProto(canvas: Canvas2): PVideoCanvas = PVideoCanvas.newBuilder()
    .setKey(canvas.key.value)
    .setOriginW(canvas.originW)
    .setOriginH(canvas.originH)
    .setRatioW(canvas.ratioW)
    .setRatioH(canvas.ratioH)
    .build()

/**
 * Convert PVideoCanvas protobuf to Canvas2
 */
fun toModel(canvas: PVideoCanvas): Canvas2 = Canvas2(
    key = HistoryKey(canvas.key),
    originW = canvas.originW,
    originH = canvas.originH,
    ratioW = canvas.ratioW,
    ratioH = canvas.ratioH
)
