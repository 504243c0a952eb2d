package com.fenvaro.video.editor.ui.state.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/** The OrBuilder interface protoc writes beside PVideoAdjust; callers only use it as a type. */
public interface PVideoAdjustOrBuilder extends MessageLiteOrBuilder {
}
