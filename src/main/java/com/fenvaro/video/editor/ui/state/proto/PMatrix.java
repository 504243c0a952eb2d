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

public final class PMatrix extends GeneratedMessageLite<PMatrix, PMatrix.Builder> implements MessageLiteOrBuilder {
    private static volatile Parser PARSER;
    public static final int VALUE0_FIELD_NUMBER=1;
    public static final int VALUE1_FIELD_NUMBER=2;
    public static final int VALUE2_FIELD_NUMBER=3;
    public static final int VALUE3_FIELD_NUMBER=4;
    public static final int VALUE4_FIELD_NUMBER=5;
    public static final int VALUE5_FIELD_NUMBER=6;
    public static final int VALUE6_FIELD_NUMBER=7;
    public static final int VALUE7_FIELD_NUMBER=8;
    public static final int VALUE8_FIELD_NUMBER=9;
    private static final PMatrix DEFAULT_INSTANCE=new PMatrix();
    private float value0_;
    private float value1_;
    private float value2_;
    private float value3_;
    private float value4_;
    private float value5_;
    private float value6_;
    private float value7_;
    private float value8_;

    static {
        registerDefaultInstance(PMatrix.class,DEFAULT_INSTANCE);
    }

    private PMatrix() {}

    private void clearValue0() {
        value0_=0.0F;
    }

    private void clearValue1() {
        value1_=0.0F;
    }

    private void clearValue2() {
        value2_=0.0F;
    }

    private void clearValue3() {
        value3_=0.0F;
    }

    private void clearValue4() {
        value4_=0.0F;
    }

    private void clearValue5() {
        value5_=0.0F;
    }

    private void clearValue6() {
        value6_=0.0F;
    }

    private void clearValue7() {
        value7_=0.0F;
    }

    private void clearValue8() {
        value8_=0.0F;
    }

    public static PMatrix getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PMatrix defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PMatrix.Builder newBuilder() {
        return (PMatrix.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PMatrix parseDelimitedFrom(InputStream inputStreamVar) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE,inputStreamVar);
    }

    public static PMatrix parseFrom(ByteBuffer byteBufferVar) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteBufferVar);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setValue0(float value0Var) {
        value0_=value0Var;
    }

    private void setValue1(float value1Var) {
        value1_=value1Var;
    }

    private void setValue2(float value2Var) {
        value2_=value2Var;
    }

    private void setValue3(float value3Var) {
        value3_=value3Var;
    }

    private void setValue4(float value4Var) {
        value4_=value4Var;
    }

    private void setValue5(float value5Var) {
        value5_=value5Var;
    }

    private void setValue6(float value6Var) {
        value6_=value6Var;
    }

    private void setValue7(float value7Var) {
        value7_=value7Var;
    }

    private void setValue8(float value8Var) {
        value8_=value8Var;
    }

    @Override
    public final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke methodToInvokeVar,Object arg0,Object arg1) {
        final MethodToInvoke invokeVar=methodToInvokeVar;
        switch(invokeVar) {
            case     NEW_MUTABLE_INSTANCE:
            return new PMatrix();
            case     NEW_BUILDER:
            return new PMatrix.Builder(null);
            case     BUILD_MESSAGE_INFO:
            {
                // Field names in the order the encoded layout lists them.
                Object[]objArr=new Object[]{
                    "value0_",
                    "value1_",
                    "value2_",
                    "value3_",
                    "value4_",
                    "value5_",
                    "value6_",
                    "value7_",
                    "value8_"};
                return newMessageInfo(DEFAULT_INSTANCE,"\0\t\0\0\u0001\t\t\0\0\0\u0001\u0001\u0002\u0001\u0003\u0001\u0004\u0001\u0005\u0001\u0006\u0001\u0007\u0001\b\u0001\t\u0001",objArr);
            }
            case     GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
            case     GET_PARSER:
            {
                Parser parserVar=PARSER;

                if(parserVar == null) {
                    final Class var=PMatrix.class;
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

    public float getValue0() {
        return this.value0_;
    }

    public float getValue1() {
        return this.value1_;
    }

    public float getValue2() {
        return this.value2_;
    }

    public float getValue3() {
        return this.value3_;
    }

    public float getValue4() {
        return this.value4_;
    }

    public float getValue5() {
        return this.value5_;
    }

    public float getValue6() {
        return this.value6_;
    }

    public float getValue7() {
        return this.value7_;
    }

    public float getValue8() {
        return this.value8_;
    }

    public static PMatrix.Builder newBuilder(PMatrix pMatrixVar) {
        return (PMatrix.Builder) DEFAULT_INSTANCE.createBuilder(pMatrixVar);
    }

    public static PMatrix parseDelimitedFrom(InputStream inputStreamVar,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE,inputStreamVar,extensionRegistry);
    }

    public static PMatrix parseFrom(ByteBuffer byteBufferVar,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteBufferVar,extensionRegistry);
    }

    public static PMatrix parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteString);
    }

    public static PMatrix parseFrom(ByteString byteString,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteString,extensionRegistry);
    }

    public static PMatrix parseFrom(byte[] byteobj) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteobj);
    }

    public static PMatrix parseFrom(byte[] byteobj,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteobj,extensionRegistry);
    }

    public static PMatrix parseFrom(InputStream inputStreamVar) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,inputStreamVar);
    }

    public static PMatrix parseFrom(InputStream inputStreamVar,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,inputStreamVar,extensionRegistry);
    }

    public static PMatrix parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,codedInputStream);
    }

    public static PMatrix parseFrom(CodedInputStream codedInputStream,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,codedInputStream, extensionRegistry);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PMatrix, PMatrix.Builder> implements MessageLiteOrBuilder {

        public Builder() {
            super(PMatrix.defaultInstance());
        }

        // Access constructor; the argument is not used.
        public Builder(PMatrixAccess ignored) {
            this();
        }

    }

}
