package com.fenvaro.video.editor.ui.state.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class PVideoCanvasEx extends GeneratedMessageLite<PVideoCanvasEx, PVideoCanvasEx.Builder> implements MessageLiteOrBuilder {
    public static final int KEY_FIELD_NUMBER = 1;
    private String key_ = "";

    public static final int SCALE_FIELD_NUMBER = 2;
    private float scale_;

    public static final int ROTATE_FIELD_NUMBER = 3;
    private int rotate_;

    public static final int FLIPVERTICAL_FIELD_NUMBER = 4;
    private boolean flipVertical_;

    public static final int FLIPHORIZONTAL_FIELD_NUMBER = 5;
    private boolean flipHorizontal_;

    public static final int SIDEMODE_FIELD_NUMBER = 6;
    private int sideMode_;

    public static final int TRANX_FIELD_NUMBER = 7;
    private float tranX_;

    public static final int TRANY_FIELD_NUMBER = 8;
    private float tranY_;

    public static final int CROP_FIELD_NUMBER = 9;
    private RectF crop_;

    public static final int FIXRATIOCROP_FIELD_NUMBER = 10;
    private boolean fixRatioCrop_;

    public static final int RATIOW_FIELD_NUMBER = 11;
    private int ratioW_;

    public static final int RATIOH_FIELD_NUMBER = 12;
    private int ratioH_;

    // bit 0 marks that crop_ has been set
    private int bitField0_;

    private PVideoCanvasEx() {
    }

    public static PVideoCanvasEx getDefault() {
        return DEFAULT_INSTANCE;
    }

    private void setKey(String value) {
        value.getClass();
        this.key_ = value;
    }

    private void setKeyBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.key_ = value.toStringUtf8();
    }

    private void clearKey() {
        this.key_ = getDefaultInstance().getKey();
    }

    private void setScale(float scale) {
        this.scale_ = scale;
    }

    private void clearScale() {
        this.scale_ = 0.0F;
    }

    private void setRotate(int rotate) {
        this.rotate_ = rotate;
    }

    private void clearRotate() {
        this.rotate_ = 0;
    }

    private void setFlipVertical(boolean flipVertical) {
        this.flipVertical_ = flipVertical;
    }

    private void clearFlipVertical() {
        this.flipVertical_ = false;
    }

    private void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal_ = flipHorizontal;
    }

    private void clearFlipHorizontal() {
        this.flipHorizontal_ = false;
    }

    private void setSideMode(int sideMode) {
        this.sideMode_ = sideMode;
    }

    private void clearSideMode() {
        this.sideMode_ = 0;
    }

    private void setTranX(float tranX) {
        this.tranX_ = tranX;
    }

    private void clearTranX() {
        this.tranX_ = 0.0F;
    }

    private void setTranY(float tranY) {
        this.tranY_ = tranY;
    }

    private void clearTranY() {
        this.tranY_ = 0.0F;
    }

    private void setCrop(RectF rectF) {
        rectF.getClass();
        this.crop_ = rectF;
        this.bitField0_ |= 1;
    }

    private void clearCrop() {
        this.crop_ = null;
        this.bitField0_ &= ~1;
    }

    private void setFixRatioCrop(boolean fixRatioCrop) {
        this.fixRatioCrop_ = fixRatioCrop;
    }

    private void clearFixRatioCrop() {
        this.fixRatioCrop_ = false;
    }

    private void setRatioW(int ratioW) {
        this.ratioW_ = ratioW;
    }

    private void clearRatioW() {
        this.ratioW_ = 0;
    }

    private void setRatioH(int ratioH) {
        this.ratioH_ = ratioH;
    }

    private void clearRatioH() {
        this.ratioH_ = 0;
    }

    public String getKey() {
        return this.key_;
    }

    public ByteString getKeyBytes() {
        return ByteString.copyFromUtf8(this.key_);
    }

    public float getScale() {
        return this.scale_;
    }

    public int getRotate() {
        return this.rotate_;
    }

    public boolean getFlipVertical() {
        return this.flipVertical_;
    }

    public boolean getFlipHorizontal() {
        return this.flipHorizontal_;
    }

    public int getSideMode() {
        return this.sideMode_;
    }

    public float getTranX() {
        return this.tranX_;
    }

    public float getTranY() {
        return this.tranY_;
    }

    public RectF getCrop() {
        RectF rectF = this.crop_;
        return rectF == null ? RectF.getDefaultInstance() : rectF;
    }

    public boolean getFixRatioCrop() {
        return this.fixRatioCrop_;
    }

    public int getRatioW() {
        return this.ratioW_;
    }

    public int getRatioH() {
        return this.ratioH_;
    }

    public boolean hasCrop() {
        return (this.bitField0_ & 1) != 0;
    }

    static public void setCanvasKey(PVideoCanvasEx pVideoCanvas, String key) {
        pVideoCanvas.setKey(key);
    }

    static public void setCanvasScale(PVideoCanvasEx pVideoCanvas, float scale) {
        pVideoCanvas.setScale(scale);
    }

    static public void setCanvasRotate(PVideoCanvasEx pVideoCanvas, int rotate) {
        pVideoCanvas.setRotate(rotate);
    }

    static public void setCanvasFlipVertical(PVideoCanvasEx pVideoCanvas, boolean flipVertical) {
        pVideoCanvas.setFlipVertical(flipVertical);
    }

    static public void setCanvasFlipHorizontal(PVideoCanvasEx pVideoCanvas, boolean flipHorizontal) {
        pVideoCanvas.setFlipHorizontal(flipHorizontal);
    }

    static public void setCanvasSideMode(PVideoCanvasEx pVideoCanvas, int sideMode) {
        pVideoCanvas.setSideMode(sideMode);
    }

    static public void setCanvasTranX(PVideoCanvasEx pVideoCanvas, float tranX) {
        pVideoCanvas.setTranX(tranX);
    }

    static public void setCanvasTranY(PVideoCanvasEx pVideoCanvas, float tranY) {
        pVideoCanvas.setTranY(tranY);
    }

    static public void setCanvasCrop(PVideoCanvasEx pVideoCanvas, RectF rectF) {
        pVideoCanvas.setCrop(rectF);
    }

    static public void setCanvasFixRatioCrop(PVideoCanvasEx pVideoCanvas, boolean fixRatioCrop) {
        pVideoCanvas.setFixRatioCrop(fixRatioCrop);
    }

    static public void setCanvasRatioW(PVideoCanvasEx pVideoCanvas, int ratioW) {
        pVideoCanvas.setRatioW(ratioW);
    }

    static public void setCanvasRatioH(PVideoCanvasEx pVideoCanvas, int ratioH) {
        pVideoCanvas.setRatioH(ratioH);
    }

    private void mergeCrop(RectF rectF) {
        rectF.getClass();
        RectF currentCrop = this.crop_;
        if (currentCrop != null && currentCrop != RectF.getDefaultInstance()) {
            this.crop_ = RectF.newBuilder(this.crop_).mergeFrom(rectF).buildPartial();
        } else {
            this.crop_ = rectF;
        }
        this.bitField0_ |= 1;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PVideoCanvasEx, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(PVideoCanvasEx.getDefault());
        }

        public Builder setKey(String value) {
            copyOnWrite();
            PVideoCanvasEx.setCanvasKey((PVideoCanvasEx) this.instance, value);
            return this;
        }

        public Builder setScale(float scale) {
            copyOnWrite();
            PVideoCanvasEx.setCanvasScale((PVideoCanvasEx) this.instance, scale);
            return this;
        }
        public Builder setRotate(int rotate) {
            copyOnWrite();
            PVideoCanvasEx.setCanvasRotate((PVideoCanvasEx) this.instance, rotate);
            return this;
        }

        public Builder setFlipVertical(boolean flipVertical) {
            copyOnWrite();
            PVideoCanvasEx.setCanvasFlipVertical((PVideoCanvasEx) this.instance, flipVertical);
            return this;
        }

        public Builder setFlipHorizontal(boolean flipHorizontal) {
            copyOnWrite();
            PVideoCanvasEx.setCanvasFlipHorizontal((PVideoCanvasEx) this.instance, flipHorizontal);
            return this;
        }

        public Builder setSideMode(int sideMode) {
            copyOnWrite();
            PVideoCanvasEx.setCanvasSideMode((PVideoCanvasEx) this.instance, sideMode);
            return this;
        }

        public Builder setTranX(float tranX) {
            copyOnWrite();
            PVideoCanvasEx.setCanvasTranX((PVideoCanvasEx) this.instance, tranX);
            return this;
        }

        public Builder setTranY(float tranY) {
            copyOnWrite();
            PVideoCanvasEx.setCanvasTranY((PVideoCanvasEx) this.instance, tranY);
            return this;
        }

        public Builder setCrop(RectF.Builder rectF) {
            copyOnWrite();
            PVideoCanvasEx.setCanvasCrop((PVideoCanvasEx) this.instance, rectF.build());
            return this;
        }

        public Builder setFixRatioCrop(boolean fixRatioCrop) {
            copyOnWrite();
            PVideoCanvasEx.setCanvasFixRatioCrop((PVideoCanvasEx) this.instance, fixRatioCrop);
            return this;
        }

        public Builder setRatioW(int ratioW) {
            copyOnWrite();
            PVideoCanvasEx.setCanvasRatioW((PVideoCanvasEx) this.instance, ratioW);
            return this;
        }

        public Builder setRatioH(int ratioH) {
            copyOnWrite();
            PVideoCanvasEx.setCanvasRatioH((PVideoCanvasEx) this.instance, ratioH);
            return this;
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PVideoCanvasEx();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "key_", "scale_", "rotate_", "flipVertical_", "flipHorizontal_", "sideMode_", "tranX_", "tranY_", "crop_", "fixRatioCrop_", "ratioW_", "ratioH_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\f\u0000\u0001\u0001\f\f\u0000\u0000\u0000\u0001\u0208\u0002\u0001\u0003\u0004\u0004\u0007\u0005\u0007\u0006\u0004\u0007\u0001\b\u0001\t\u1009\u0000\n\u0007\u000b\u0004\f\u0004", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<PVideoCanvasEx> parser = PARSER;
                if (parser == null) {
                    synchronized (PVideoCanvasEx.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<PVideoCanvasEx>(DEFAULT_INSTANCE);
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

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(PVideoCanvasEx pVideoCanvas) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(pVideoCanvas);
    }

    private static final PVideoCanvasEx DEFAULT_INSTANCE;

    static {
        PVideoCanvasEx pVideoCanvas = new PVideoCanvasEx();
        DEFAULT_INSTANCE = pVideoCanvas;
        GeneratedMessageLite.registerDefaultInstance(PVideoCanvasEx.class, pVideoCanvas);
    }

    public static PVideoCanvasEx getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<PVideoCanvasEx> PARSER;

    public static PVideoCanvasEx parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (PVideoCanvasEx) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoCanvasEx parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoCanvasEx) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoCanvasEx parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (PVideoCanvasEx) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoCanvasEx parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoCanvasEx) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoCanvasEx parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PVideoCanvasEx) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoCanvasEx parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoCanvasEx) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PVideoCanvasEx parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PVideoCanvasEx) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoCanvasEx parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoCanvasEx) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PVideoCanvasEx parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (PVideoCanvasEx) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PVideoCanvasEx parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoCanvasEx) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PVideoCanvasEx parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (PVideoCanvasEx) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static PVideoCanvasEx parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PVideoCanvasEx) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Parser<PVideoCanvasEx> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
