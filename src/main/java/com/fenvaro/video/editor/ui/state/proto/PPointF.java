package com.fenvaro.video.editor.ui.state.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class PPointF extends GeneratedMessageLite<PPointF, PPointF.Builder> implements PPointFOrBuilder {
    private static final PPointF DEFAULT_INSTANCE = new PPointF();
    public static final int X_FIELD_NUMBER = 1;
    private static volatile Parser PARSER = null;
    public static final int Y_FIELD_NUMBER = 2;
    private float x_;
    private float y_;

    private PPointF() {
    }

    private void clearX() {
        this.x_ = 0.0f;
    }

    private void clearY() {
        this.y_ = 0.0f;
    }

    public static PPointF getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PPointF parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (PPointF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static PPointF parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (PPointF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setX(float value) {
        this.x_ = value;
    }

    private void setY(float value) {
        this.y_ = value;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PPointF();
            case NEW_BUILDER:
                return new Builder(null);
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"x_", "y_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0001\u0002\u0001", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (PPointF.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

    public float getX() {
        return this.x_;
    }

    public float getY() {
        return this.y_;
    }

    public static PPointF parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PPointF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static PPointF parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PPointF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static PPointF emptyInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PPointF parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PPointF) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PPointF parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (PPointF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PPointF parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PPointF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PPointF parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (PPointF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Builder newBuilder(PPointF prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static PPointF parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PPointF) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PPointF parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PPointF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PPointF parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PPointF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PPointF parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PPointF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(PPointF.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PPointF, PPointF.Builder> implements PPointFOrBuilder {
        public Builder(PPointFBuilderMarker marker) {
            this();
        }

        public Builder() {
            super(PPointF.emptyInstance());
        }

        public Builder setX(float value) {
            copyOnWrite();
            PPointF.assignX((PPointF) this.instance, value);
            return this;
        }

        public Builder setY(float value) {
            copyOnWrite();
            PPointF.assignY((PPointF) this.instance, value);
            return this;
        }
    }

    public static void assignX(PPointF message, float value) {
        message.setX(value);
    }

    public static void assignY(PPointF message, float value) {
        message.setY(value);
    }
}
