package com.fenvaro.video.editor.ui.state.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;


public final class PCoVideoEffect extends GeneratedMessageLite<PCoVideoEffect, PCoVideoEffect.Builder> implements PCoVideoEffectOrBuilder {
    public static final int BLENDMODE_FIELD_NUMBER = 21;
    private static final PCoVideoEffect DEFAULT_INSTANCE;
    public static final int EFFECTGL_FIELD_NUMBER = 10;
    public static final int EFFECTID_FIELD_NUMBER = 6;
    public static final int EFFECTMODE_FIELD_NUMBER = 8;
    public static final int EFFECTONLYCONTENT_FIELD_NUMBER = 9;
    public static final int EFFECTPAGH_FIELD_NUMBER = 13;
    public static final int EFFECTPAGS_FIELD_NUMBER = 11;
    public static final int EFFECTPAGV_FIELD_NUMBER = 12;
    public static final int FORSELL_FIELD_NUMBER = 17;
    public static final int FORVIP_FIELD_NUMBER = 16;
    public static final int FREENOW_FIELD_NUMBER = 20;
    public static final int KEY_FIELD_NUMBER = 1;
    public static final int LAYERENDUS_FIELD_NUMBER = 4;
    public static final int LAYERSTARTUS_FIELD_NUMBER = 3;
    public static final int PARAMPOS_FIELD_NUMBER = 2;
    private static volatile Parser<PCoVideoEffect> PARSER = null;
    public static final int PRICE_FIELD_NUMBER = 18;
    public static final int REQUESTAD_FIELD_NUMBER = 19;
    public static final int SCALEMODE_FIELD_NUMBER = 15;
    public static final int TIMELINECOLOR_FIELD_NUMBER = 14;
    public static final int TITLE_FIELD_NUMBER = 7;
    private int bitField0_;
    private int blendMode_;
    private int effectGl_;
    private long effectId_;
    private int effectMode_;
    private boolean effectOnlyContent_;
    private String effectPagH_ = "";
    private String effectPagS_ = "";
    private String effectPagV_ = "";
    private boolean forSell_;
    private boolean forVip_;
    private boolean freeNow_;
    private String key_ = "";
    private long layerEndUs_;
    private long layerStartUs_;
    private int paramPos_;
    private float price_;
    private boolean requestAd_;
    private int scaleMode_;
    private int timelineColor_;
    private String title_ = "";

    private PCoVideoEffect() {
    }

    public static void setScaleMode2(PCoVideoEffect _this, int scaleMode) {
        _this.setScaleMode(scaleMode);
    }

    public static void setTimelineColor2(PCoVideoEffect _this, int rgba) {
        _this.setTimelineColor(rgba);
    }

    public static void setTitle2(PCoVideoEffect _this, String value) {
        _this.setTitle(value);
    }

    public static PCoVideoEffect defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void clearBlendMode() {
        this.blendMode_ = 0;
    }

    private void clearEffectGl() {
        this.effectGl_ = 0;
    }

    private void clearEffectId() {
        this.effectId_ = 0;
    }

    private void clearEffectMode() {
        this.effectMode_ = 0;
    }

    private void clearEffectOnlyContent() {
        this.effectOnlyContent_ = false;
    }

    private void clearEffectPagH() {
        this.bitField0_ &= -5;
        this.effectPagH_ = getDefaultInstance().getEffectPagH();
    }

    private void clearEffectPagS() {
        this.bitField0_ &= -2;
        this.effectPagS_ = getDefaultInstance().getEffectPagS();
    }

    private void clearEffectPagV() {
        this.bitField0_ &= -3;
        this.effectPagV_ = getDefaultInstance().getEffectPagV();
    }

    private void clearForSell() {
        this.forSell_ = false;
    }

    private void clearForVip() {
        this.forVip_ = false;
    }

    private void clearFreeNow() {
        this.freeNow_ = false;
    }

    private void clearKey() {
        this.key_ = getDefaultInstance().getKey();
    }

