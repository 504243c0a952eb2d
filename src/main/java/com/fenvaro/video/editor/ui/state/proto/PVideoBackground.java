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

public final class PVideoBackground extends GeneratedMessageLite<PVideoBackground, PVideoBackground.Builder> implements MessageLiteOrBuilder {
    public static final int BACKGROUNDID_FIELD_NUMBER = 18;
    public static final int BGTYPE_FIELD_NUMBER = 5;
    public static final int COLOR_FIELD_NUMBER = 3;
    private static final PVideoBackground DEFAULT_INSTANCE;
    public static final int FORSELL_FIELD_NUMBER = 15;
    public static final int FORVIP_FIELD_NUMBER = 13;
    public static final int FREENOW_FIELD_NUMBER = 14;
    public static final int GRADIENTCOLOR0_FIELD_NUMBER = 6;
    public static final int GRADIENTCOLOR1_FIELD_NUMBER = 7;
    public static final int GRADIENTCOLOR2_FIELD_NUMBER = 8;
    public static final int GRADIENTCOLOR3_FIELD_NUMBER = 9;
    public static final int GRADIENTCOLOR4_FIELD_NUMBER = 10;
    public static final int IMGPATH_FIELD_NUMBER = 11;
    public static final int INTENSITY_FIELD_NUMBER = 4;
    public static final int KEY_FIELD_NUMBER = 1;
    public static final int PAGPATH_FIELD_NUMBER = 12;
    private static volatile Parser PARSER = null;
    public static final int PRICE_FIELD_NUMBER = 16;
    public static final int REQUESTAD_FIELD_NUMBER = 17;
    private long backgroundId_;
    private int bgType_;
    private int bitField0_;
    private int color_;
    private boolean forSell_;
    private boolean forVip_;
    private boolean freeNow_;
    private int gradientColor0_;
    private int gradientColor1_;
    private int gradientColor2_;
    private int gradientColor3_;
    private int gradientColor4_;
    private float intensity_;
    private float price_;
    private boolean requestAd_;
    private String key_ = "";
    private String imgPath_ = "";
    private String pagPath_ = "";

    private PVideoBackground() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PVideoBackground, PVideoBackground.Builder> implements MessageLiteOrBuilder {
        public Builder(PVideoBackgroundBuilderMarker ignored) {
            this();
        }

        public Builder setBackgroundId(long value) {
            copyOnWrite();
            PVideoBackground.applyBackgroundId((PVideoBackground) instance, value);
            return this;
        }

        public Builder setBgType(int value) {
            copyOnWrite();
            PVideoBackground.applyBgType((PVideoBackground) instance, value);
            return this;
        }

        public Builder setColor(int value) {
            copyOnWrite();
            PVideoBackground.applyColor((PVideoBackground) instance, value);
            return this;
        }

        public Builder setForSell(boolean value) {
            copyOnWrite();
            PVideoBackground.applyForSell((PVideoBackground) instance, value);
            return this;
        }

        public Builder setForVip(boolean value) {
            copyOnWrite();
            PVideoBackground.applyForVip((PVideoBackground) instance, value);
            return this;
        }

        public Builder setFreeNow(boolean value) {
            copyOnWrite();
            PVideoBackground.applyFreeNow((PVideoBackground) instance, value);
            return this;
        }

        public Builder setGradientColor0(int value) {
            copyOnWrite();
            PVideoBackground.applyGradientColor0((PVideoBackground) instance, value);
            return this;
        }

        public Builder setGradientColor1(int value) {
            copyOnWrite();
            PVideoBackground.applyGradientColor1((PVideoBackground) instance, value);
            return this;
        }

        public Builder setGradientColor2(int value) {
            copyOnWrite();
            PVideoBackground.applyGradientColor2((PVideoBackground) instance, value);
            return this;
        }

        public Builder setGradientColor3(int value) {
            copyOnWrite();
            PVideoBackground.applyGradientColor3((PVideoBackground) instance, value);
            return this;
        }

        public Builder setGradientColor4(int value) {
            copyOnWrite();
            PVideoBackground.applyGradientColor4((PVideoBackground) instance, value);
            return this;
        }

        public Builder setImgPath(String value) {
            copyOnWrite();
            PVideoBackground.applyImgPath((PVideoBackground) instance, value);
            return this;
        }

        public Builder setIntensity(float value) {
            copyOnWrite();
            PVideoBackground.applyIntensity((PVideoBackground) instance, value);
            return this;
        }

        public Builder setKey(String value) {
            copyOnWrite();
            PVideoBackground.applyKey((PVideoBackground) instance, value);
            return this;
        }

        public Builder setPagPath(String value) {
            copyOnWrite();
            PVideoBackground.applyPagPath((PVideoBackground) instance, value);
            return this;
        }

        public Builder setPrice(float value) {
            copyOnWrite();
            PVideoBackground.applyPrice((PVideoBackground) instance, value);
            return this;
        }

        public Builder setRequestAd(boolean value) {
            copyOnWrite();
            PVideoBackground.applyRequestAd((PVideoBackground) instance, value);
            return this;
        }

        public Builder() {
            super(PVideoBackground.defaultInstance());
        }
    }

