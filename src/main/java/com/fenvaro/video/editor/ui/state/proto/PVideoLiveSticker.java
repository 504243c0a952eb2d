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

public final class PVideoLiveSticker extends
        GeneratedMessageLite<PVideoLiveSticker, PVideoLiveSticker.Builder>
        implements PVideoLiveStickerOrBuilder {
    private PVideoLiveSticker() {
    }

    private int bitField0_;
    public static final int KEY_FIELD_NUMBER = 1;
    private String key_ = "";

    public String getKey() {
        return key_;
    }

    public ByteString
            getKeyBytes() {
        return ByteString.copyFromUtf8(key_);
    }

    private void setKey(
            String value) {
        value.getClass();
        key_ = value;
    }

    private void clearKey() {
        key_ = getDefaultInstance().getKey();
    }

    private void setKeyBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        key_ = value.toStringUtf8();
    }

    public static final int PATH_FIELD_NUMBER = 2;
    private String path_ = "";

    public String getPath() {
        return path_;
    }

    public ByteString
            getPathBytes() {
        return ByteString.copyFromUtf8(path_);
    }

    private void setPath(
            String value) {
        value.getClass();
        path_ = value;
    }

    private void clearPath() {
        path_ = getDefaultInstance().getPath();
    }

    private void setPathBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        path_ = value.toStringUtf8();
    }

    public static final int ICONPATH_FIELD_NUMBER = 3;
    private String iconPath_ = "";

    public boolean hasIconPath() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    public String getIconPath() {
        return iconPath_;
    }

    public ByteString
            getIconPathBytes() {
        return ByteString.copyFromUtf8(iconPath_);
    }

    private void setIconPath(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000001;
        iconPath_ = value;
    }

    private void clearIconPath() {
        bitField0_ = (bitField0_ & ~0x00000001);
        iconPath_ = getDefaultInstance().getIconPath();
    }

    private void setIconPathBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        iconPath_ = value.toStringUtf8();
        bitField0_ |= 0x00000001;
    }

    public static final int WIDTH_FIELD_NUMBER = 4;
    private int width_;

    public int getWidth() {
        return width_;
    }

    private void setWidth(int value) {

        width_ = value;
    }

    private void clearWidth() {

        width_ = 0;
    }

    public static final int HEIGHT_FIELD_NUMBER = 5;
    private int height_;

    public int getHeight() {
        return height_;
    }

    private void setHeight(int value) {

        height_ = value;
    }

    private void clearHeight() {

        height_ = 0;
    }

    public static final int ENGINESTARTTIME_FIELD_NUMBER = 6;
    private long engineStartTime_;

    public long getEngineStartTime() {
        return engineStartTime_;
    }

    private void setEngineStartTime(long value) {

        engineStartTime_ = value;
    }

    private void clearEngineStartTime() {

        engineStartTime_ = 0L;
    }

    public static final int ENGINEENDTIME_FIELD_NUMBER = 7;
    private long engineEndTime_;

    public long getEngineEndTime() {
        return engineEndTime_;
    }

    private void setEngineEndTime(long value) {

        engineEndTime_ = value;
    }

    private void clearEngineEndTime() {

        engineEndTime_ = 0L;
    }

    public static final int PARAMPOS_FIELD_NUMBER = 8;
    private int paramPos_;

    public int getParamPos() {
        return paramPos_;
    }

    private void setParamPos(int value) {

        paramPos_ = value;
    }

    private void clearParamPos() {

        paramPos_ = 0;
    }

    public static final int TIMELINECOLOR_FIELD_NUMBER = 9;
    private int timelineColor_;

    public int getTimelineColor() {
        return timelineColor_;
    }

    private void setTimelineColor(int value) {

        timelineColor_ = value;
    }

    private void clearTimelineColor() {

        timelineColor_ = 0;
    }

    public static final int LAYERELEMENT_FIELD_NUMBER = 10;
    private PStickerElement layerElement_;

    public boolean hasLayerElement() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    public PStickerElement
            getLayerElement() {
        return layerElement_ == null ? PStickerElement.getDefaultInstance() : layerElement_;
    }

    private void setLayerElement(PStickerElement value) {
        value.getClass();
        layerElement_ = value;
        bitField0_ |= 0x00000002;
    }

    @SuppressWarnings("unused")
    private void clearLayerElement() {
        layerElement_ = null;
        bitField0_ = (bitField0_ & ~0x00000002);
    }

    private void mergeLayerElement(PStickerElement value) {
        value.getClass();
        if (layerElement_ != null &&
                layerElement_ != PStickerElement.getDefaultInstance()) {
            layerElement_ =
                    PStickerElement.newBuilder(layerElement_).mergeFrom(value).buildPartial();
        } else {
            layerElement_ = value;
        }
        bitField0_ |= 0x00000002;
    }

    public static PVideoLiveSticker parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static PVideoLiveSticker parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoLiveSticker parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static PVideoLiveSticker parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoLiveSticker parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static PVideoLiveSticker parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PVideoLiveSticker parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static PVideoLiveSticker parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PVideoLiveSticker parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static PVideoLiveSticker parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PVideoLiveSticker parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static PVideoLiveSticker parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(PVideoLiveSticker prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    PVideoLiveSticker, Builder>
            implements
            PVideoLiveStickerOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <pre>
         * 元素唯一标识符
         * </pre>
         *
         * <code>string key = 1;</code>
         *
         * @param value The key to set.
         * @return This builder for chaining.
         */
        public Builder setKey(

                String value) {
            copyOnWrite();
            instance.setKey(value);
            return this;
        }

        /**
         * <pre>
         * 文件路径
         * </pre>
         *
         * <code>string path = 2;</code>
         *
         * @param value The path to set.
         * @return This builder for chaining.
         */
        public Builder setPath(

                String value) {
            copyOnWrite();
            instance.setPath(value);
            return this;
        }

        /**
         * <pre>
         * icon 路径
         * </pre>
         *
         * <code>optional string iconPath = 3;</code>
         *
         * @param value The iconPath to set.
         * @return This builder for chaining.
         */
        public Builder setIconPath(

                String value) {
            copyOnWrite();
            instance.setIconPath(value);
            return this;
        }

        /**
         * <pre>
         * 贴图宽度
         * </pre>
         *
         * <code>int32 width = 4;</code>
         *
         * @param value The width to set.
         * @return This builder for chaining.
         */
        public Builder setWidth(int value) {
            copyOnWrite();
            instance.setWidth(value);
            return this;
        }

        /**
         * <pre>
         * 贴图高度
         * </pre>
         *
         * <code>int32 height = 5;</code>
         *
         * @param value The height to set.
         * @return This builder for chaining.
         */
        public Builder setHeight(int value) {
            copyOnWrite();
            instance.setHeight(value);
            return this;
        }

        /**
         * <pre>
         * 贴纸在引擎时间线上的开始时间
         * </pre>
         *
         * <code>int64 engineStartTime = 6;</code>
         *
         * @param value The engineStartTime to set.
         * @return This builder for chaining.
         */
        public Builder setEngineStartTime(long value) {
            copyOnWrite();
            instance.setEngineStartTime(value);
            return this;
        }

        /**
         * <pre>
         * 贴纸在引擎时间线上的结束时间
         * </pre>
         *
         * <code>int64 engineEndTime = 7;</code>
         *
         * @param value The engineEndTime to set.
         * @return This builder for chaining.
         */
        public Builder setEngineEndTime(long value) {
            copyOnWrite();
            instance.setEngineEndTime(value);
            return this;
        }

        /**
         * <code>int32 paramPos = 8;</code>
         *
         * @param value The paramPos to set.
         * @return This builder for chaining.
         */
        public Builder setParamPos(int value) {
            copyOnWrite();
            instance.setParamPos(value);
            return this;
        }

        /**
         * <pre>
         * 时间线颜色
         * </pre>
         *
         * <code>int32 timelineColor = 9;</code>
         *
         * @param value The timelineColor to set.
         * @return This builder for chaining.
         */
        public Builder setTimelineColor(int value) {
            copyOnWrite();
            instance.setTimelineColor(value);
            return this;
        }

        /**
         * <pre>
         * 图层元素
         * </pre>
         *
         * <code>PStickerElement layerElement = 10;</code>
         */
        public Builder setLayerElement(PStickerElement value) {
            copyOnWrite();
            instance.setLayerElement(value);
            return this;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new PVideoLiveSticker();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "bitField0_",
                        "key_",
                        "path_",
                        "iconPath_",
                        "width_",
                        "height_",
                        "engineStartTime_",
                        "engineEndTime_",
                        "paramPos_",
                        "timelineColor_",
                        "layerElement_",
                };
                // Encoded field layout read by the lite runtime, matched to the names above
                String info =
                        "\u0000\n\u0000\u0001\u0001\n\n\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u1208\u0000\u0004\u0004\u0005" +
                                "\u0004\u0006\u0002\u0007\u0002\b\u0004\t\u0004\n\u1009\u0001";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<PVideoLiveSticker> parser = PARSER;
                if (parser == null) {
                    synchronized (PVideoLiveSticker.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser
                                            <PVideoLiveSticker>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final PVideoLiveSticker DEFAULT_INSTANCE;


    static {
        PVideoLiveSticker defaultInstance = new PVideoLiveSticker();

        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                PVideoLiveSticker.class, defaultInstance);
    }


    public static PVideoLiveSticker getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<PVideoLiveSticker> PARSER;

    public static Parser<PVideoLiveSticker> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
