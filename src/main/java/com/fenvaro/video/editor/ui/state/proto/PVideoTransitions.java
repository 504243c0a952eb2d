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

public final class PVideoTransitions extends GeneratedMessageLite<PVideoTransitions, PVideoTransitions.Builder> implements MessageLiteOrBuilder {
    public static final int DURATION_FIELD_NUMBER = 3;
    public static final int KEY_FIELD_NUMBER = 1;
    public static final int TRANSTYPE_FIELD_NUMBER = 2;
    private static final PVideoTransitions DEFAULT_INSTANCE = new PVideoTransitions();
    private static volatile Parser<PVideoTransitions> PARSER;
    private long duration_;
    private String key_ = "";
    private String transType_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(PVideoTransitions.class, DEFAULT_INSTANCE);
    }

    private PVideoTransitions() {
    }

    private void clearDuration() {
        this.duration_ = 0;
    }

    private void clearKey() {
        this.key_ = getDefaultInstance().getKey();
    }

    private void clearTransType() {
        this.transType_ = getDefaultInstance().getTransType();
    }

    public static PVideoTransitions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static PVideoTransitions parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoTransitions parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (PVideoTransitions) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<PVideoTransitions> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setDuration(long value) {
        this.duration_ = value;
    }

    private void setKey(String value) {
        value.getClass();
        this.key_ = value;
    }

    private void setKeyBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.key_ = byteString.toStringUtf8();
    }

    private void setTransType(String value) {
        value.getClass();
        this.transType_ = value;
    }

    private void setTransTypeBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.transType_ = byteString.toStringUtf8();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new PVideoTransitions();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0003\0\0\u0001\u0003\u0003\0\0\0\u0001\u0208\u0002\u0208\u0003\u0002", new Object[]{"key_", "transType_", "duration_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<PVideoTransitions> parser = PARSER;
                if (parser == null) {
                    synchronized (PVideoTransitions.class) {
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

    public long getDuration() {
        return this.duration_;
    }

    public String getKey() {
        return this.key_;
    }

    public ByteString getKeyBytes() {
        return ByteString.copyFromUtf8(this.key_);
    }

    public String getTransType() {
        return this.transType_;
    }

    public ByteString getTransTypeBytes() {
        return ByteString.copyFromUtf8(this.transType_);
    }

    public static Builder newBuilder(PVideoTransitions pVideoTransitions) {
        return DEFAULT_INSTANCE.createBuilder(pVideoTransitions);
    }

    public static PVideoTransitions parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static PVideoTransitions parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (PVideoTransitions) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PVideoTransitions, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setDuration(long value) {
            copyOnWrite();
            ((PVideoTransitions) this.instance).setDuration(value);
            return this;
        }

        public Builder setKey(String value) {
            copyOnWrite();
            ((PVideoTransitions) this.instance).setKey(value);
            return this;
        }

        public Builder setTransType(String value) {
            copyOnWrite();
            ((PVideoTransitions) this.instance).setTransType(value);
            return this;
        }
    }

    public static PVideoTransitions parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (PVideoTransitions) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static PVideoTransitions parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (PVideoTransitions) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static PVideoTransitions parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return (PVideoTransitions) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static PVideoTransitions parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (PVideoTransitions) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static PVideoTransitions parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PVideoTransitions) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoTransitions parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (PVideoTransitions) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static PVideoTransitions parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return (PVideoTransitions) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static PVideoTransitions parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (PVideoTransitions) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }
}
