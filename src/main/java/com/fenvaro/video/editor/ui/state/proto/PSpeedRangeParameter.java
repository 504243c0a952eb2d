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

public final class PSpeedRangeParameter extends GeneratedMessageLite<PSpeedRangeParameter, PSpeedRangeParameter.Builder> implements PSpeedRangeParameterOrBuilder {
    public static final int AMPLITUDE_FIELD_NUMBER = 6;
    public static final int CYCLE_FIELD_NUMBER = 8;
    private static final PSpeedRangeParameter DEFAULT_INSTANCE;
    public static final int KEY_FIELD_NUMBER = 1;
    private static volatile Parser PARSER = null;
    public static final int SPEEDLOWER_FIELD_NUMBER = 4;
    public static final int SPEEDUPPER_FIELD_NUMBER = 5;
    public static final int TIMELOWER_FIELD_NUMBER = 2;
    public static final int TIMEUPPER_FIELD_NUMBER = 3;
    public static final int YOFFSET_FIELD_NUMBER = 7;
    private float amplitude_;
    private double cycle_;
    private String key_ = "";
    private float speedLower_;
    private float speedUpper_;
    private float timeLower_;
    private float timeUpper_;
    private float yOffset_;

    private PSpeedRangeParameter() {
    }

    private void clearAmplitude() {
        this.amplitude_ = 0.0f;
    }

    private void clearCycle() {
        this.cycle_ = 0.0;
    }

    private void clearKey() {
        this.key_ = getDefaultInstance().getKey();
    }

    private void clearSpeedLower() {
        this.speedLower_ = 0.0f;
    }

    private void clearSpeedUpper() {
        this.speedUpper_ = 0.0f;
    }

    private void clearTimeLower() {
        this.timeLower_ = 0.0f;
    }

    private void clearTimeUpper() {
        this.timeUpper_ = 0.0f;
    }

    private void clearYOffset() {
        this.yOffset_ = 0.0f;
    }

    public static PSpeedRangeParameter getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Static accessors through which the Builder mutates its wrapped instance.
    public static void setAmplitude2(PSpeedRangeParameter parameter, float value) {
        parameter.setAmplitude(value);
    }

    public static void setCycle2(PSpeedRangeParameter parameter, double value) {
        parameter.setCycle(value);
    }

    public static void setSpeedLower2(PSpeedRangeParameter parameter, float value) {
        parameter.setSpeedLower(value);
    }

    public static void setSpeedUpper2(PSpeedRangeParameter parameter, float value) {
        parameter.setSpeedUpper(value);
    }

    public static void setTimeLower2(PSpeedRangeParameter parameter, float value) {
        parameter.setTimeLower(value);
    }

    public static void setTimeUpper2(PSpeedRangeParameter parameter, float value) {
        parameter.setTimeUpper(value);
    }

    public static void setYOffset2(PSpeedRangeParameter parameter, float value) {
        parameter.setYOffset(value);
    }

    public static PSpeedRangeParameter defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PSpeedRangeParameter parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static PSpeedRangeParameter parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setAmplitude(float value) {
        this.amplitude_ = value;
    }

    private void setCycle(double value) {
        this.cycle_ = value;
    }

    private void setKey(String value) {
        value.getClass();
        this.key_ = value;
    }

    private void setKeyBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.key_ = value.toStringUtf8();
    }

    private void setSpeedLower(float value) {
        this.speedLower_ = value;
    }

    private void setSpeedUpper(float value) {
        this.speedUpper_ = value;
    }

    private void setTimeLower(float value) {
        this.timeLower_ = value;
    }

    private void setTimeUpper(float value) {
        this.timeUpper_ = value;
    }

    private void setYOffset(float value) {
        this.yOffset_ = value;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PSpeedRangeParameter();
            case NEW_BUILDER:
                return new Builder(null);
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"key_", "timeLower_", "timeUpper_", "speedLower_", "speedUpper_", "amplitude_", "yOffset_", "cycle_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\u0208\u0002\u0001\u0003\u0001\u0004\u0001\u0005\u0001\u0006\u0001\u0007\u0001\b\u0000", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (PSpeedRangeParameter.class) {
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

    public float getAmplitude() {
        return this.amplitude_;
    }

    public double getCycle() {
        return this.cycle_;
    }

    public String getKey() {
        return this.key_;
    }

    public ByteString getKeyBytes() {
        return ByteString.copyFromUtf8(this.key_);
    }

    public float getSpeedLower() {
        return this.speedLower_;
    }

    public float getSpeedUpper() {
        return this.speedUpper_;
    }

    public float getTimeLower() {
        return this.timeLower_;
    }

    public float getTimeUpper() {
        return this.timeUpper_;
    }

    public float getYOffset() {
        return this.yOffset_;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PSpeedRangeParameter, Builder> implements PSpeedRangeParameterOrBuilder {
        public Builder(SpeedRangeBuilderMarker marker) {
            this();
        }

        public Builder setAmplitude(float value) {
            copyOnWrite();
            PSpeedRangeParameter.setAmplitude2((PSpeedRangeParameter) this.instance, value);
            return this;
        }

        public Builder setCycle(double value) {
            copyOnWrite();
            PSpeedRangeParameter.setCycle2((PSpeedRangeParameter) this.instance, value);
            return this;
        }

        public Builder setSpeedLower(float value) {
            copyOnWrite();
            PSpeedRangeParameter.setSpeedLower2((PSpeedRangeParameter) this.instance, value);
            return this;
        }

        public Builder setSpeedUpper(float value) {
            copyOnWrite();
            PSpeedRangeParameter.setSpeedUpper2((PSpeedRangeParameter) this.instance, value);
            return this;
        }

        public Builder setTimeLower(float value) {
            copyOnWrite();
            PSpeedRangeParameter.setTimeLower2((PSpeedRangeParameter) this.instance, value);
            return this;
        }

        public Builder setTimeUpper(float value) {
            copyOnWrite();
            PSpeedRangeParameter.setTimeUpper2((PSpeedRangeParameter) this.instance, value);
            return this;
        }

        public Builder setYOffset(float value) {
            copyOnWrite();
            PSpeedRangeParameter.setYOffset2((PSpeedRangeParameter) this.instance, value);
            return this;
        }

        public Builder() {
            super(PSpeedRangeParameter.defaultInstance());
        }
    }

    static {
        PSpeedRangeParameter pSpeedRangeParameter = new PSpeedRangeParameter();
        DEFAULT_INSTANCE = pSpeedRangeParameter;
        GeneratedMessageLite.registerDefaultInstance(PSpeedRangeParameter.class, pSpeedRangeParameter);
    }

    public static Builder newBuilder(PSpeedRangeParameter prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static PSpeedRangeParameter parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PSpeedRangeParameter parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PSpeedRangeParameter parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PSpeedRangeParameter parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PSpeedRangeParameter parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PSpeedRangeParameter parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PSpeedRangeParameter parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PSpeedRangeParameter parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PSpeedRangeParameter parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PSpeedRangeParameter parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
