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

public final class RectF extends GeneratedMessageLite<RectF, RectF.Builder> implements MessageLiteOrBuilder {
    public static final int BOTTOM_FIELD_NUMBER = 4;
    private static final RectF DEFAULT_INSTANCE;
    public static final int LEFT_FIELD_NUMBER = 1;
    private static volatile Parser<RectF> PARSER = null;
    public static final int RIGHT_FIELD_NUMBER = 3;
    public static final int TOP_FIELD_NUMBER = 2;
    private float bottom_;
    private float left_;
    private float right_;
    private float top_;

    public static final class Builder extends GeneratedMessageLite.Builder<RectF, Builder> implements MessageLiteOrBuilder {
        public Builder setLeft(float value) {
            copyOnWrite();
            RectF.setLeft2((RectF) instance, value);
            return this;
        }

        public Builder setRight(float value) {
            copyOnWrite();
            RectF.setRight2((RectF) instance, value);
            return this;
        }

        public Builder setTop(float value) {
            copyOnWrite();
            RectF.setTop2((RectF) instance, value);
            return this;
        }

        public Builder setBottom(float value) {
            copyOnWrite();
            RectF.setBottom2((RectF) instance, value);
            return this;
        }

        public Builder() {
            super(RectF.defaultInstance());
        }
    }

    private RectF() {
    }

    public float getLeft() {
        return this.left_;
    }

    private void setLeft(float value) {
        this.left_ = value;
    }

    private void clearLeft() {
        this.left_ = 0.0f;
    }

    public float getTop() {
        return this.top_;
    }

    private void setTop(float value) {
        this.top_ = value;
    }

    private void clearTop() {
        this.top_ = 0.0f;
    }

    public float getRight() {
        return this.right_;
    }

    private void setRight(float value) {
        this.right_ = value;
    }

    private void clearRight() {
        this.right_ = 0.0f;
    }

    public float getBottom() {
        return this.bottom_;
    }

    private void setBottom(float value) {
        this.bottom_ = value;
    }

    private void clearBottom() {
        this.bottom_ = 0.0f;
    }

    public static void setBottom2(RectF rectF, float value) {
        rectF.setBottom(value);
    }

    public static void setLeft2(RectF rectF, float value) {
        rectF.setLeft(value);
    }

    public static void setRight2(RectF rectF, float value) {
        rectF.setRight(value);
    }

    public static void setTop2(RectF rectF, float value) {
        rectF.setTop(value);
    }

    public static RectF getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RectF defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RectF parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (RectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static RectF parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static RectF parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (RectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static RectF parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static RectF parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return (RectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static RectF parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistry);
    }

    public static RectF parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (RectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RectF parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static RectF parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (RectF) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RectF parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RectF) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static RectF parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return (RectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static RectF parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(RectF rectF) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(rectF);
    }

    public static Parser<RectF> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RectF();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO: {
                Object[] objects = {"left_", "top_", "right_", "bottom_"};
                // Encoded field layout read by the protobuf lite runtime.
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                        "\0\u0004\0\0\u0001\u0004\u0004\0\0\0\u0001\u0001\u0002\u0001\u0003\u0001\u0004\u0001", objects);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                // Lazily create the shared parser with double-checked locking.
                Parser<RectF> parser = PARSER;
                if (parser == null) {
                    synchronized (RectF.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<RectF>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        RectF rectF = new RectF();
        DEFAULT_INSTANCE = rectF;
        GeneratedMessageLite.registerDefaultInstance(RectF.class, rectF);
    }
}
