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

public final class PCurveConfig extends GeneratedMessageLite<PCurveConfig, PCurveConfig.Builder> implements MessageLiteOrBuilder {
    public static final int HEIGHT_FIELD_NUMBER=2;
    public static final int MAXSPEED_FIELD_NUMBER=5;
    public static final int MINSPEED_FIELD_NUMBER=6;
    private static volatile Parser PARSER;
    public static final int POINTRADIUS_FIELD_NUMBER=7;
    public static final int VIEWMARGINHORIZONTAL_FIELD_NUMBER=3;
    public static final int VIEWMARGINVERTICAL_FIELD_NUMBER=4;
    public static final int WIDTH_FIELD_NUMBER=1;
    private static final PCurveConfig DEFAULT_INSTANCE=new PCurveConfig();
    private int width_;
    private int height_;
    private float viewMarginHorizontal_;
    private float viewMarginVertical_;
    private float maxSpeed_;
    private float minSpeed_;
    private float pointRadius_;

    static {
        registerDefaultInstance(PCurveConfig.class,DEFAULT_INSTANCE);
    }

    private PCurveConfig() {}

    private void clearHeight() {
        height_=0;
    }

    private void clearMaxSpeed() {
        maxSpeed_=0.0F;
    }

    private void clearMinSpeed() {
        minSpeed_=0.0F;
    }

    private void clearPointRadius() {
        pointRadius_=0.0F;
    }

    private void clearViewMarginHorizontal() {
        viewMarginHorizontal_=0.0F;
    }

    private void clearViewMarginVertical() {
        viewMarginVertical_=0.0F;
    }

    private void clearWidth() {
        width_=0;
    }

    public static PCurveConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Static entry points to the private setters, used by the Builder.
    public static void assignHeight(PCurveConfig heightVar,int valueVar) {
        heightVar.setHeight(valueVar);
    }

    public static void assignMaxSpeed(PCurveConfig maxSpeedVar,float valueVar) {
        maxSpeedVar.setMaxSpeed(valueVar);
    }

    public static void assignMinSpeed(PCurveConfig minSpeedVar,float valueVar) {
        minSpeedVar.setMinSpeed(valueVar);
    }

    public static void assignPointRadius(PCurveConfig pointRadiusVar,float valueVar) {
        pointRadiusVar.setPointRadius(valueVar);
    }

    public static void assignViewMarginHorizontal(PCurveConfig viewMarginHorizontalVar,float value) {
        viewMarginHorizontalVar.setViewMarginHorizontal(value);
    }

