package com.fenvaro.video.editor.ui.state.proto;


import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class PVideoSticker extends GeneratedMessageLite<PVideoSticker, PVideoSticker.Builder> implements PVideoStickerOrBuilder {
    public static final int ISSVG_FIELD_NUMBER = 7;
    public static final int KEY_FIELD_NUMBER = 1;
    public static final int LAYERELEMENT_FIELD_NUMBER = 8;
    public static final int LAYERENDUS_FIELD_NUMBER = 4;
    public static final int LAYERSTARTUS_FIELD_NUMBER = 3;
    public static final int PARAMPOS_FIELD_NUMBER = 2;
    public static final int PATH_FIELD_NUMBER = 5;
    public static final int TIMELINECOLOR_FIELD_NUMBER = 6;

    private static final PVideoSticker DEFAULT_INSTANCE = new PVideoSticker();

    private static volatile Parser PARSER;

    private int bitField0_;
    private boolean isSvg_;
    private long layerEndUs_;
    private long layerStartUs_;
    private int paramPos_;
    private int timelineColor_;
    private String key_ = "";
    private String path_ = "";
    private PStickerElement layerElement_;

    public static final class Builder extends GeneratedMessageLite.Builder<PVideoSticker, PVideoSticker.Builder> implements PVideoStickerOrBuilder {

        public Builder() {
            super(PVideoSticker.defaultInstance());
        }

        // The argument is unused; it only marks the constructor called from dynamicMethod.
        public Builder(VideoStickerMarker marker) {
            this();
        }

        public Builder setKey(String s) {
            copyOnWrite();
            PVideoSticker.applyKey((PVideoSticker) this.instance, s);
            return this;
        }

        public Builder setLayerElement(PStickerElement stickerElement) {
            copyOnWrite();
            PVideoSticker.applyLayerElement((PVideoSticker) this.instance, stickerElement);
            return this;
        }

        public Builder setLayerEndUs(long value) {
            copyOnWrite();
            PVideoSticker.applyLayerEndUs((PVideoSticker) this.instance, value);
            return this;
        }

        public Builder setLayerStartUs(long value) {
            copyOnWrite();
            PVideoSticker.applyLayerStartUs((PVideoSticker) this.instance, value);
            return this;
        }

        public Builder setParamPos(int value) {
            copyOnWrite();
            PVideoSticker.applyParamPos((PVideoSticker) this.instance, value);
            return this;
        }

        public Builder setPath(String value) {
            copyOnWrite();
            PVideoSticker.applyPath((PVideoSticker) this.instance, value);
            return this;
        }

        public Builder setTimelineColor(int timelineColor) {
            copyOnWrite();
            PVideoSticker.applyTimelineColor((PVideoSticker) this.instance, timelineColor);
            return this;
        }

        public Builder setIsSvg(boolean value) {
            copyOnWrite();
            PVideoSticker.applyIsSvg((PVideoSticker) this.instance, value);
            return this;
        }
    }

    private PVideoSticker() {
    }

    private void clearIsSvg() {
        this.isSvg_ = false;
    }

    private void clearKey() {
        this.key_ = getDefaultInstance().getKey();
    }

    private void clearLayerElement() {
        this.layerElement_ = null;
        this.bitField0_ &= -2;
    }

    private void clearLayerEndUs() {
        this.layerEndUs_ = 0;
    }

    private void clearLayerStartUs() {
        this.layerStartUs_ = 0;
    }

    private void clearParamPos() {
        this.paramPos_ = 0;
    }

    private void clearPath() {
        this.path_ = getDefaultInstance().getPath();
    }

    private void clearTimelineColor() {
        this.timelineColor_ = 0;
    }

    public static PVideoSticker getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void applyIsSvg(PVideoSticker mVideoSticker, boolean value) {
        mVideoSticker.setIsSvg(value);
    }

    public static void applyKey(PVideoSticker mVideoSticker, String value) {
        mVideoSticker.setKey(value);
    }

    public static void applyLayerElement(PVideoSticker mVideoSticker, PStickerElement stickerElement) {
        mVideoSticker.setLayerElement(stickerElement);
    }

    public static void applyLayerEndUs(PVideoSticker mVideoSticker, long value) {
        mVideoSticker.setLayerEndUs(value);
    }

    public static void applyLayerStartUs(PVideoSticker mVideoSticker, long value) {
        mVideoSticker.setLayerStartUs(value);
    }

    private void mergeLayerElement(PStickerElement stickerElement) {
        stickerElement.getClass();
        PStickerElement value = this.layerElement_;
        if (value == null || value == PStickerElement.getDefaultInstance()) {
            this.layerElement_ = stickerElement;
        } else {
            this.layerElement_ = (PStickerElement) ((PStickerElement.Builder) PStickerElement.newBuilder(this.layerElement_).mergeFrom(stickerElement)).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    public static void applyParamPos(PVideoSticker mVideoSticker, int value) {
        mVideoSticker.setParamPos(value);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void applyPath(PVideoSticker mVideoSticker, String value) {
        mVideoSticker.setPath(value);
    }

    public static void applyTimelineColor(PVideoSticker mVideoSticker, int timelineColor) {
        mVideoSticker.setTimelineColor(timelineColor);
    }

    public static PVideoSticker parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PVideoSticker) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoSticker parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (PVideoSticker) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static PVideoSticker defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void setIsSvg(boolean value) {
        this.isSvg_ = value;
    }

    private void setKey(String value) {
        value.getClass();
        this.key_ = value;
    }

    private void setKeyBytes(ByteString byteString) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.key_ = byteString.toStringUtf8();
    }

    private void setLayerElement(PStickerElement stickerElement) {
        stickerElement.getClass();
        this.layerElement_ = stickerElement;
        this.bitField0_ |= 1;
    }

    private void setLayerEndUs(long value) {
        this.layerEndUs_ = value;
    }

    private void setLayerStartUs(long value) {
        this.layerStartUs_ = value;
    }

    private void setParamPos(int value) {
        this.paramPos_ = value;
    }

    private void setPath(String value) {
        value.getClass();
        this.path_ = value;
    }

    private void setPathBytes(ByteString byteString) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.path_ = byteString.toStringUtf8();
    }

    private void setTimelineColor(int value) {
        this.timelineColor_ = value;
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PVideoSticker();
            case NEW_BUILDER:
                return new Builder((VideoStickerMarker) null);
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\b\u0000\u0001\u0001\b\b\u0000\u0000\u0000\u0001Ȉ\u0002\u0004\u0003\u0002\u0004\u0002\u0005Ȉ\u0006\u0004\u0007\u0007\bဉ\u0000", new Object[]{"bitField0_", "key_", "paramPos_", "layerStartUs_", "layerEndUs_", "path_", "timelineColor_", "isSvg_", "layerElement_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (PVideoSticker.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public boolean getIsSvg() {
        return this.isSvg_;
    }

    public String getKey() {
        return this.key_;
    }

    public ByteString getKeyBytes() {
        return ByteString.copyFromUtf8(this.key_);
    }

    public PStickerElement getLayerElement() {
        PStickerElement value = this.layerElement_;
        return value == null ? PStickerElement.getDefaultInstance() : value;
    }

    public long getLayerEndUs() {
        return this.layerEndUs_;
    }

    public long getLayerStartUs() {
        return this.layerStartUs_;
    }

    public int getParamPos() {
        return this.paramPos_;
    }

    public String getPath() {
        return this.path_;
    }

    public ByteString getPathBytes() {
        return ByteString.copyFromUtf8(this.path_);
    }

    public int getTimelineColor() {
        return this.timelineColor_;
    }

    public boolean hasLayerElement() {
        return (this.bitField0_ & 1) != 0;
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(PVideoSticker.class, DEFAULT_INSTANCE);
    }

    public static Builder newBuilder(PVideoSticker mVideoSticker) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(mVideoSticker);
    }

    public static PVideoSticker parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoSticker) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PVideoSticker parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoSticker) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static PVideoSticker parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (PVideoSticker) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static PVideoSticker parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoSticker) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static PVideoSticker parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (PVideoSticker) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoSticker parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoSticker) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoSticker parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PVideoSticker) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoSticker parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoSticker) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PVideoSticker parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (PVideoSticker) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PVideoSticker parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoSticker) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
