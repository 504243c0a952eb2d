package com.fenvaro.video.editor.ui.state.proto;


import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class PVideoAdjust extends GeneratedMessageLite<PVideoAdjust, PVideoAdjust.Builder> implements PVideoAdjustOrBuilder {
    public static final int ADJUSTTYPE_FIELD_NUMBER = 2;
    private static final PVideoAdjust DEFAULT_INSTANCE;
    public static final int GRAINAMOUNT_FIELD_NUMBER = 4;
    public static final int GRAINSIZE_FIELD_NUMBER = 5;
    public static final int INTENSITY_FIELD_NUMBER = 3;
    public static final int KEY_FIELD_NUMBER = 1;
    private static volatile Parser PARSER;
    private int adjustType_;
    private float grainAmount_;
    private float grainSize_;
    private float intensity_;
    private String key_ = "";

    private PVideoAdjust() {
    }

    private void clearAdjustType() {
        this.adjustType_ = 0;
    }

    private void clearGrainAmount() {
        this.grainAmount_ = 0.0f;
    }

    private void clearGrainSize() {
        this.grainSize_ = 0.0f;
    }

    private void clearIntensity() {
        this.intensity_ = 0.0f;
    }

    private void clearKey() {
        this.key_ = getDefaultInstance().getKey();
    }

    public static PVideoAdjust getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void applyAdjustType(PVideoAdjust pVideoAdjust, int adjustType) {
        pVideoAdjust.setAdjustType(adjustType);
    }

    public static void applyGrainAmount(PVideoAdjust pVideoAdjust, float grainAmount) {
        pVideoAdjust.setGrainAmount(grainAmount);
    }

    public static void applyGrainSize(PVideoAdjust pVideoAdjust, float grainSize) {
        pVideoAdjust.setGrainSize(grainSize);
    }

    public static void applyIntensity(PVideoAdjust pVideoAdjust, float intensity) {
        pVideoAdjust.setIntensity(intensity);
    }

    public static void applyKey(PVideoAdjust pVideoAdjust, String key) {
        pVideoAdjust.setKey(key);
    }

    public static PVideoAdjust defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PVideoAdjust.Builder newBuilder() {
        return (PVideoAdjust.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PVideoAdjust parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoAdjust parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setAdjustType(int adjustType) {
        this.adjustType_ = adjustType;
    }

    private void setGrainAmount(float grainAmount) {
        this.grainAmount_ = grainAmount;
    }

    private void setGrainSize(float grainSize) {
        this.grainSize_ = grainSize;
    }

    private void setIntensity(float intensity) {
        this.intensity_ = intensity;
    }

    private void setKey(String key) {
        Objects.requireNonNull(key);
        this.key_ = key;
    }

    private void setKeyBytes(ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.key_ = value.toStringUtf8();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PVideoAdjust();
            case NEW_BUILDER:
                return new PVideoAdjust.Builder(null);
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001Ȉ\u0002\u0004\u0003\u0001\u0004\u0001\u0005\u0001", new Object[]{"key_", "adjustType_", "intensity_", "grainAmount_", "grainSize_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (PVideoAdjust.class) {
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

    public int getAdjustType() {
        return this.adjustType_;
    }

    public float getGrainAmount() {
        return this.grainAmount_;
    }

    public float getGrainSize() {
        return this.grainSize_;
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

    public static PVideoAdjust.Builder newBuilder(PVideoAdjust pVideoAdjust) {
        return (PVideoAdjust.Builder) DEFAULT_INSTANCE.createBuilder(pVideoAdjust);
    }

    public static PVideoAdjust parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PVideoAdjust parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static PVideoAdjust parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoAdjust parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoAdjust parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoAdjust parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoAdjust parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoAdjust parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PVideoAdjust parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PVideoAdjust parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        PVideoAdjust pVideoAdjust = new PVideoAdjust();
        DEFAULT_INSTANCE = pVideoAdjust;
        GeneratedMessageLite.registerDefaultInstance(PVideoAdjust.class, pVideoAdjust);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PVideoAdjust, PVideoAdjust.Builder> implements PVideoAdjustOrBuilder {
        public Builder(PVideoAdjustBuilderTag tag) {
            this();
        }

        public PVideoAdjust.Builder setGrainAmount(float grainAmount) {
            copyOnWrite();
            PVideoAdjust.applyGrainAmount((PVideoAdjust) this.instance, grainAmount);
            return this;
        }

        public  PVideoAdjust.Builder setGrainSize(float grainSize) {
            copyOnWrite();
            PVideoAdjust.applyGrainSize((PVideoAdjust) this.instance, grainSize);
            return this;
        }

        public PVideoAdjust.Builder setIntensity(float intensity) {
            copyOnWrite();
            PVideoAdjust.applyIntensity((PVideoAdjust) this.instance, intensity);
            return this;
        }

        public PVideoAdjust.Builder setKey(String key) {
            copyOnWrite();
            PVideoAdjust.applyKey((PVideoAdjust) this.instance, key);
            return this;
        }

        public  PVideoAdjust.Builder setAdjustType(int adjustType) {
            copyOnWrite();
            PVideoAdjust.applyAdjustType((PVideoAdjust) this.instance, adjustType);
            return this;
        }

        public Builder() {
            super(PVideoAdjust.defaultInstance());
        }
    }
}
