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

public final class PRectF extends GeneratedMessageLite<PRectF, PRectF.Builder> implements MessageLiteOrBuilder {
    public static final int B_FIELD_NUMBER = 4;
    private static final PRectF DEFAULT_INSTANCE = new PRectF();
    public static final int L_FIELD_NUMBER = 1;
    private static volatile Parser PARSER = null;
    public static final int R_FIELD_NUMBER = 3;
    public static final int T_FIELD_NUMBER = 2;
    private float b_;
    private float l_;
    private float r_;
    private float t_;

    private PRectF() {
    }

    private void clearB() {
        this.b_ = 0.0f;
    }

    private void clearL() {
        this.l_ = 0.0f;
    }

    private void clearR() {
        this.r_ = 0.0f;
    }

    private void clearT() {
        this.t_ = 0.0f;
    }

    public static PRectF getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PRectF parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (PRectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static PRectF parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (PRectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setB(float value) {
        this.b_ = value;
    }

    private void setL(float value) {
        this.l_ = value;
    }

    private void setR(float value) {
        this.r_ = value;
    }

    private void setT(float value) {
        this.t_ = value;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PRectF();
            case NEW_BUILDER:
                return new Builder(null);
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"l_", "t_", "r_", "b_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0001\u0002\u0001\u0003\u0001\u0004\u0001", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (PRectF.class) {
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

    public float getB() {
        return this.b_;
    }

    public float getL() {
        return this.l_;
    }

    public float getR() {
        return this.r_;
    }

    public float getT() {
        return this.t_;
    }

    public static PRectF parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PRectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static PRectF parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PRectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static PRectF emptyInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PRectF parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PRectF) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PRectF parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (PRectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PRectF parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PRectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PRectF parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (PRectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Builder newBuilder(PRectF prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static PRectF parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PRectF) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PRectF parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PRectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PRectF parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PRectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PRectF parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PRectF) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(PRectF.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PRectF, PRectF.Builder> implements MessageLiteOrBuilder {
        public Builder(PRectFBuilderMarker marker) {
            this();
        }

        public Builder() {
            super(PRectF.emptyInstance());
        }

        public Builder setL(float value) {
            copyOnWrite();
            PRectF.assignL((PRectF) this.instance, value);
            return this;
        }

        public Builder setR(float value) {
            copyOnWrite();
            PRectF.assignR((PRectF) this.instance, value);
            return this;
        }

        public Builder setT(float value) {
            copyOnWrite();
            PRectF.assignT((PRectF) this.instance, value);
            return this;
        }

        public Builder setB(float value) {
            copyOnWrite();
            PRectF.assignB((PRectF) this.instance, value);
            return this;
        }
    }

    public static void assignL(PRectF message, float value) {
        message.setL(value);
    }

    public static void assignR(PRectF message, float value) {
        message.setR(value);
    }

    public static void assignT(PRectF message, float value) {
        message.setT(value);
    }

    public static void assignB(PRectF message, float value) {
        message.setB(value);
    }
}
