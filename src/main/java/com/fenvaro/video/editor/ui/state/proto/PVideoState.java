package com.fenvaro.video.editor.ui.state.proto;


import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class PVideoState extends GeneratedMessageLite<PVideoState, PVideoState.Builder> implements MessageLiteOrBuilder {
    public static final int KEY_FIELD_NUMBER = 1;
    public static final int LASTINDEX_FIELD_NUMBER = 2;
    public static final int TITLE_FIELD_NUMBER = 3;
    public static final int VIDEOLAYER_FIELD_NUMBER = 5;
    public static final int WATERMARK_FIELD_NUMBER = 4;

    private static final PVideoState DEFAULT_INSTANCE = new PVideoState();

    private static volatile Parser PARSER;

    private int bitField0_;
    private int lastIndex_;
    private boolean waterMark_;
    private String key_ = "";
    private String title_ = "";
    private PVideoLayer videoLayer_;

    public static final class Builder extends GeneratedMessageLite.Builder<PVideoState, PVideoState.Builder> implements MessageLiteOrBuilder {

        public Builder() {
            super(PVideoState.defaultInstance());
        }

        // The argument is unused; it only marks the constructor called from dynamicMethod.
        public Builder(PVideoStateBuilderMarker picker) {
            this();
        }

        public Builder setKey(String s) {
            copyOnWrite();
            PVideoState.applyKey((PVideoState) this.instance, s);
            return this;
        }

        public Builder setTitle(String s) {
            copyOnWrite();
            PVideoState.applyTitle((PVideoState) this.instance, s);
            return this;
        }

        public Builder setVideoLayer(PVideoLayer mVideoLayer) {
            copyOnWrite();
            PVideoState.applyVideoLayer((PVideoState) this.instance, mVideoLayer);
            return this;
        }

        public Builder setWaterMark(boolean value) {
            copyOnWrite();
            PVideoState.applyWaterMark((PVideoState) this.instance, value);
            return this;
        }
    }

    private PVideoState() {
    }

    private void clearKey() {
        this.key_ = getDefaultInstance().getKey();
    }

    private void clearLastIndex() {
        this.lastIndex_ = 0;
    }

    private void clearTitle() {
        this.title_ = getDefaultInstance().getTitle();
    }

    private void clearVideoLayer() {
        this.videoLayer_ = null;
        this.bitField0_ &= -2;
    }

    private void clearWaterMark() {
        this.waterMark_ = false;
    }

    public static PVideoState getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void applyKey(PVideoState mVideoState, String value) {
        mVideoState.setKey(value);
    }

    public static void applyTitle(PVideoState mVideoState, String value) {
        mVideoState.setTitle(value);
    }

    public static void applyVideoLayer(PVideoState mVideoState, PVideoLayer mVideoLayer) {
        mVideoState.setVideoLayer(mVideoLayer);
    }

    public static void applyWaterMark(PVideoState mVideoState, boolean value) {
        mVideoState.setWaterMark(value);
    }

    public static PVideoState defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeVideoLayer(PVideoLayer layer) {
        layer.getClass();
        PVideoLayer value = this.videoLayer_;
        if (value == null || value == PVideoLayer.getDefaultInstance()) {
            this.videoLayer_ = layer;
        } else {
            this.videoLayer_ = (PVideoLayer) ((PVideoLayer.Builder) PVideoLayer.newBuilder(this.videoLayer_).mergeFrom(layer)).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PVideoState parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PVideoState) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoState parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (PVideoState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setKey(String value) {
        value.getClass();
        this.key_ = value;
    }

    private void setKeyBytes(ByteString byteString) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.key_ = byteString.toStringUtf8();
    }

    private void setLastIndex(int value) {
        this.lastIndex_ = value;
    }

    private void setTitle(String value) {
        value.getClass();
        this.title_ = value;
    }

    private void setTitleBytes(ByteString byteString) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.title_ = byteString.toStringUtf8();
    }

    private void setVideoLayer(PVideoLayer layer) {
        layer.getClass();
        this.videoLayer_ = layer;
        this.bitField0_ |= 1;
    }

    private void setWaterMark(boolean value) {
        this.waterMark_ = value;
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PVideoState();
            case NEW_BUILDER:
                return new Builder((PVideoStateBuilderMarker) null);
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001Ȉ\u0002\u0004\u0003Ȉ\u0004\u0007\u0005\u1009\u0000", new Object[]{"bitField0_", "key_", "lastIndex_", "title_", "waterMark_", "videoLayer_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (PVideoState.class) {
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

    public String getKey() {
        return this.key_;
    }

    public ByteString getKeyBytes() {
        return ByteString.copyFromUtf8(this.key_);
    }

    public int getLastIndex() {
        return this.lastIndex_;
    }

    public String getTitle() {
        return this.title_;
    }

    public ByteString getTitleBytes() {
        return ByteString.copyFromUtf8(this.title_);
    }

    public PVideoLayer getVideoLayer() {
        PVideoLayer value = this.videoLayer_;
        return value == null ? PVideoLayer.getDefaultInstance() : value;
    }

    public boolean getWaterMark() {
        return this.waterMark_;
    }

    public boolean hasVideoLayer() {
        return (this.bitField0_ & 1) != 0;
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(PVideoState.class, DEFAULT_INSTANCE);
    }

    public static Builder newBuilder(PVideoState mVideoState) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(mVideoState);
    }

    public static PVideoState parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoState) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PVideoState parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static PVideoState parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (PVideoState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static PVideoState parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static PVideoState parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (PVideoState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoState parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoState parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PVideoState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoState parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PVideoState parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (PVideoState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PVideoState parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
