package com.fenvaro.video.editor.ui.state.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class PVideoCanvas extends GeneratedMessageLite<PVideoCanvas, PVideoCanvas.Builder> implements MessageLiteOrBuilder {
    public static final int KEY_FIELD_NUMBER = 1;
    private String key_ = "";

    //ratioW
    public static final int RATIOW_FIELD_NUMBER = 2;
    private int ratioW_;

    //ratioH
    public static final int RATIOH_FIELD_NUMBER = 3;
    private int ratioH_;

    //originW
    public static final int ORIGINW_FIELD_NUMBER = 4;
    private int originW_;

    //originH
    public static final int ORIGINH_FIELD_NUMBER = 5;
    private int originH_;

    private PVideoCanvas() {
    }

    public static PVideoCanvas getDefault() {
        return DEFAULT_INSTANCE;
    }

    private void setKey(String value) {
        value.getClass();
        this.key_ = value;
    }

    private void setKeyBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.key_ = value.toStringUtf8();
    }

    private void clearKey() {
        this.key_ = getDefaultInstance().getKey();
    }

    private void setRatioW(int value) {
        this.ratioW_ = value;
    }

    private void clearRatioW() {
        this.ratioW_ = 0;
    }

    private void setRatioH(int value) {
        this.ratioH_ = value;
    }

    private void clearRatioH() {
        this.ratioH_ = 0;
    }

    private void setOriginW(int value) {
        this.originW_ = value;
    }

    private void clearOriginW() {
        this.originW_ = 0;
    }

    private void setOriginH(int value) {
        this.originH_ = value;
    }

    private void clearOriginH() {
        this.originH_ = 0;
    }

    public String getKey() {
        return this.key_;
    }

    public ByteString getKeyBytes() {
        return ByteString.copyFromUtf8(this.key_);
    }

    public int getRatioW() {
        return this.ratioW_;
    }

    public int getRatioH() {
        return this.ratioH_;
    }

    public int getOriginW() {
        return this.originW_;
    }

    public int getOriginH() {
        return this.originH_;
    }

    static public void setCanvasKey(PVideoCanvas pVideoCanvas, String key) {
        pVideoCanvas.setKey(key);
    }

    static public void setCanvasRatioW(PVideoCanvas pVideoCanvas, int ratioW) {
        pVideoCanvas.setRatioW(ratioW);
    }

    static public void setCanvasRatioH(PVideoCanvas pVideoCanvas, int ratioH) {
        pVideoCanvas.setRatioH(ratioH);
    }

    static public void setCanvasOriginW(PVideoCanvas pVideoCanvas, int originW) {
        pVideoCanvas.setOriginW(originW);
    }

    static public void setCanvasOriginH(PVideoCanvas pVideoCanvas, int originH) {
        pVideoCanvas.setOriginH(originH);
    }


    public static final class Builder extends GeneratedMessageLite.Builder<PVideoCanvas, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(PVideoCanvas.getDefault());
        }

        public Builder setKey(String value) {
            copyOnWrite();
            PVideoCanvas.setCanvasKey((PVideoCanvas) this.instance, value);
            return this;
        }

        public Builder setRatioW(int value) {
            copyOnWrite();
            PVideoCanvas.setCanvasRatioW((PVideoCanvas) this.instance, value);
            return this;
        }

        public Builder setRatioH(int value) {
            copyOnWrite();
            PVideoCanvas.setCanvasRatioH((PVideoCanvas) this.instance, value);
            return this;
        }

        public Builder setOriginW(int value) {
            copyOnWrite();
            PVideoCanvas.setCanvasOriginW((PVideoCanvas) this.instance, value);
            return this;
        }

        public Builder setOriginH(int value) {
            copyOnWrite();
            PVideoCanvas.setCanvasOriginH((PVideoCanvas) this.instance, value);
            return this;
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PVideoCanvas();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"key_", "ratioW_", "ratioH_", "originW_", "originH_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u0004\u0003\u0004\u0004\u0004\u0005\u0004", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<PVideoCanvas> parser = PARSER;
                if (parser == null) {
                    synchronized (PVideoCanvas.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<PVideoCanvas>(DEFAULT_INSTANCE);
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

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(PVideoCanvas pVideoCanvas) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(pVideoCanvas);
    }

    private static final PVideoCanvas DEFAULT_INSTANCE;

    static {
        PVideoCanvas pVideoCanvas = new PVideoCanvas();
        DEFAULT_INSTANCE = pVideoCanvas;
        GeneratedMessageLite.registerDefaultInstance(PVideoCanvas.class, pVideoCanvas);
    }

    public static PVideoCanvas getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<PVideoCanvas> PARSER;

    public static PVideoCanvas parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (PVideoCanvas) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoCanvas parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoCanvas) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoCanvas parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (PVideoCanvas) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoCanvas parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoCanvas) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoCanvas parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PVideoCanvas) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoCanvas parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoCanvas) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PVideoCanvas parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PVideoCanvas) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoCanvas parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoCanvas) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PVideoCanvas parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (PVideoCanvas) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PVideoCanvas parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoCanvas) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PVideoCanvas parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (PVideoCanvas) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static PVideoCanvas parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoCanvas) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Parser<PVideoCanvas> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