    public static void assignViewMarginVertical(PCurveConfig viewMarginVerticalVar,float value) {
        viewMarginVerticalVar.setViewMarginVertical(value);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void assignWidth(PCurveConfig widthVar,int value) {
        widthVar.setWidth(value);
    }

    public static PCurveConfig defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PCurveConfig parseDelimitedFrom(InputStream inputStreamVar) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE,inputStreamVar);
    }

    public static PCurveConfig parseFrom(ByteBuffer byteBufferVar) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteBufferVar);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setHeight(int heightVar) {
        height_=heightVar;
    }

    private void setMaxSpeed(float maxSpeedVar) {
        maxSpeed_=maxSpeedVar;
    }

    private void setMinSpeed(float minSpeedVar) {
        minSpeed_=minSpeedVar;
    }

    private void setPointRadius(float pointRadiusVar) {
        pointRadius_=pointRadiusVar;
    }

    private void setViewMarginHorizontal(float viewMarginHorizontalVar) {
        viewMarginHorizontal_=viewMarginHorizontalVar;
    }

    private void setViewMarginVertical(float viewMarginVerticalVar) {
        viewMarginVertical_=viewMarginVerticalVar;
    }

    private void setWidth(int widthVar) {
        width_=widthVar;
    }

    @Override
    public final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke methodToInvokeVar,Object arg0,Object arg1) {
        final MethodToInvoke invokeVar=methodToInvokeVar;
        switch(invokeVar) {
            case     NEW_MUTABLE_INSTANCE:
            return new PCurveConfig();
            case     NEW_BUILDER:
            return new Builder(null);
            case     BUILD_MESSAGE_INFO:
            {
                // Field names in the order the encoded layout lists them.
                Object[]objArr=new Object[]{
                    "width_",
                    "height_",
                    "viewMarginHorizontal_",
                    "viewMarginVertical_",
                    "maxSpeed_",
                    "minSpeed_",
                    "pointRadius_"};
                return newMessageInfo(DEFAULT_INSTANCE,"\0\u0007\0\0\u0001\u0007\u0007\0\0\0\u0001\u0004\u0002\u0004\u0003\u0001\u0004\u0001\u0005\u0001\u0006\u0001\u0007\u0001",objArr);
            }
            case     GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
            case     GET_PARSER:
            {
                Parser parserVar=PARSER;

                if(parserVar == null) {
                    final Class var=PCurveConfig.class;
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

    public int getHeight() {
        return this.height_;
    }

    public float getMaxSpeed() {
        return this.maxSpeed_;
    }

    public float getMinSpeed() {
        return this.minSpeed_;
    }

    public float getPointRadius() {
        return this.pointRadius_;
    }

    public float getViewMarginHorizontal() {
        return this.viewMarginHorizontal_;
    }

    public float getViewMarginVertical() {
        return this.viewMarginVertical_;
    }

    public int getWidth() {
        return this.width_;
    }

    public static Builder newBuilder(PCurveConfig pCurveConfigVar) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(pCurveConfigVar);
    }

    public static PCurveConfig parseDelimitedFrom(InputStream inputStreamVar,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE,inputStreamVar,extensionRegistry);
    }

    public static PCurveConfig parseFrom(ByteBuffer byteBufferVar,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteBufferVar,extensionRegistry);
    }

    public static PCurveConfig parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteString);
    }

    public static PCurveConfig parseFrom(ByteString byteString,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteString,extensionRegistry);
    }

    public static PCurveConfig parseFrom(byte[] byteobj) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteobj);
    }

    public static PCurveConfig parseFrom(byte[] byteobj,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,byteobj,extensionRegistry);
    }

    public static PCurveConfig parseFrom(InputStream inputStreamVar) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,inputStreamVar);
    }

    public static PCurveConfig parseFrom(InputStream inputStreamVar,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,inputStreamVar,extensionRegistry);
    }

    public static PCurveConfig parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,codedInputStream);
    }

    public static PCurveConfig parseFrom(CodedInputStream codedInputStream,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE,codedInputStream, extensionRegistry);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PCurveConfig, PCurveConfig.Builder> implements MessageLiteOrBuilder {

        public Builder() {
            super(PCurveConfig.defaultInstance());
        }

        // Access constructor; the argument is not used.
        public Builder(PCurveConfigAccess ignored) {
            this();
        }

        public Builder setHeight(int valueVar) {
            copyOnWrite();
            PCurveConfig.assignHeight((PCurveConfig)instance,valueVar);
            return this;
        }

        public Builder setMaxSpeed(float valueVar) {
            copyOnWrite();
            PCurveConfig.assignMaxSpeed((PCurveConfig)instance,valueVar);
            return this;
        }

        public Builder setMinSpeed(float valueVar) {
            copyOnWrite();
            PCurveConfig.assignMinSpeed((PCurveConfig)instance,valueVar);
            return this;
        }

        public Builder setPointRadius(float valueVar) {
            copyOnWrite();
            PCurveConfig.assignPointRadius((PCurveConfig)instance,valueVar);
            return this;
        }

        public Builder setViewMarginHorizontal(float value) {
            copyOnWrite();
            PCurveConfig.assignViewMarginHorizontal((PCurveConfig)instance,value);
            return this;
        }

        public Builder setViewMarginVertical(float value) {
            copyOnWrite();
            PCurveConfig.assignViewMarginVertical((PCurveConfig)instance,value);
            return this;
        }

        public Builder setWidth(int value) {
            copyOnWrite();
            PCurveConfig.assignWidth((PCurveConfig)instance,value);
            return this;
        }

    }

}