    private void clearLayerEndUs() {
        this.layerEndUs_ = 0;
    }

    private void clearLayerStartUs() {
        this.layerStartUs_ = 0;
    }

    private void clearParamPos() {
        this.paramPos_ = 0;
    }

    private void clearPrice() {
        this.price_ = 0.0f;
    }

    private void clearRequestAd() {
        this.requestAd_ = false;
    }

    private void clearScaleMode() {
        this.scaleMode_ = 0;
    }

    private void clearTimelineColor() {
        this.timelineColor_ = 0;
    }

    private void clearTitle() {
        this.title_ = getDefaultInstance().getTitle();
    }

    public static void setBlendMode2(PCoVideoEffect _this, int value) {
        _this.setBlendMode(value);
    }

    public static void setEffectGl2(PCoVideoEffect _this, int gl) {
        _this.setEffectGl(gl);
    }

    public static void setEffectId2(PCoVideoEffect _this, long effectID) {
        _this.setEffectId(effectID);
    }

    public static void setEffectMode2(PCoVideoEffect _this, int effectMode) {
        _this.setEffectMode(effectMode);
    }

    public static void setEffectOnlyContent2(PCoVideoEffect _this, boolean effectOnlyContent) {
        _this.setEffectOnlyContent(effectOnlyContent);
    }

    public static void setEffectPagH2(PCoVideoEffect _this, String value) {
        _this.setEffectPagH(value);
    }

    public static void setEffectPagS2(PCoVideoEffect _this, String pagPath) {
        _this.setEffectPagS(pagPath);
    }

    public static void setEffectPagV2(PCoVideoEffect _this, String pagPath) {
        _this.setEffectPagV(pagPath);
    }

    public static void setForSell2(PCoVideoEffect _this, boolean value) {
        _this.setForSell(value);
    }

    public static void setForVip2(PCoVideoEffect _this, boolean value) {
        _this.setForVip(value);
    }

    public static void setFreeNow2(PCoVideoEffect _this, boolean freeNow) {
        _this.setFreeNow(freeNow);
    }

    public static void setKey2(PCoVideoEffect _this, String value) {
        _this.setKey(value);
    }

    public static void setLayerEndUs2(PCoVideoEffect _this, long value) {
        _this.setLayerEndUs(value);
    }

    public static void setLayerStartUs2(PCoVideoEffect _this, long value) {
        _this.setLayerStartUs(value);
    }

    public static void setParamPos2(PCoVideoEffect _this, int value) {
        _this.setParamPos(value);
    }

    public static void setPrice2(PCoVideoEffect _this, float value) {
        _this.setPrice(value);
    }

    public static void setRequestAd2(PCoVideoEffect _this, boolean value) {
        _this.setRequestAd(value);
    }

    private void setBlendMode(int value) {
        this.blendMode_ = value;
    }

    private void setEffectGl(int value) {
        this.effectGl_ = value;
    }

    private void setEffectId(long value) {
        this.effectId_ = value;
    }

    private void setEffectMode(int value) {
        this.effectMode_ = value;
    }

    private void setEffectOnlyContent(boolean value) {
        this.effectOnlyContent_ = value;
    }

    private void setEffectPagH(String value) {
        value.getClass();
        this.bitField0_ |= 4;
        this.effectPagH_ = value;
    }

    private void setEffectPagHBytes(ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.effectPagH_ = value.toStringUtf8();
        this.bitField0_ |= 4;
    }

    private void setEffectPagS(String value) {
        value.getClass();
        this.bitField0_ |= 1;
        this.effectPagS_ = value;
    }

    private void setEffectPagSBytes(ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.effectPagS_ = value.toStringUtf8();
        this.bitField0_ |= 1;
    }

    private void setEffectPagV(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.effectPagV_ = value;
    }

    private void setEffectPagVBytes(ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.effectPagV_ = value.toStringUtf8();
        this.bitField0_ |= 2;
    }

    private void setForSell(boolean value) {
        this.forSell_ = value;
    }

