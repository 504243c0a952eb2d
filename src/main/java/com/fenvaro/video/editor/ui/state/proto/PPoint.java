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

public final class PPoint extends GeneratedMessageLite<PPoint, PPoint.Builder> implements MessageLiteOrBuilder {
    private static volatile Parser PARSER;
    public static final int X_FIELD_NUMBER=1;
    public static final int Y_FIELD_NUMBER=2;
    private static final PPoint DEFAULT_INSTANCE=new PPoint();
    private float x_;
    private float y_;

    static {
        registerDefaultInstance(PPoint.class,DEFAULT_INSTANCE);
    }

    private PPoint() {}

    private void clearX() {
        x_=0.0F;
    }

    private void clearY() {
        y_=0.0F;
    }

    public static PPoint getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PPoint defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PPoint.Builder newBuilder() {
        return (PPoint.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PPoint parseDelimitedFrom(InputStream inputStreamVar) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE,inputStreamVar);
    }

    public static PPoint parseFrom(ByteBuffer byteBufferVar) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteBufferVar);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setX(float xVar) {
        x_=xVar;
    }

    private void setY(float yVar) {
        y_=yVar;
    }

    @Override
    public final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke methodToInvokeVar,Object arg0,Object arg1) {
        final MethodToInvoke invokeVar=methodToInvokeVar;
        switch(invokeVar) {
            case     NEW_MUTABLE_INSTANCE:
            return new PPoint();
            case     NEW_BUILDER:
            return new Builder(null);
            case     BUILD_MESSAGE_INFO:
            {
                // Field names in the order the encoded layout lists them.
                Object[]objArr=new Object[]{
                    "x_",
                    "y_"};
                return newMessageInfo(DEFAULT_INSTANCE,"\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0001\u0002\u0001",objArr);
            }
            case     GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
            case     GET_PARSER:
            {
                Parser parserVar=PARSER;

                if(parserVar == null) {
                    final Class var=PPoint.class;
                    synchronized(var) {
                        parserVar=PARSER;
                        if(parserVar == null) {
                            parserVar=new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER=parserVar;
                        }
                    }
                }

                return parserVar;
            }
            case    GET_MEMOIZED_IS_INITIALIZED:
            return Byte.valueOf((byte)1);

            case    SET_MEMOIZED_IS_INITIALIZED:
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

    public static PPoint.Builder newBuilder(PPoint pPointVar) {
        return (PPoint.Builder) DEFAULT_INSTANCE.createBuilder(pPointVar);
    }

    public static PPoint parseDelimitedFrom(InputStream inputStreamVar,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE,inputStreamVar,extensionRegistry);
    }

    public static PPoint parseFrom(ByteBuffer byteBufferVar,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteBufferVar,extensionRegistry);
    }

    public static PPoint parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteString);
    }

    public static PPoint parseFrom(ByteString byteString,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteString,extensionRegistry);
    }

    public static PPoint parseFrom(byte[] byteobj) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteobj);
    }

    public static PPoint parseFrom(byte[] byteobj,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteobj,extensionRegistry);
    }

    public static PPoint parseFrom(InputStream inputStreamVar) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,inputStreamVar);
    }

    public static PPoint parseFrom(InputStream inputStreamVar,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,inputStreamVar,extensionRegistry);
    }

    public static PPoint parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,codedInputStream);
    }

    public static PPoint parseFrom(CodedInputStream codedInputStream,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,codedInputStream, extensionRegistry);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PPoint, PPoint.Builder> implements MessageLiteOrBuilder {

        public Builder() {
            super(PPoint.defaultInstance());
        }

        // Access constructor; the argument is not used.
        public Builder(PPointAccess ignored) {
            this();
        }

    }

}
