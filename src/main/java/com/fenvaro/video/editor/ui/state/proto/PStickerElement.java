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

public final class PStickerElement extends GeneratedMessageLite<PStickerElement, PStickerElement.Builder> implements MessageLiteOrBuilder {
    public static final int DEGREE_FIELD_NUMBER = 6;
    public static final int FLIP_FIELD_NUMBER = 9;
    public static final int ISINITED_FIELD_NUMBER = 10;
    public static final int ISSHOWBORDER_FIELD_NUMBER = 8;
    public static final int LAYERID_FIELD_NUMBER = 7;
    private static final PStickerElement DEFAULT_INSTANCE;
    private static volatile Parser PARSER = null;
    public static final int SCALEORIGIN_FIELD_NUMBER = 3;
    public static final int TRANSLATEX_FIELD_NUMBER = 1;
    public static final int TRANSLATEY_FIELD_NUMBER = 2;
    public static final int VIEWHEIGHT_FIELD_NUMBER = 5;
    public static final int VIEWWIDTH_FIELD_NUMBER = 4;
    private float degree_;
    private boolean flip_;
    private boolean isInited_;
    private boolean isShowBorder_;
    private int layerId_;
    private float scaleOrigin_;
    private float translateX_;
    private float translateY_;
    private float viewHeight_;
    private float viewWidth_;

    private PStickerElement() {
    }

    private void clearDegree() {
        this.degree_ = 0.0f;
    }

    private void clearFlip() {
        this.flip_ = false;
    }

    private void clearIsInited() {
        this.isInited_ = false;
    }

    private void clearIsShowBorder() {
        this.isShowBorder_ = false;
    }

    private void clearLayerId() {
        this.layerId_ = 0;
    }

    private void clearScaleOrigin() {
        this.scaleOrigin_ = 0.0f;
    }

    private void clearTranslateX() {
        this.translateX_ = 0.0f;
    }

    private void clearTranslateY() {
        this.translateY_ = 0.0f;
    }

    private void clearViewHeight() {
        this.viewHeight_ = 0.0f;
    }

    private void clearViewWidth() {
        this.viewWidth_ = 0.0f;
    }

    public static PStickerElement getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Static accessors through which the Builder mutates its wrapped instance.
    public static void setDegree2(PStickerElement element, float value) {
        element.setDegree(value);
    }

    public static void setFlip2(PStickerElement element, boolean value) {
        element.setFlip(value);
    }

    public static void setIsInited2(PStickerElement element, boolean value) {
        element.setIsInited(value);
    }

    public static void setLayerId2(PStickerElement element, int value) {
        element.setLayerId(value);
    }

    public static void setScaleOrigin2(PStickerElement element, float value) {
        element.setScaleOrigin(value);
    }

    public static void setTranslateX2(PStickerElement element, float value) {
        element.setTranslateX(value);
    }

    public static void setTranslateY2(PStickerElement element, float value) {
        element.setTranslateY(value);
    }

    public static void setViewHeight2(PStickerElement element, float value) {
        element.setViewHeight(value);
    }

    public static void setViewWidth2(PStickerElement element, float value) {
        element.setViewWidth(value);
    }

    public static PStickerElement defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PStickerElement parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static PStickerElement parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setDegree(float value) {
        this.degree_ = value;
    }

    private void setFlip(boolean value) {
        this.flip_ = value;
    }

    private void setIsInited(boolean value) {
        this.isInited_ = value;
    }

    private void setIsShowBorder(boolean value) {
        this.isShowBorder_ = value;
    }

    private void setLayerId(int value) {
        this.layerId_ = value;
    }

    private void setScaleOrigin(float value) {
        this.scaleOrigin_ = value;
    }

    private void setTranslateX(float value) {
        this.translateX_ = value;
    }

    private void setTranslateY(float value) {
        this.translateY_ = value;
    }

    private void setViewHeight(float value) {
        this.viewHeight_ = value;
    }

    private void setViewWidth(float value) {
        this.viewWidth_ = value;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PStickerElement();
            case NEW_BUILDER:
                return new Builder(null);
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"translateX_", "translateY_", "scaleOrigin_", "viewWidth_", "viewHeight_", "degree_", "layerId_", "isShowBorder_", "flip_", "isInited_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\n\u0000\u0000\u0001\n\n\u0000\u0000\u0000\u0001\u0001\u0002\u0001\u0003\u0001\u0004\u0001\u0005\u0001\u0006\u0001\u0007\u0004\b\u0007\t\u0007\n\u0007", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (PStickerElement.class) {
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

    public float getDegree() {
        return this.degree_;
    }

    public boolean getFlip() {
        return this.flip_;
    }

    public boolean getIsInited() {
        return this.isInited_;
    }

    public boolean getIsShowBorder() {
        return this.isShowBorder_;
    }

    public int getLayerId() {
        return this.layerId_;
    }

    public float getScaleOrigin() {
        return this.scaleOrigin_;
    }

    public float getTranslateX() {
        return this.translateX_;
    }

    public float getTranslateY() {
        return this.translateY_;
    }

    public float getViewHeight() {
        return this.viewHeight_;
    }

    public float getViewWidth() {
        return this.viewWidth_;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PStickerElement, Builder> implements MessageLiteOrBuilder {
        public Builder(StickerElementBuilderMarker marker) {
            this();
        }

        public Builder setDegree(float value) {
            copyOnWrite();
            PStickerElement.setDegree2((PStickerElement) this.instance, value);
            return this;
        }

        public Builder setFlip(boolean value) {
            copyOnWrite();
            PStickerElement.setFlip2((PStickerElement) this.instance, value);
            return this;
        }

        public Builder setIsInited(boolean value) {
            copyOnWrite();
            PStickerElement.setIsInited2((PStickerElement) this.instance, value);
            return this;
        }

        public Builder setLayerId(int value) {
            copyOnWrite();
            PStickerElement.setLayerId2((PStickerElement) this.instance, value);
            return this;
        }

        public Builder setScaleOrigin(float value) {
            copyOnWrite();
            PStickerElement.setScaleOrigin2((PStickerElement) this.instance, value);
            return this;
        }

        public Builder setTranslateX(float value) {
            copyOnWrite();
            PStickerElement.setTranslateX2((PStickerElement) this.instance, value);
            return this;
        }

        public Builder setTranslateY(float value) {
            copyOnWrite();
            PStickerElement.setTranslateY2((PStickerElement) this.instance, value);
            return this;
        }

        public Builder setViewHeight(float value) {
            copyOnWrite();
            PStickerElement.setViewHeight2((PStickerElement) this.instance, value);
            return this;
        }

        public Builder setViewWidth(float value) {
            copyOnWrite();
            PStickerElement.setViewWidth2((PStickerElement) this.instance, value);
            return this;
        }

        public Builder() {
            super(PStickerElement.defaultInstance());
        }
    }

    static {
        PStickerElement pStickerElement = new PStickerElement();
        DEFAULT_INSTANCE = pStickerElement;
        GeneratedMessageLite.registerDefaultInstance(PStickerElement.class, pStickerElement);
    }

    public static Builder newBuilder(PStickerElement prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static PStickerElement parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PStickerElement parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PStickerElement parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PStickerElement parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PStickerElement parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PStickerElement parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PStickerElement parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PStickerElement parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PStickerElement parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PStickerElement parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
