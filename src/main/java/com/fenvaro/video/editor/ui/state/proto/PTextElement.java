package com.fenvaro.video.editor.ui.state.proto;


import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class PTextElement extends
        GeneratedMessageLite<PTextElement, PTextElement.Builder> implements
        MessageLiteOrBuilder {
    public static final int ADJUSTSIZE_FIELD_NUMBER = 32;
    public static final int ALIGNTYPE_FIELD_NUMBER = 29;
    public static final int CONTAINBORDER_FIELD_NUMBER = 13;
    public static final int CONTAINLABEL_FIELD_NUMBER = 16;
    public static final int CONTAINSHADOW_FIELD_NUMBER = 21;
    public static final int DEFAULTWIDTH_FIELD_NUMBER = 31;
    public static final int DEGREE_FIELD_NUMBER = 6;
    public static final int FLIP_FIELD_NUMBER = 9;
    public static final int FONTPATH_FIELD_NUMBER = 28;
    public static final int ISINITED_FIELD_NUMBER = 10;
    public static final int ISSHOWBORDER_FIELD_NUMBER = 8;
    public static final int LABELALPHA_FIELD_NUMBER = 18;
    public static final int LABELBACKGROUNDTYPE_FIELD_NUMBER = 19;
    public static final int LABELCOLOR_FIELD_NUMBER = 17;
    public static final int LABELRECT_FIELD_NUMBER = 20;
    public static final int LAYERID_FIELD_NUMBER = 7;
    public static final int LINESPACINGSIZE_FIELD_NUMBER = 26;
    public static final int SCALEORIGIN_FIELD_NUMBER = 3;
    public static final int SHADOWCOLOR_FIELD_NUMBER = 22;
    public static final int SHADOWSIZE_FIELD_NUMBER = 23;
    public static final int SHADOWX_FIELD_NUMBER = 24;
    public static final int SHADOWY_FIELD_NUMBER = 25;
    public static final int TEXTALPHA_FIELD_NUMBER = 12;
    public static final int TEXTBORDERCOLOR_FIELD_NUMBER = 14;
    public static final int TEXTBORDERSIZE_FIELD_NUMBER = 15;
    public static final int TEXTCOLOR_FIELD_NUMBER = 11;
    public static final int TEXTORIENTATION_FIELD_NUMBER = 33;
    public static final int TEXTSIZE_FIELD_NUMBER = 30;
    public static final int TEXTSPACINGSIZE_FIELD_NUMBER = 27;
    public static final int TRANSLATEX_FIELD_NUMBER = 1;
    public static final int TRANSLATEY_FIELD_NUMBER = 2;
    public static final int VIEWHEIGHT_FIELD_NUMBER = 5;
    public static final int VIEWWIDTH_FIELD_NUMBER = 4;
    private int adjustSize_;
    private int bitField0_;
    private boolean containBorder_;
    private boolean containLabel_;
    private boolean containShadow_;
    private int defaultWidth_;
    private float degree_;
    private boolean flip_;
    private boolean isInited_;
    private boolean isShowBorder_;
    private int labelAlpha_;
    private int labelBackgroundType_;
    private int labelColor_;
    private PRectF labelRect_;
    private int layerId_;
    private float lineSpacingSize_;
    private float scaleOrigin_;
    private int shadowColor_;
    private float shadowSize_;
    private float shadowX_;
    private float shadowY_;
    private int textAlpha_;
    private int textBorderColor_;
    private float textBorderSize_;
    private int textColor_;
    private int textOrientation_;
    private float textSize_;
    private float textSpacingSize_;
    private float translateX_;
    private float translateY_;
    private float viewHeight_;
    private float viewWidth_;
    private String fontPath_;
    private String alignType_;
    private static final PTextElement DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    private PTextElement() {
        fontPath_ = "";
        alignType_ = "";
    }

    public static void applyTranslateX(PTextElement element, float v) {
        element.setTranslateX(v);
    }

    public static void applyTranslateY(PTextElement element, float v) {
        element.setTranslateY(v);
    }

    public static void applyScaleOrigin(PTextElement element, float v) {
        element.setScaleOrigin(v);
    }

    public static void applyViewWidth(PTextElement element, float v) {
        element.setViewWidth(v);
    }

    public static void applyViewHeight(PTextElement element, float v) {
        element.setViewHeight(v);
    }

    public static void applyDegree(PTextElement element, float v) {
        element.setDegree(v);
    }

    public static void applyLayerId(PTextElement element, int v) {
        element.setLayerId(v);
    }

    public static void applyFlip(PTextElement element, boolean v) {
        element.setFlip(v);
    }

    public static void applyIsInited(PTextElement element, boolean v) {
        element.setIsInited(v);
    }

    public static void applyTextColor(PTextElement element, int v) {
        element.setTextColor(v);
    }

    public static void applyTextAlpha(PTextElement element, int v) {
        element.setTextAlpha(v);
    }

    public static void applyTextBorderColor(PTextElement element, int v) {
        element.setTextBorderColor(v);
    }

    public static void applyTextBorderSize(PTextElement element, float v) {
        element.setTextBorderSize(v);
    }

    public static void applyLabelColor(PTextElement element, int v) {
        element.setLabelColor(v);
    }

    public static void applyLabelAlpha(PTextElement element, int v) {
        element.setLabelAlpha(v);
    }

    public static void applyLabelBackgroundType(PTextElement element, int v) {
        element.setLabelBackgroundType(v);
    }

    public static void applyLabelRect(PTextElement element, PRectF prF) {
        element.setLabelRect(prF);
    }

    public static void applyShadowColor(PTextElement element, int v) {
        element.setShadowColor(v);
    }

    public static void applyShadowSize(PTextElement element, float v) {
        element.setShadowSize(v);
    }

    public static void applyShadowX(PTextElement element, float v) {
        element.setShadowX(v);
    }

    public static void applyShadowY(PTextElement element, float v) {
        element.setShadowY(v);
    }

    public static void applyLineSpacingSize(PTextElement element, float v) {
        element.setLineSpacingSize(v);
    }

    public static void applyFontPath(PTextElement element, String v) {
        element.setFontPath(v);
    }

    public static void applyAlignType(PTextElement element, String v) {
        element.setAlignType(v);
    }

    public static void applyTextSize(PTextElement element, float v) {
        element.setTextSize(v);
    }

    public static void applyDefaultWidth(PTextElement element, int v) {
        element.setDefaultWidth(v);
    }

    public static void applyAdjustSize(PTextElement element, int v) {
        element.setAdjustSize(v);
    }

    public static void applyTextOrientation(PTextElement element, int v) {
        element.setTextOrientation(v);
    }

    private void setTranslateX(float v) {
        translateX_ = v;
    }

    private void clearTranslateX() {
        translateX_ = 0.0f;
    }

    private void setTranslateY(float v) {
        translateY_ = v;
    }

    private void clearTranslateY() {
        translateY_ = 0.0f;
    }

    private void setScaleOrigin(float v) {
        scaleOrigin_ = v;
    }

    private void clearScaleOrigin() {
        scaleOrigin_ = 0.0f;
    }

    private void setViewWidth(float v) {
        viewWidth_ = v;
    }

    private void clearViewWidth() {
        viewWidth_ = 0.0f;
    }

    private void setViewHeight(float v) {
        viewHeight_ = v;
    }

    private void clearViewHeight() {
        viewHeight_ = 0.0f;
    }

    private void setDegree(float v) {
        degree_ = v;
    }

    private void clearDegree() {
        degree_ = 0.0f;
    }

    private void setLayerId(int v) {
        layerId_ = v;
    }

    private void clearLayerId() {
        layerId_ = 0;
    }

    private void setIsShowBorder(boolean flag) {
        isShowBorder_ = flag;
    }

    private void clearIsShowBorder() {
        isShowBorder_ = false;
    }

    private void setFlip(boolean v) {
        flip_ = v;
    }

    private void clearFlip() {
        flip_ = false;
    }

    private void setIsInited(boolean v) {
        isInited_ = v;
    }

    private void clearIsInited() {
        isInited_ = false;
    }

    private void setTextColor(int v) {
        textColor_ = v;
    }

    private void clearTextColor() {
        textColor_ = 0;
    }

    private void setTextAlpha(int v) {
        textAlpha_ = v;
    }

    private void clearTextAlpha() {
        textAlpha_ = 0;
    }

    private void setTextBorderColor(int v) {
        textBorderColor_ = v;
    }

    private void clearTextBorderColor() {
        textBorderColor_ = 0;
    }

    private void setTextBorderSize(float v) {
        textBorderSize_ = v;
    }

    private void clearTextBorderSize() {
        textBorderSize_ = 0.0f;
    }

    private void setLabelColor(int v) {
        labelColor_ = v;
    }

    private void clearLabelColor() {
        labelColor_ = 0;
    }

    private void setLabelAlpha(int v) {
        labelAlpha_ = v;
    }

    private void clearLabelAlpha() {
        labelAlpha_ = 0;
    }

    private void setLabelBackgroundType(int v) {
        labelBackgroundType_ = v;
    }

    private void clearLabelBackgroundType() {
        labelBackgroundType_ = 0;
    }

    private void setLabelRect(PRectF prF) {
        prF.getClass();
        labelRect_ = prF;
        bitField0_ = (bitField0_ | 0x1);
    }

    private void clearLabelRect() {
        labelRect_ = null;
        bitField0_ = (bitField0_ & ~0x1);
    }

    private void mergeLabelRect(PRectF prF) {
        prF.getClass();
        PRectF current = labelRect_;
        if ((current != null) && (current != PRectF.getDefaultInstance())) {
            labelRect_ = (PRectF) ((PRectF.Builder) PRectF.newBuilder(labelRect_).mergeFrom(prF)).buildPartial();
        } else {
            labelRect_ = prF;
        }
        bitField0_ = (bitField0_ | 0x1);
    }

    private void setShadowColor(int v) {
        shadowColor_ = v;
    }

    private void clearShadowColor() {
        shadowColor_ = 0;
    }

    private void setShadowSize(float v) {
        shadowSize_ = v;
    }

    private void clearShadowSize() {
        shadowSize_ = 0.0f;
    }

    private void setShadowX(float v) {
        shadowX_ = v;
    }

    private void clearShadowX() {
        shadowX_ = 0.0f;
    }

    private void setShadowY(float v) {
        shadowY_ = v;
    }

    private void clearShadowY() {
        shadowY_ = 0.0f;
    }

    private void setLineSpacingSize(float v) {
        lineSpacingSize_ = v;
    }

    private void clearLineSpacingSize() {
        lineSpacingSize_ = 0.0f;
    }

    private void setFontPath(String s) {
        s.getClass();
        fontPath_ = s;
    }

    private void setFontPathBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        fontPath_ = bytes.toStringUtf8();
    }

    private void clearFontPath() {
        fontPath_ = getDefaultInstance().getFontPath();
    }

    private void setAlignType(String s) {
        s.getClass();
        alignType_ = s;
    }

    private void setAlignTypeBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        alignType_ = bytes.toStringUtf8();
    }

    private void clearAlignType() {
        alignType_ = getDefaultInstance().getAlignType();
    }

    private void setTextSize(float v) {
        textSize_ = v;
    }

    private void clearTextSize() {
        textSize_ = 0.0f;
    }

    private void setDefaultWidth(int v) {
        defaultWidth_ = v;
    }

    private void clearDefaultWidth() {
        defaultWidth_ = 0;
    }

    private void setAdjustSize(int v) {
        adjustSize_ = v;
    }

    private void clearAdjustSize() {
        adjustSize_ = 0;
    }

    private void setTextOrientation(int v) {
        textOrientation_ = v;
    }

    private void clearTextOrientation() {
        textOrientation_ = 0;
    }

    public static void applyContainBorder(PTextElement element, boolean v) {
        element.setContainBorder(v);
    }

    private void setContainBorder(boolean flag) {
        containBorder_ = flag;
    }

    private void clearContainBorder() {
        containBorder_ = false;
    }

    public boolean getContainBorder() {
        return containBorder_;
    }

    public static void applyContainLabel(PTextElement element, boolean v) {
        element.setContainLabel(v);
    }

    private void setContainLabel(boolean flag) {
        containLabel_ = flag;
    }

    private void clearContainLabel() {
        containLabel_ = false;
    }

    public boolean getContainLabel() {
        return containLabel_;
    }

    public static void applyContainShadow(PTextElement element, boolean v) {
        element.setContainShadow(v);
    }

    private void setContainShadow(boolean flag) {
        containShadow_ = flag;
    }

    private void clearContainShadow() {
        containShadow_ = false;
    }

    public boolean getContainShadow() {
        return containShadow_;
    }

    public float getTranslateX() {
        return translateX_;
    }

    public float getTranslateY() {
        return translateY_;
    }

    public float getScaleOrigin() {
        return scaleOrigin_;
    }

    public float getViewWidth() {
        return viewWidth_;
    }

    public float getViewHeight() {
        return viewHeight_;
    }

    public float getDegree() {
        return degree_;
    }

    public int getLayerId() {
        return layerId_;
    }

    public boolean getIsShowBorder() {
        return isShowBorder_;
    }

    public boolean getFlip() {
        return flip_;
    }

    public boolean getIsInited() {
        return isInited_;
    }

    public int getTextColor() {
        return textColor_;
    }

    public int getTextAlpha() {
        return textAlpha_;
    }

    public int getTextBorderColor() {
        return textBorderColor_;
    }

    public float getTextBorderSize() {
        return textBorderSize_;
    }

    public int getLabelColor() {
        return labelColor_;
    }

    public int getLabelAlpha() {
        return labelAlpha_;
    }

    public int getLabelBackgroundType() {
        return labelBackgroundType_;
    }

    public boolean hasLabelRect() {
        return (bitField0_ & 0x1) != 0;
    }

    public PRectF getLabelRect() {
        PRectF current = labelRect_;
        return current == null ? PRectF.getDefaultInstance() : current;
    }

    public int getShadowColor() {
        return shadowColor_;
    }

    public float getShadowSize() {
        return shadowSize_;
    }

    public float getShadowX() {
        return shadowX_;
    }

    public float getShadowY() {
        return shadowY_;
    }

    public float getLineSpacingSize() {
        return lineSpacingSize_;
    }

    private void setTextSpacingSize(float v) {
        textSpacingSize_ = v;
    }

    private void clearTextSpacingSize() {
        textSpacingSize_ = 0.0f;
    }

    public float getTextSpacingSize() {
        return textSpacingSize_;
    }

    public String getFontPath() {
        return fontPath_;
    }

    public ByteString getFontPathBytes() {
        return ByteString.copyFromUtf8(fontPath_);
    }

    public String getAlignType() {
        return alignType_;
    }

    public ByteString getAlignTypeBytes() {
        return ByteString.copyFromUtf8(alignType_);
    }

    public float getTextSize() {
        return textSize_;
    }

    public int getDefaultWidth() {
        return defaultWidth_;
    }

    public int getAdjustSize() {
        return adjustSize_;
    }

    public int getTextOrientation() {
        return textOrientation_;
    }

    public static PTextElement.Builder newBuilder() {
        return (PTextElement.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PTextElement.Builder newBuilder(PTextElement prototype) {
        return (PTextElement.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static PTextElement parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static PTextElement parseFrom(ByteString bytes,
                  ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static PTextElement parseFrom(byte[] arr) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, arr);
    }

    public static PTextElement parseFrom(byte[] arr,
                  ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, arr, extensionRegistry);
    }

    public static PTextElement parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PTextElement parseFrom(InputStream inputStream,
                  ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PTextElement parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PTextElement parseDelimitedFrom(InputStream inputStream,
                            ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PTextElement parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PTextElement parseFrom(CodedInputStream input,
                  ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input,
                extensionRegistry);
    }

    public static PTextElement parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static PTextElement parseFrom(ByteBuffer byteBuffer,
                  ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static PTextElement getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PTextElement getSharedInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PTextElement();
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case NEW_BUILDER:
                return new PTextElement.Builder(null);
            case BUILD_MESSAGE_INFO:
                // Field names in the order the message info descriptor refers to them.
                Object[] objects = {"bitField0_", "translateX_", "translateY_", "scaleOrigin_", "viewWidth_",
                        "viewHeight_", "degree_", "layerId_", "isShowBorder_", "flip_", "isInited_", "textColor_",
                        "textAlpha_", "containBorder_", "textBorderColor_", "textBorderSize_", "containLabel_",
                        "labelColor_", "labelAlpha_", "labelBackgroundType_", "labelRect_", "containShadow_",
                        "shadowColor_", "shadowSize_", "shadowX_", "shadowY_", "lineSpacingSize_",
                        "textSpacingSize_", "fontPath_", "alignType_", "textSize_", "defaultWidth_", "adjustSize_",
                        "textOrientation_"};
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\0!\0\u0001\u0001!!\0\0\0\u0001\u0001\u0002\u0001\u0003\u0001\u0004\u0001\u0005\u0001\u0006\u0001\u0007\u0004\b\u0007\t\u0007\n\u0007\u000b\u0004\f\u0004\r\u0007\u000e\u0004\u000f\u0001\u0010\u0007\u0011\u0004\u0012\u0004\u0013\u0004\u0014\u1009\0\u0015\u0007\u0016\u0004\u0017\u0001\u0018\u0001\u0019\u0001\u001a\u0001\u001b\u0001\u001c\u0208\u001d\u0208\u001e\u0001\u001f\u0004 \u0004!\u0004",
                        objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (PTextElement.class) {
                        if ((parser = PARSER) == null) {
                            PARSER = parser = new GeneratedMessageLite.DefaultInstanceBasedParser<PTextElement>(DEFAULT_INSTANCE);
                        }

                    }
                }

                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
        }

        throw new UnsupportedOperationException();
    }

    static {
        DEFAULT_INSTANCE = new PTextElement();
        GeneratedMessageLite.registerDefaultInstance(PTextElement.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PTextElement, Builder>
            implements MessageLiteOrBuilder {
        public Builder(PTextElementBuilderMarker unused) {
            this();
        }

        public Builder() {
            super(PTextElement.getSharedInstance());
        }

        public Builder setTranslateX(float v) {
            copyOnWrite();
            PTextElement.applyTranslateX((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setTranslateY(float v) {
            copyOnWrite();
            PTextElement.applyTranslateY((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setScaleOrigin(float v) {
            copyOnWrite();
            PTextElement.applyScaleOrigin((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setViewWidth(float v) {
            copyOnWrite();
            PTextElement.applyViewWidth((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setViewHeight(float v) {
            copyOnWrite();
            PTextElement.applyViewHeight((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setDegree(float v) {
            copyOnWrite();
            PTextElement.applyDegree((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setLayerId(int v) {
            copyOnWrite();
            PTextElement.applyLayerId((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setFlip(boolean flag) {
            copyOnWrite();
            PTextElement.applyFlip((PTextElement) instance,
                    flag);
            return this;
        }

        public Builder setIsInited(boolean flag) {
            copyOnWrite();
            PTextElement.applyIsInited((PTextElement) instance,
                    flag);
            return this;
        }

        public Builder setTextColor(int v) {
            copyOnWrite();
            PTextElement.applyTextColor((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setTextAlpha(int v) {
            copyOnWrite();
            PTextElement.applyTextAlpha((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setTextBorderColor(int v) {
            copyOnWrite();
            PTextElement.applyTextBorderColor((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setTextBorderSize(float v) {
            copyOnWrite();
            PTextElement.applyTextBorderSize((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setContainBorder(boolean flag) {
            copyOnWrite();
            PTextElement.applyContainBorder((PTextElement) instance,
                    flag);
            return this;
        }

        public Builder setContainLabel(boolean flag) {
            copyOnWrite();
            PTextElement.applyContainLabel((PTextElement) instance,
                    flag);
            return this;
        }

        public Builder setLabelColor(int v) {
            copyOnWrite();
            PTextElement.applyLabelColor((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setLabelAlpha(int v) {
            copyOnWrite();
            PTextElement.applyLabelAlpha((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setLabelBackgroundType(int v) {
            copyOnWrite();
            PTextElement.applyLabelBackgroundType((PTextElement) instance,
                    v);
            return this;
        }

        public PTextElement.Builder setLabelRect(PRectF.Builder builder) {
            copyOnWrite();
            PTextElement.applyLabelRect((PTextElement) instance,
                    ((PRectF)builder.build()));
            return this;
        }

        public Builder setContainShadow(boolean flag) {
            copyOnWrite();
            PTextElement.applyContainShadow((PTextElement) instance,
                    flag);
            return this;
        }

        public Builder setShadowColor(int v) {
            copyOnWrite();
            PTextElement.applyShadowColor((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setShadowSize(float v) {
            copyOnWrite();
            PTextElement.applyShadowSize((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setShadowX(float v) {
            copyOnWrite();
            PTextElement.applyShadowX((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setShadowY(float v) {
            copyOnWrite();
            PTextElement.applyShadowY((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setLineSpacingSize(float v) {
            copyOnWrite();
            PTextElement.applyLineSpacingSize((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setTextSpacingSize(float v) {
            copyOnWrite();
            ((PTextElement) instance).setTextSpacingSize(v);
            return this;
        }

        public Builder setFontPath(String s) {
            copyOnWrite();
            PTextElement.applyFontPath((PTextElement) instance,
                    s);
            return this;
        }

        public Builder setAlignType(String s) {
            copyOnWrite();
            PTextElement.applyAlignType((PTextElement) instance,
                    s);
            return this;
        }

        public Builder setTextSize(float v) {
            copyOnWrite();
            PTextElement.applyTextSize((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setDefaultWidth(int v) {
            copyOnWrite();
            PTextElement.applyDefaultWidth((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setAdjustSize(int v) {
            copyOnWrite();
            PTextElement.applyAdjustSize((PTextElement) instance,
                    v);
            return this;
        }

        public Builder setTextOrientation(int v) {
            copyOnWrite();
            PTextElement.applyTextOrientation((PTextElement) instance,
                    v);
            return this;
        }
    }
}
