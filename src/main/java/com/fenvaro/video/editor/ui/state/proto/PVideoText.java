package com.fenvaro.video.editor.ui.state.proto;


import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class PVideoText extends GeneratedMessageLite<PVideoText, PVideoText.Builder> implements PVideoTextOrBuilder {
    public static final int KEY_FIELD_NUMBER = 1;
    public static final int LAYERELEMENT_FIELD_NUMBER = 8;
    public static final int LAYERENDUS_FIELD_NUMBER = 4;
    public static final int LAYERSTARTUS_FIELD_NUMBER = 3;
    public static final int PARAMPOS_FIELD_NUMBER = 2;
    public static final int TEXT_FIELD_NUMBER = 5;
    public static final int TIMELINECOLOR_FIELD_NUMBER = 6;
    private static final PVideoText DEFAULT_INSTANCE = new PVideoText();
    private static volatile Parser<PVideoText> PARSER;
    private int bitField0_;
    private PTextElement layerElement_;
    private long layerEndUs_;
    private long layerStartUs_;
    private int paramPos_;
    private int timelineColor_;
    private String key_ = "";
    private String text_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(PVideoText.class, DEFAULT_INSTANCE);
    }

    private PVideoText() {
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

    private void clearText() {
        this.text_ = getDefaultInstance().getText();
    }

    private void clearTimelineColor() {
        this.timelineColor_ = 0;
    }

    public static PVideoText getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeLayerElement(PTextElement pTextElement) {
        pTextElement.getClass();
        PTextElement current = this.layerElement_;
        if (current == null || current == PTextElement.getDefaultInstance()) {
            this.layerElement_ = pTextElement;
        } else {
            this.layerElement_ = ((PTextElement.Builder) PTextElement.newBuilder(this.layerElement_).mergeFrom(pTextElement)).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static PVideoText parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoText parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (PVideoText) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<PVideoText> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setKey(String value) {
        value.getClass();
        this.key_ = value;
    }

    private void setKeyBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.key_ = byteString.toStringUtf8();
    }

    private void setLayerElement(PTextElement pTextElement) {
        pTextElement.getClass();
        this.layerElement_ = pTextElement;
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

    private void setText(String value) {
        value.getClass();
        this.text_ = value;
    }

    private void setTextBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.text_ = byteString.toStringUtf8();
    }

    private void setTimelineColor(int value) {
        this.timelineColor_ = value;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new PVideoText();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0007\0\u0001\u0001\b\u0007\0\0\0\u0001\u0208\u0002\u0004\u0003\u0002\u0004\u0002\u0005\u0208\u0006\u0004\b\u1009\0", new Object[]{"bitField0_", "key_", "paramPos_", "layerStartUs_", "layerEndUs_", "text_", "timelineColor_", "layerElement_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<PVideoText> parser = PARSER;
                if (parser == null) {
                    synchronized (PVideoText.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    public PTextElement getLayerElement() {
        PTextElement pTextElement = this.layerElement_;
        return pTextElement == null ? PTextElement.getDefaultInstance() : pTextElement;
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

    public String getText() {
        return this.text_;
    }

    public ByteString getTextBytes() {
        return ByteString.copyFromUtf8(this.text_);
    }

    public int getTimelineColor() {
        return this.timelineColor_;
    }

    public boolean hasLayerElement() {
        return (this.bitField0_ & 1) != 0;
    }

    public static Builder newBuilder(PVideoText pVideoText) {
        return DEFAULT_INSTANCE.createBuilder(pVideoText);
    }

    public static PVideoText parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static PVideoText parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (PVideoText) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PVideoText, Builder> implements PVideoTextOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setKey(String value) {
            copyOnWrite();
            ((PVideoText) this.instance).setKey(value);
            return this;
        }

        public Builder setLayerElement(PTextElement pTextElement) {
            copyOnWrite();
            ((PVideoText) this.instance).setLayerElement(pTextElement);
            return this;
        }

        public Builder setLayerEndUs(long value) {
            copyOnWrite();
            ((PVideoText) this.instance).setLayerEndUs(value);
            return this;
        }

        public Builder setLayerStartUs(long value) {
            copyOnWrite();
            ((PVideoText) this.instance).setLayerStartUs(value);
            return this;
        }

        public Builder setParamPos(int value) {
            copyOnWrite();
            ((PVideoText) this.instance).setParamPos(value);
            return this;
        }

        public Builder setText(String value) {
            copyOnWrite();
            ((PVideoText) this.instance).setText(value);
            return this;
        }

        public Builder setTimelineColor(int value) {
            copyOnWrite();
            ((PVideoText) this.instance).setTimelineColor(value);
            return this;
        }
    }

    public static PVideoText parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (PVideoText) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static PVideoText parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (PVideoText) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static PVideoText parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return (PVideoText) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static PVideoText parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (PVideoText) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static PVideoText parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PVideoText) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoText parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (PVideoText) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static PVideoText parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return (PVideoText) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static PVideoText parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (PVideoText) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }
}