    public static PVideoBackground defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void clearBackgroundId() {
        this.backgroundId_ = 0;
    }

    private void clearBgType() {
        this.bgType_ = 0;
    }

    private void clearColor() {
        this.color_ = 0;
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

    private void clearGradientColor0() {
        this.gradientColor0_ = 0;
    }

    private void clearGradientColor1() {
        this.gradientColor1_ = 0;
    }

    private void clearGradientColor2() {
        this.gradientColor2_ = 0;
    }

    private void clearGradientColor3() {
        this.gradientColor3_ = 0;
    }

    private void clearGradientColor4() {
        this.gradientColor4_ = 0;
    }

    private void clearImgPath() {
        this.bitField0_ &= -2;
        this.imgPath_ = getDefaultInstance().getImgPath();
    }

    private void clearIntensity() {
        this.intensity_ = 0.0f;
    }

    private void clearKey() {
        this.key_ = getDefaultInstance().getKey();
    }

    private void clearPagPath() {
        this.bitField0_ &= -3;
        this.pagPath_ = getDefaultInstance().getPagPath();
    }

    private void clearPrice() {
        this.price_ = 0.0f;
    }

    private void clearRequestAd() {
        this.requestAd_ = false;
    }

    public static PVideoBackground getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void applyBackgroundId(PVideoBackground background, long value) {
        background.setBackgroundId(value);
    }

    public static void applyBgType(PVideoBackground background, int value) {
        background.setBgType(value);
    }

    public static void applyColor(PVideoBackground background, int value) {
        background.setColor(value);
    }

    public static void applyForSell(PVideoBackground background, boolean value) {
        background.setForSell(value);
    }

    public static void applyForVip(PVideoBackground background, boolean value) {
        background.setForVip(value);
    }

    public static void applyFreeNow(PVideoBackground background, boolean value) {
        background.setFreeNow(value);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void applyGradientColor0(PVideoBackground background, int value) {
        background.setGradientColor0(value);
    }

    public static void applyGradientColor1(PVideoBackground background, int value) {
        background.setGradientColor1(value);
    }

    public static PVideoBackground parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoBackground parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static void applyGradientColor2(PVideoBackground background, int value) {
        background.setGradientColor2(value);
    }

    public static void applyGradientColor3(PVideoBackground background, int value) {
        background.setGradientColor3(value);
    }

    public static void applyGradientColor4(PVideoBackground background, int value) {
        background.setGradientColor4(value);
    }

    private void setBackgroundId(long value) {
        this.backgroundId_ = value;
    }

    private void setBgType(int value) {
        this.bgType_ = value;
    }

    private void setColor(int value) {
        this.color_ = value;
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

    private void setGradientColor0(int value) {
        this.gradientColor0_ = value;
    }

    private void setGradientColor1(int value) {
        this.gradientColor1_ = value;
    }

    private void setGradientColor2(int value) {
        this.gradientColor2_ = value;
    }

    private void setGradientColor3(int value) {
        this.gradientColor3_ = value;
    }

    private void setGradientColor4(int value) {
        this.gradientColor4_ = value;
    }

    private void setImgPath(String value) {
        value.getClass();
        this.bitField0_ |= 1;
        this.imgPath_ = value;
    }

    private void setImgPathBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.imgPath_ = bytes.toStringUtf8();
        this.bitField0_ |= 1;
    }

    private void setIntensity(float value) {
        this.intensity_ = value;
    }

    private void setKey(String value) {
        value.getClass();
        this.key_ = value;
    }

    private void setKeyBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.key_ = bytes.toStringUtf8();
    }

    private void setPagPath(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.pagPath_ = value;
    }

    private void setPagPathBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.pagPath_ = bytes.toStringUtf8();
        this.bitField0_ |= 2;
    }

