package com.fenvaro.video.editor.ui.state.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/** The OrBuilder interface protoc writes beside PVideoSticker; callers only use it as a type. */
public interface PVideoStickerOrBuilder extends MessageLiteOrBuilder {
}
