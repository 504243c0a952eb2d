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

public final class PRectangle extends GeneratedMessageLite<PRectangle, PRectangle.Builder> implements MessageLiteOrBuilder {
    private static final PRectangle DEFAULT_INSTANCE = new PRectangle();
    private static volatile Parser PARSER = null;
    public static final int POINT0_FIELD_NUMBER = 1;
    public static final int POINT1_FIELD_NUMBER = 2;
    public static final int POINT2_FIELD_NUMBER = 3;
    public static final int POINT3_FIELD_NUMBER = 4;
    private int bitField0_;
    private PPoint point0_;
    private PPoint point1_;
    private PPoint point2_;
    private PPoint point3_;

    private PRectangle() {
    }

    private void clearPoint0() {
        this.point0_ = null;
        this.bitField0_ &= -2;
    }

    private void clearPoint1() {
        this.point1_ = null;
        this.bitField0_ &= -3;
    }

    private void clearPoint2() {
        this.point2_ = null;
        this.bitField0_ &= -5;
    }

    private void clearPoint3() {
        this.point3_ = null;
        this.bitField0_ &= -9;
    }

    public static PRectangle getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PRectangle parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (PRectangle) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setPoint0(PPoint value) {
        value.getClass();
        this.point0_ = value;
        this.bitField0_ |= 1;
    }

    private void setPoint1(PPoint value) {
        value.getClass();
        this.point1_ = value;
        this.bitField0_ |= 2;
    }

    private void setPoint2(PPoint value) {
        value.getClass();
        this.point2_ = value;
        this.bitField0_ |= 4;
    }

    private void setPoint3(PPoint value) {
        value.getClass();
        this.point3_ = value;
        this.bitField0_ |= 8;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PRectangle();
            case NEW_BUILDER:
                return new Builder(null);
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "point0_", "point1_", "point2_", "point3_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u1009\u0000\u0002\u1009\u0001\u0003\u1009\u0002\u0004\u1009\u0003", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (PRectangle.class) {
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

    public PPoint getPoint0() {
        PPoint point = this.point0_;
        return point == null ? PPoint.getDefaultInstance() : point;
    }

    public PPoint getPoint1() {
        PPoint point = this.point1_;
        return point == null ? PPoint.getDefaultInstance() : point;
    }

    public PPoint getPoint2() {
        PPoint point = this.point2_;
        return point == null ? PPoint.getDefaultInstance() : point;
    }

    public PPoint getPoint3() {
        PPoint point = this.point3_;
        return point == null ? PPoint.getDefaultInstance() : point;
    }

    public boolean hasPoint0() {
        return (this.bitField0_ & 1) != 0;
    }

    public boolean hasPoint1() {
        return (this.bitField0_ & 2) != 0;
    }

    public boolean hasPoint2() {
        return (this.bitField0_ & 4) != 0;
    }

    public boolean hasPoint3() {
        return (this.bitField0_ & 8) != 0;
    }

    public static PRectangle parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PRectangle) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static PRectangle emptyInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergePoint0(PPoint value) {
        value.getClass();
        if (this.point0_ == null || this.point0_ == PPoint.getDefaultInstance()) {
            this.point0_ = value;
        } else {
            this.point0_ = (PPoint) ((PPoint.Builder) PPoint.newBuilder(this.point0_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    private void mergePoint1(PPoint value) {
        value.getClass();
        if (this.point1_ == null || this.point1_ == PPoint.getDefaultInstance()) {
            this.point1_ = value;
        } else {
            this.point1_ = (PPoint) ((PPoint.Builder) PPoint.newBuilder(this.point1_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 2;
    }

    private void mergePoint2(PPoint value) {
        value.getClass();
        if (this.point2_ == null || this.point2_ == PPoint.getDefaultInstance()) {
            this.point2_ = value;
        } else {
            this.point2_ = (PPoint) ((PPoint.Builder) PPoint.newBuilder(this.point2_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 4;
    }

    private void mergePoint3(PPoint value) {
        value.getClass();
        if (this.point3_ == null || this.point3_ == PPoint.getDefaultInstance()) {
            this.point3_ = value;
        } else {
            this.point3_ = (PPoint) ((PPoint.Builder) PPoint.newBuilder(this.point3_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 8;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PRectangle parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PRectangle) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PRectangle parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (PRectangle) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PRectangle parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PRectangle) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PRectangle parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (PRectangle) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Builder newBuilder(PRectangle prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static PRectangle parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PRectangle) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PRectangle parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PRectangle) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PRectangle parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PRectangle) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PRectangle parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PRectangle) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PRectangle parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (PRectangle) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static PRectangle parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PRectangle) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(PRectangle.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PRectangle, PRectangle.Builder> implements MessageLiteOrBuilder {
        public Builder(PRectangleBuilderMarker marker) {
            this();
        }

        public Builder() {
            super(PRectangle.emptyInstance());
        }
    }
}