    private void setPrice(float value) {
        this.price_ = value;
    }

    private void setRequestAd(boolean value) {
        this.requestAd_ = value;
    }

    public static void applyImgPath(PVideoBackground background, String value) {
        background.setImgPath(value);
    }

    public static void applyIntensity(PVideoBackground background, float value) {
        background.setIntensity(value);
    }

    public static void applyKey(PVideoBackground background, String value) {
        background.setKey(value);
    }

    public static void applyPagPath(PVideoBackground background, String value) {
        background.setPagPath(value);
    }

    public static void applyPrice(PVideoBackground background, float value) {
        background.setPrice(value);
    }

    public static void applyRequestAd(PVideoBackground background, boolean value) {
        background.setRequestAd(value);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PVideoBackground();
            case NEW_BUILDER:
                return new Builder((PVideoBackgroundBuilderMarker) null);
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "key_", "color_", "intensity_", "bgType_", "gradientColor0_", "gradientColor1_", "gradientColor2_", "gradientColor3_", "gradientColor4_", "imgPath_", "pagPath_", "forVip_", "freeNow_", "forSell_", "price_", "requestAd_", "backgroundId_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0011\0\u0001\u0001\u0012\u0011\0\0\0\u0001\u0208\u0003\u0004\u0004\u0001\u0005\u0004\u0006\u0004\u0007\u0004\b\u0004\t\u0004\n\u0004\u000b\u1208\0\f\u1208\u0001\r\u0007\u000e\u0007\u000f\u0007\u0010\u0001\u0011\u0007\u0012\u0002", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (PVideoBackground.class) {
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

    public long getBackgroundId() {
        return this.backgroundId_;
    }

    public int getBgType() {
        return this.bgType_;
    }

    public int getColor() {
        return this.color_;
    }

    public boolean getForSell() {
        return this.forSell_;
    }

    public boolean getForVip() {
        return this.forVip_;
    }

    public boolean getFreeNow() {
        return this.freeNow_;
    }

    public int getGradientColor0() {
        return this.gradientColor0_;
    }

    public int getGradientColor1() {
        return this.gradientColor1_;
    }

    public int getGradientColor2() {
        return this.gradientColor2_;
    }

    public int getGradientColor3() {
        return this.gradientColor3_;
    }

    public int getGradientColor4() {
        return this.gradientColor4_;
    }

    public String getImgPath() {
        return this.imgPath_;
    }

    public ByteString getImgPathBytes() {
        return ByteString.copyFromUtf8(this.imgPath_);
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

    public String getPagPath() {
        return this.pagPath_;
    }

    public ByteString getPagPathBytes() {
        return ByteString.copyFromUtf8(this.pagPath_);
    }

    public float getPrice() {
        return this.price_;
    }

    public boolean getRequestAd() {
        return this.requestAd_;
    }

    public boolean hasImgPath() {
        return (this.bitField0_ & 1) != 0;
    }

    public boolean hasPagPath() {
        return (this.bitField0_ & 2) != 0;
    }

    static {
        PVideoBackground instance = new PVideoBackground();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.registerDefaultInstance(PVideoBackground.class, instance);
    }

    public static Builder newBuilder(PVideoBackground background) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(background);
    }

    public static PVideoBackground parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PVideoBackground parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static PVideoBackground parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static PVideoBackground parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static PVideoBackground parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoBackground parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoBackground parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoBackground parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PVideoBackground parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PVideoBackground parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