    private void setForVip(boolean value) {
        this.forVip_ = value;
    }

    private void setFreeNow(boolean value) {
        this.freeNow_ = value;
    }

    private void setKey(String value) {
        value.getClass();
        this.key_ = value;
    }

    private void setKeyBytes(ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.key_ = value.toStringUtf8();
    }

    private void setLayerEndUs(long value) {
        this.layerEndUs_ = value;
    }

    private void setLayerStartUs(long value) {
        this.layerStartUs_ = value;
    }

    private void setParamPos(int value) {
        this.paramPos_ = value;
    }

    private void setPrice(float value) {
        this.price_ = value;
    }

    private void setRequestAd(boolean value) {
        this.requestAd_ = value;
    }

    private void setScaleMode(int value) {
        this.scaleMode_ = value;
    }

    private void setTimelineColor(int value) {
        this.timelineColor_ = value;
    }

    private void setTitle(String value) {
        value.getClass();
        this.title_ = value;
    }

    private void setTitleBytes(ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.title_ = value.toStringUtf8();
    }

    static {
        PCoVideoEffect defaultInstance = new PCoVideoEffect();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(PCoVideoEffect.class, defaultInstance);
    }

    public static PCoVideoEffect getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<PCoVideoEffect> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PCoVideoEffect, Builder> implements PCoVideoEffectOrBuilder {
        public Builder() {
            super(PCoVideoEffect.defaultInstance());
        }

        public Builder(BuilderAccessMarker x0) {
            this();
        }

        public Builder setKey(String value) {
            copyOnWrite();
            PCoVideoEffect.setKey2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setParamPos(int value) {
            copyOnWrite();
            PCoVideoEffect.setParamPos2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setLayerStartUs(long value) {
            copyOnWrite();
            PCoVideoEffect.setLayerStartUs2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setLayerEndUs(long value) {
            copyOnWrite();
            PCoVideoEffect.setLayerEndUs2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setEffectId(long value) {
            copyOnWrite();
            PCoVideoEffect.setEffectId2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setTitle(String value) {
            copyOnWrite();
            PCoVideoEffect.setTitle2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setEffectMode(int value) {
            copyOnWrite();
            PCoVideoEffect.setEffectMode2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setEffectOnlyContent(boolean value) {
            copyOnWrite();
            PCoVideoEffect.setEffectOnlyContent2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setEffectGl(int value) {
            copyOnWrite();
            PCoVideoEffect.setEffectGl2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setEffectPagS(String pagPath) {
            copyOnWrite();
            PCoVideoEffect.setEffectPagS2((PCoVideoEffect) instance, pagPath);
            return this;
        }

        public Builder setEffectPagV(String pagPath) {
            copyOnWrite();
            PCoVideoEffect.setEffectPagV2((PCoVideoEffect) instance, pagPath);
            return this;
        }

        public Builder setEffectPagH(String value) {
            copyOnWrite();
            PCoVideoEffect.setEffectPagH2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setTimelineColor(int value) {
            copyOnWrite();
            PCoVideoEffect.setTimelineColor2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setScaleMode(int value) {
            copyOnWrite();
            PCoVideoEffect.setScaleMode2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setForVip(boolean value) {
            copyOnWrite();
            PCoVideoEffect.setForVip2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setForSell(boolean value) {
            copyOnWrite();
            PCoVideoEffect.setForSell2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setPrice(float value) {
            copyOnWrite();
            PCoVideoEffect.setPrice2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setRequestAd(boolean value) {
            copyOnWrite();
            PCoVideoEffect.setRequestAd2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setFreeNow(boolean value) {
            copyOnWrite();
            PCoVideoEffect.setFreeNow2((PCoVideoEffect) instance, value);
            return this;
        }

        public Builder setBlendMode(int value) {
            copyOnWrite();
            PCoVideoEffect.setBlendMode2((PCoVideoEffect) instance, value);
            return this;
        }
    }

    public static PCoVideoEffect parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (PCoVideoEffect) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PCoVideoEffect parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PCoVideoEffect) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PCoVideoEffect parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (PCoVideoEffect) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PCoVideoEffect parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PCoVideoEffect) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PCoVideoEffect parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (PCoVideoEffect) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PCoVideoEffect parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PCoVideoEffect) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PCoVideoEffect parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return (PCoVideoEffect) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PCoVideoEffect parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PCoVideoEffect) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PCoVideoEffect parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return (PCoVideoEffect) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static PCoVideoEffect parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PCoVideoEffect) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PCoVideoEffect parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (PCoVideoEffect) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PCoVideoEffect parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PCoVideoEffect) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(PCoVideoEffect prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PCoVideoEffect();
            case NEW_BUILDER:
                return new Builder(null);
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0014\u0000\u0001\u0001\u0015\u0014\u0000\u0000\u0000\u0001\u0208\u0002\u0004\u0003\u0002\u0004\u0002\u0006\u0002\u0007\u0208\b\u0004\t\u0007\n\u0004\u000b\u1208\u0000\f\u1208\u0001\r\u1208\u0002\u000e\u0004\u000f\u0004\u0010\u0007\u0011\u0007\u0012\u0001\u0013\u0007\u0014\u0007\u0015\u0004", new Object[]{"bitField0_", "key_", "paramPos_", "layerStartUs_", "layerEndUs_", "effectId_", "title_", "effectMode_", "effectOnlyContent_", "effectGl_", "effectPagS_", "effectPagV_", "effectPagH_", "timelineColor_", "scaleMode_", "forVip_", "forSell_", "price_", "requestAd_", "freeNow_", "blendMode_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<PCoVideoEffect> parser = PARSER;
                if (parser == null) {
                    synchronized (PCoVideoEffect.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    public String getKey() {
        return this.key_;
    }

    public ByteString getKeyBytes() {
        return ByteString.copyFromUtf8(this.key_);
    }

    public int getParamPos() {
        return this.paramPos_;
    }

    public long getLayerStartUs() {
        return this.layerStartUs_;
    }

    public long getLayerEndUs() {
        return this.layerEndUs_;
    }

    public long getEffectId() {
        return this.effectId_;
    }

    public String getTitle() {
        return this.title_;
    }

    public ByteString getTitleBytes() {
        return ByteString.copyFromUtf8(this.title_);
    }

    public int getEffectMode() {
        return this.effectMode_;
    }

    public boolean getEffectOnlyContent() {
        return this.effectOnlyContent_;
    }

    public int getEffectGl() {
        return this.effectGl_;
    }

    public String getEffectPagS() {
        return this.effectPagS_;
    }

    public ByteString getEffectPagSBytes() {
        return ByteString.copyFromUtf8(this.effectPagS_);
    }

    public boolean hasEffectPagS() {
        return (this.bitField0_ & 1) != 0;
    }

    public String getEffectPagV() {
        return this.effectPagV_;
    }

    public ByteString getEffectPagVBytes() {
        return ByteString.copyFromUtf8(this.effectPagV_);
    }

    public boolean hasEffectPagV() {
        return (this.bitField0_ & 2) != 0;
    }

    public String getEffectPagH() {
        return this.effectPagH_;
    }

    public ByteString getEffectPagHBytes() {
        return ByteString.copyFromUtf8(this.effectPagH_);
    }

    public boolean hasEffectPagH() {
        return (this.bitField0_ & 4) != 0;
    }

    public int getTimelineColor() {
        return this.timelineColor_;
    }

    public int getScaleMode() {
        return this.scaleMode_;
    }

    public boolean getForVip() {
        return this.forVip_;
    }

    public boolean getForSell() {
        return this.forSell_;
    }

    public float getPrice() {
        return this.price_;
    }

    public boolean getRequestAd() {
        return this.requestAd_;
    }

    public boolean getFreeNow() {
        return this.freeNow_;
    }

    public int getBlendMode() {
        return this.blendMode_;
    }
}
