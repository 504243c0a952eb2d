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

public final class PVideoFilter extends GeneratedMessageLite<PVideoFilter, PVideoFilter.Builder>
        implements MessageLiteOrBuilder {
    public static final int KEY_FIELD_NUMBER = 1;
    public static final int LUTFILENAME_FIELD_NUMBER = 2;
    public static final int INTENSITY_FIELD_NUMBER = 3;
    private static final PVideoFilter DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    static {
        DEFAULT_INSTANCE = new PVideoFilter();
        GeneratedMessageLite.registerDefaultInstance(PVideoFilter.class, DEFAULT_INSTANCE);
    }

    private String key_ = "";
    private String lutFileName_ = "";
    private float intensity_;

    private PVideoFilter() {
    }

    public static PVideoFilter getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PVideoFilter parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (PVideoFilter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoFilter parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (PVideoFilter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoFilter parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (PVideoFilter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static PVideoFilter parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (PVideoFilter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static PVideoFilter parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (PVideoFilter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoFilter parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (PVideoFilter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoFilter parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PVideoFilter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoFilter parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (PVideoFilter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PVideoFilter parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PVideoFilter) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoFilter parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (PVideoFilter) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream,
                extensionRegistry);
    }

    public static PVideoFilter parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return (PVideoFilter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static PVideoFilter parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (PVideoFilter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream,
                extensionRegistry);
    }

    public static Builder newBuilder(PVideoFilter prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke
                                              method, Object object, Object object2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new PVideoFilter();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                // Backing field names, in field-number order.
                Object[] obj1 = new Object[]{"key_", "lutFileName_", "intensity_"};
                return GeneratedMessageLite.newMessageInfo(
                        DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0001", obj1);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser parser = PARSER;
                if (parser == null) {
                    Class clazz = PVideoFilter.class;
                    synchronized (clazz) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    public float getIntensity() {
        return this.intensity_;
    }

    public String getKey() {
        return this.key_;
    }

    public ByteString getKeyBytes() {
        return ByteString.copyFromUtf8(this.key_);
    }

    public String getLutFileName() {
        return this.lutFileName_;
    }

    public ByteString getLutFileNameBytes() {
        return ByteString.copyFromUtf8(this.lutFileName_);
    }

    private void setIntensity(float value) {
        this.intensity_ = value;
    }

    private void setKey(String string) {
        string.getClass();
        this.key_ = string;
    }

    private void setKeyBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.key_ = byteString.toStringUtf8();
    }

    private void setLutFileName(String string) {
        string.getClass();
        this.lutFileName_ = string;
    }

    private void setLutFileNameBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.lutFileName_ = byteString.toStringUtf8();
    }

    private void clearIntensity() {
        this.intensity_ = 0.0f;
    }

    private void clearKey() {
        this.key_ = PVideoFilter.getDefaultInstance().getKey();
    }

    private void clearLutFileName() {
        this.lutFileName_ = PVideoFilter.getDefaultInstance().getLutFileName();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PVideoFilter, PVideoFilter.Builder>
            implements MessageLiteOrBuilder {

        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setIntensity(float value) {
            this.copyOnWrite();
            ((PVideoFilter) this.instance).setIntensity(value);
            return this;
        }

        public Builder setKey(String string) {
            this.copyOnWrite();
            ((PVideoFilter) this.instance).setKey(string);
            return this;
        }

        public Builder setLutFileName(String string) {
            this.copyOnWrite();
            ((PVideoFilter) this.instance).setLutFileName(string);
            return this;
        }
    }

}
