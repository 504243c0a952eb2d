package com.fenvaro.video.editor.ui.state.proto;


import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * <pre>
 * 一套视频属性
 * </pre>
 *
 * Protobuf type {@code PVideoLayer}
 */
public final class PVideoLayer extends
        GeneratedMessageLite<PVideoLayer, PVideoLayer.Builder> implements MessageLiteOrBuilder {
    private PVideoLayer() {
        clips_ = emptyProtobufList();
        audios_ = emptyProtobufList();
        stickers_ = emptyProtobufList();
        texts_ = emptyProtobufList();
        effects_ = emptyProtobufList();
        liveStickers_ = emptyProtobufList();
        pips_ = emptyProtobufList();
    }

    private int bitField0_;
    private int layerPos_;
    /**
     * <pre>
     * 对哪个视频套属性
     * </pre>
     * <p>
     * <code>string key = 1;</code>
     */
    private String key_ = "";
    /**
     * <pre>
     * 该层包含的视频片段信息
     * </pre>
     * <p>
     * <code>repeated .PVideoClip clips = 3;</code>
     */
    private Internal.ProtobufList<PVideoClip> clips_;
    /**
     * <pre>
     * 背景
     * </pre>
     * <p>
     * <code>.PVideoCanvas canvas = 4;</code>
     */
    private PVideoCanvas canvas_;
    /**
     * <pre>
     * 该层包含的音频信息
     * </pre>
     * <p>
     * <code>repeated .PVideoAudio audios = 6;</code>
     */
    private Internal.ProtobufList<PVideoAudio> audios_;
    /**
     * <pre>
     * 该层包含的贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoSticker stickers = 7;</code>
     */
    private Internal.ProtobufList<PVideoSticker> stickers_;
    /**
     * <pre>
     * 该层包含的文字信息
     * </pre>
     * <p>
     * <code>repeated .PVideoText texts = 8;</code>
     */
    private Internal.ProtobufList<PVideoText> texts_;
    /**
     * <pre>
     * 该层视频是否静音
     * </pre>
     * <p>
     * <code>bool videoMute = 9;</code>
     */
    private boolean videoMute_;
    /**
     * <pre>
     * 该片段包含的特效信息
     * </pre>
     * <p>
     * <code>repeated .PCoVideoEffect effects = 10;</code>
     */
    private Internal.ProtobufList<PCoVideoEffect> effects_;
    /**
     * <pre>
     * 该层包含的实时贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoLiveSticker liveStickers = 11;</code>
     */
    private Internal.ProtobufList<PVideoLiveSticker> liveStickers_;
    /**
     * <pre>
     * 该层包含的画中画信息
     * </pre>
     * <p>
     * <code>repeated .PVideoPip pips = 12;</code>
     */
    private Internal.ProtobufList<PVideoPip> pips_;

    public static final int KEY_FIELD_NUMBER = 1;
    public static final int LAYERPOS_FIELD_NUMBER = 2;
    public static final int CLIPS_FIELD_NUMBER = 3;
    public static final int CANVAS_FIELD_NUMBER = 4;
    public static final int AUDIOS_FIELD_NUMBER = 6;
    public static final int STICKERS_FIELD_NUMBER = 7;
    public static final int TEXTS_FIELD_NUMBER = 8;
    public static final int VIDEOMUTE_FIELD_NUMBER = 9;
    public static final int EFFECTS_FIELD_NUMBER = 10;
    public static final int LIVESTICKERS_FIELD_NUMBER = 11;
    public static final int PIPS_FIELD_NUMBER = 12;

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new PVideoLayer();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                    "bitField0_",
                    "key_",
                    "layerPos_",
                    "clips_",
                    PVideoClip.class,
                    "canvas_",
                    "audios_",
                    PVideoAudio.class,
                    "stickers_",
                    PVideoSticker.class,
                    "texts_",
                    PVideoText.class,
                    "videoMute_",
                    "effects_",
                    PCoVideoEffect.class,
                    "liveStickers_",
                    PVideoLiveSticker.class,
                    "pips_",
                    PVideoPip.class,
                };
                String info =
                        "\u0000\u000b\u0000\u0001\u0001\f\u000b\u0000\u0007\u0000\u0001\u0208\u0002\u0004\u0003\u001b\u0004" +
                                "\u1009\u0000\u0006\u001b\u0007\u001b\b\u001b\t\u0007\n\u001b\u000b\u001b\f" +
                                "\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<PVideoLayer> parser = PARSER;
                if (parser == null) {
                    synchronized (PVideoLayer.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<PVideoLayer>(DEFAULT_INSTANCE);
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


    /**
     * <pre>
     * 一套视频属性
     * </pre>
     * <p>
     * Protobuf type {@code PVideoLayer}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<PVideoLayer, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(PVideoLayer.getDefault());
        }


        /**
         * <pre>
         * 对哪个视频套属性
         * </pre>
         * <p>
         * <code>string key = 1;</code>
         */
        public Builder setKey(
                String value) {
            copyOnWrite();
            PVideoLayer.setKeyTo((PVideoLayer) instance, value);
            return this;
        }

        /**
         * <pre>
         * 层级位置
         * </pre>
         * <p>
         * <code>int32 layerPos = 2;</code>
         */
        public Builder setLayerPos(int value) {
            copyOnWrite();
            PVideoLayer.setLayerPosTo((PVideoLayer) instance, value);
            return this;
        }

        /**
         * <pre>
         * 该层包含的视频片段信息
         * </pre>
         * <p>
         * <code>repeated .PVideoClip clips = 3;</code>
         */
        public Builder addClips(
                PVideoClip value) {
            copyOnWrite();
            PVideoLayer.addClipTo((PVideoLayer) instance, value);
            return this;
        }

        /**
         * <pre>
         * 背景
         * </pre>
         * <p>
         * <code>.PVideoCanvas canvas = 4;</code>
         */
        public Builder setCanvas(PVideoCanvas value) {
            copyOnWrite();
            PVideoLayer.setCanvasTo((PVideoLayer) instance, value);
            return this;
        }

        /**
         * <pre>
         * 该层包含的音频信息
         * </pre>
         * <p>
         * <code>repeated .PVideoAudio audios = 6;</code>
         */
        public Builder addAudios(
                PVideoAudio value) {
            copyOnWrite();
            PVideoLayer.addAudioTo((PVideoLayer) instance, value);
            return this;
        }

        /**
         * <pre>
         * 该层包含的贴纸信息
         * </pre>
         * <p>
         * <code>repeated .PVideoSticker stickers = 7;</code>
         */
        public Builder addStickers(
                PVideoSticker value) {
            copyOnWrite();
            PVideoLayer.addStickerTo((PVideoLayer) instance, value);
            return this;
        }

        /**
         * <pre>
         * 该层包含的文字信息
         * </pre>
         * <p>
         * <code>repeated .PVideoText texts = 8;</code>
         */
        public Builder addTexts(
                PVideoText value) {
            copyOnWrite();
            PVideoLayer.addTextTo((PVideoLayer) instance, value);
            return this;
        }

        /**
         * <pre>
         * 该层视频是否静音
         * </pre>
         * <p>
         * <code>bool videoMute = 9;</code>
         */
        public Builder setVideoMute(boolean value) {
            copyOnWrite();
            PVideoLayer.setVideoMuteTo((PVideoLayer) instance, value);
            return this;
        }

        /**
         * <pre>
         * 该片段包含的特效信息
         * </pre>
         * <p>
         * <code>repeated .PCoVideoEffect effects = 10;</code>
         */
        public Builder addEffects(
                PCoVideoEffect value) {
            copyOnWrite();
            PVideoLayer.addEffectTo((PVideoLayer) instance, value);
            return this;
        }

        /**
         * <pre>
         * 该层包含的实时贴纸信息
         * </pre>
         * <p>
         * <code>repeated .PVideoLiveSticker liveStickers = 11;</code>
         */
        public Builder addLiveStickers(
                PVideoLiveSticker value) {
            copyOnWrite();
            PVideoLayer.addLiveStickerTo((PVideoLayer) instance, value);
            return this;
        }

        /**
         * <pre>
         * 该层包含的画中画信息
         * </pre>
         * <p>
         * <code>repeated .PVideoPip pips = 12;</code>
         */
        public Builder addPips(
                PVideoPip value) {
            copyOnWrite();
            PVideoLayer.addPipTo((PVideoLayer) instance, value);
            return this;
        }
    }

    public static PVideoLayer getDefault() {
        return DEFAULT_INSTANCE;
    }

    private static final PVideoLayer DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new PVideoLayer();
        GeneratedMessageLite.registerDefaultInstance(
                PVideoLayer.class, DEFAULT_INSTANCE);
    }

    public static PVideoLayer getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<PVideoLayer> PARSER;

    /**
     * <pre>
     * 对哪个视频套属性
     * </pre>
     * <p>
     * <code>string key = 1;</code>
     */
    public String getKey() {
        return key_;
    }

    /**
     * <pre>
     * 对哪个视频套属性
     * </pre>
     * <p>
     * <code>string key = 1;</code>
     */
    public ByteString getKeyBytes() {
        return ByteString.copyFromUtf8(key_);
    }

    /**
     * <pre>
     * 对哪个视频套属性
     * </pre>
     * <p>
     * <code>string key = 1;</code>
     */
    private void setKey(
            String value) {
        value.getClass();

        key_ = value;
    }

    /**
     * <pre>
     * 对哪个视频套属性
     * </pre>
     * <p>
     * <code>string key = 1;</code>
     */
    private void clearKey() {
        key_ = getDefaultInstance().getKey();
    }

    /**
     * <pre>
     * 对哪个视频套属性
     * </pre>
     * <p>
     * <code>string key = 1;</code>
     */
    private void setKeyBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        key_ = value.toStringUtf8();
    }

    /**
     * <pre>
     * 层级位置
     * </pre>
     * <p>
     * <code>int32 layerPos = 2;</code>
     */
    public int getLayerPos() {
        return layerPos_;
    }

    /**
     * <pre>
     * 层级位置
     * </pre>
     * <p>
     * <code>int32 layerPos = 2;</code>
     */
    private void setLayerPos(int value) {

        layerPos_ = value;
    }

    /**
     * <pre>
     * 层级位置
     * </pre>
     * <p>
     * <code>int32 layerPos = 2;</code>
     */
    private void clearLayerPos() {

        layerPos_ = 0;
    }

    /**
     * <pre>
     * 该层包含的视频片段信息
     * </pre>
     * <p>
     * <code>repeated .PVideoClip clips = 3;</code>
     */
    public List<PVideoClip> getClipsList() {
        return clips_;
    }

    /**
     * <pre>
     * 该层包含的视频片段信息
     * </pre>
     * <p>
     * <code>repeated .PVideoClip clips = 3;</code>
     */
    public List<? extends PVideoClipOrBuilder>
    getClipsOrBuilderList() {
        return clips_;
    }

    /**
     * <pre>
     * 该层包含的视频片段信息
     * </pre>
     * <p>
     * <code>repeated .PVideoClip clips = 3;</code>
     */
    public int getClipsCount() {
        return clips_.size();
    }

    /**
     * <pre>
     * 该层包含的视频片段信息
     * </pre>
     * <p>
     * <code>repeated .PVideoClip clips = 3;</code>
     */
    public PVideoClip getClips(int index) {
        return clips_.get(index);
    }

    /**
     * <pre>
     * 该层包含的视频片段信息
     * </pre>
     * <p>
     * <code>repeated .PVideoClip clips = 3;</code>
     */
    public PVideoClipOrBuilder getClipsOrBuilder(
            int index) {
        return clips_.get(index);
    }

    private void ensureClipsIsMutable() {
        Internal.ProtobufList<PVideoClip> tmp = clips_;
        if (!tmp.isModifiable()) {
            clips_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 该层包含的视频片段信息
     * </pre>
     * <p>
     * <code>repeated .PVideoClip clips = 3;</code>
     */
    private void setClips(
            int index, PVideoClip value) {
        value.getClass();
        ensureClipsIsMutable();
        clips_.set(index, value);
    }

    /**
     * <pre>
     * 该层包含的视频片段信息
     * </pre>
     * <p>
     * <code>repeated .PVideoClip clips = 3;</code>
     */
    private void addClips(PVideoClip value) {
        value.getClass();
        ensureClipsIsMutable();
        clips_.add(value);
    }

    /**
     * <pre>
     * 该层包含的视频片段信息
     * </pre>
     * <p>
     * <code>repeated .PVideoClip clips = 3;</code>
     */
    private void addClips(
            int index, PVideoClip value) {
        value.getClass();
        ensureClipsIsMutable();
        clips_.add(index, value);
    }

    /**
     * <pre>
     * 该层包含的视频片段信息
     * </pre>
     * <p>
     * <code>repeated .PVideoClip clips = 3;</code>
     */
    private void addAllClips(
            Iterable<? extends PVideoClip> values) {
        ensureClipsIsMutable();
        AbstractMessageLite.addAll(
                values, clips_);
    }

    /**
     * <pre>
     * 该层包含的视频片段信息
     * </pre>
     * <p>
     * <code>repeated .PVideoClip clips = 3;</code>
     */
    private void clearClips() {
        clips_ = emptyProtobufList();
    }

    /**
     * <pre>
     * 该层包含的视频片段信息
     * </pre>
     * <p>
     * <code>repeated .PVideoClip clips = 3;</code>
     */
    private void removeClips(int index) {
        ensureClipsIsMutable();
        clips_.remove(index);
    }

    /**
     * <pre>
     * 背景
     * </pre>
     * <p>
     * <code>.PVideoCanvas canvas = 4;</code>
     */
    public boolean hasCanvas() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * <pre>
     * 背景
     * </pre>
     * <p>
     * <code>.PVideoCanvas canvas = 4;</code>
     */
    public PVideoCanvas getCanvas() {
        return canvas_ == null ? PVideoCanvas.getDefaultInstance() : canvas_;
    }

    /**
     * <pre>
     * 背景
     * </pre>
     * <p>
     * <code>.PVideoCanvas canvas = 4;</code>
     */
    private void setCanvas(PVideoCanvas value) {
        value.getClass();
        canvas_ = value;
        bitField0_ |= 0x00000001;
    }

    /**
     * <pre>
     * 背景
     * </pre>
     * <p>
     * <code>.PVideoCanvas canvas = 4;</code>
     */
    private void clearCanvas() {
        canvas_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    /**
     * <pre>
     * 背景
     * </pre>
     * <p>
     * <code>.PVideoCanvas canvas = 4;</code>
     */
    private void mergeCanvas(PVideoCanvas value) {
        value.getClass();
        if (canvas_ != null &&
                canvas_ != PVideoCanvas.getDefaultInstance()) {
            canvas_ =
                    PVideoCanvas.newBuilder(canvas_).mergeFrom(value).buildPartial();
        } else {
            canvas_ = value;
        }
        bitField0_ |= 0x00000001;
    }

    /**
     * <pre>
     * 该层包含的音频信息
     * </pre>
     * <p>
     * <code>repeated .PVideoAudio audios = 6;</code>
     */
    public List<PVideoAudio> getAudiosList() {
        return audios_;
    }

    /**
     * <pre>
     * 该层包含的音频信息
     * </pre>
     * <p>
     * <code>repeated .PVideoAudio audios = 6;</code>
     */
    public List<? extends PVideoAudioOrBuilder>
    getAudiosOrBuilderList() {
        return audios_;
    }

    /**
     * <pre>
     * 该层包含的音频信息
     * </pre>
     * <p>
     * <code>repeated .PVideoAudio audios = 6;</code>
     */
    public int getAudiosCount() {
        return audios_.size();
    }

    /**
     * <pre>
     * 该层包含的音频信息
     * </pre>
     * <p>
     * <code>repeated .PVideoAudio audios = 6;</code>
     */
    public PVideoAudio getAudios(int index) {
        return audios_.get(index);
    }

    /**
     * <pre>
     * 该层包含的音频信息
     * </pre>
     * <p>
     * <code>repeated .PVideoAudio audios = 6;</code>
     */
    public PVideoAudioOrBuilder getAudiosOrBuilder(
            int index) {
        return audios_.get(index);
    }

    private void ensureAudiosIsMutable() {
        Internal.ProtobufList<PVideoAudio> tmp = audios_;
        if (!tmp.isModifiable()) {
            audios_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 该层包含的音频信息
     * </pre>
     * <p>
     * <code>repeated .PVideoAudio audios = 6;</code>
     */
    private void setAudios(
            int index, PVideoAudio value) {
        value.getClass();
        ensureAudiosIsMutable();
        audios_.set(index, value);
    }

    /**
     * <pre>
     * 该层包含的音频信息
     * </pre>
     * <p>
     * <code>repeated .PVideoAudio audios = 6;</code>
     */
    private void addAudios(PVideoAudio value) {
        value.getClass();
        ensureAudiosIsMutable();
        audios_.add(value);
    }

    /**
     * <pre>
     * 该层包含的音频信息
     * </pre>
     * <p>
     * <code>repeated .PVideoAudio audios = 6;</code>
     */
    private void addAudios(
            int index, PVideoAudio value) {
        value.getClass();
        ensureAudiosIsMutable();
        audios_.add(index, value);
    }

    /**
     * <pre>
     * 该层包含的音频信息
     * </pre>
     * <p>
     * <code>repeated .PVideoAudio audios = 6;</code>
     */
    private void addAllAudios(
            Iterable<? extends PVideoAudio> values) {
        ensureAudiosIsMutable();
        AbstractMessageLite.addAll(
                values, audios_);
    }

    /**
     * <pre>
     * 该层包含的音频信息
     * </pre>
     * <p>
     * <code>repeated .PVideoAudio audios = 6;</code>
     */
    private void clearAudios() {
        audios_ = emptyProtobufList();
    }

    /**
     * <pre>
     * 该层包含的音频信息
     * </pre>
     * <p>
     * <code>repeated .PVideoAudio audios = 6;</code>
     */
    private void removeAudios(int index) {
        ensureAudiosIsMutable();
        audios_.remove(index);
    }

    /**
     * <pre>
     * 该层包含的贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoSticker stickers = 7;</code>
     */
    public List<PVideoSticker> getStickersList() {
        return stickers_;
    }

    /**
     * <pre>
     * 该层包含的贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoSticker stickers = 7;</code>
     */
    public List<? extends PVideoStickerOrBuilder>
    getStickersOrBuilderList() {
        return stickers_;
    }

    /**
     * <pre>
     * 该层包含的贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoSticker stickers = 7;</code>
     */
    public int getStickersCount() {
        return stickers_.size();
    }

    /**
     * <pre>
     * 该层包含的贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoSticker stickers = 7;</code>
     */
    public PVideoSticker getStickers(int index) {
        return stickers_.get(index);
    }

    /**
     * <pre>
     * 该层包含的贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoSticker stickers = 7;</code>
     */
    public PVideoStickerOrBuilder getStickersOrBuilder(
            int index) {
        return stickers_.get(index);
    }

    private void ensureStickersIsMutable() {
        Internal.ProtobufList<PVideoSticker> tmp = stickers_;
        if (!tmp.isModifiable()) {
            stickers_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 该层包含的贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoSticker stickers = 7;</code>
     */
    private void setStickers(
            int index, PVideoSticker value) {
        value.getClass();
        ensureStickersIsMutable();
        stickers_.set(index, value);
    }

    /**
     * <pre>
     * 该层包含的贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoSticker stickers = 7;</code>
     */
    private void addStickers(PVideoSticker value) {
        value.getClass();
        ensureStickersIsMutable();
        stickers_.add(value);
    }

    /**
     * <pre>
     * 该层包含的贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoSticker stickers = 7;</code>
     */
    private void addStickers(
            int index, PVideoSticker value) {
        value.getClass();
        ensureStickersIsMutable();
        stickers_.add(index, value);
    }

    /**
     * <pre>
     * 该层包含的贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoSticker stickers = 7;</code>
     */
    private void addAllStickers(
            Iterable<? extends PVideoSticker> values) {
        ensureStickersIsMutable();
        AbstractMessageLite.addAll(
                values, stickers_);
    }

    /**
     * <pre>
     * 该层包含的贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoSticker stickers = 7;</code>
     */
    private void clearStickers() {
        stickers_ = emptyProtobufList();
    }

    /**
     * <pre>
     * 该层包含的贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoSticker stickers = 7;</code>
     */
    private void removeStickers(int index) {
        ensureStickersIsMutable();
        stickers_.remove(index);
    }

    /**
     * <pre>
     * 该层包含的文字信息
     * </pre>
     * <p>
     * <code>repeated .PVideoText texts = 8;</code>
     */
    public List<PVideoText> getTextsList() {
        return texts_;
    }

    /**
     * <pre>
     * 该层包含的文字信息
     * </pre>
     * <p>
     * <code>repeated .PVideoText texts = 8;</code>
     */
    public List<? extends PVideoTextOrBuilder>
    getTextsOrBuilderList() {
        return texts_;
    }

    /**
     * <pre>
     * 该层包含的文字信息
     * </pre>
     * <p>
     * <code>repeated .PVideoText texts = 8;</code>
     */
    public int getTextsCount() {
        return texts_.size();
    }

    /**
     * <pre>
     * 该层包含的文字信息
     * </pre>
     * <p>
     * <code>repeated .PVideoText texts = 8;</code>
     */
    public PVideoText getTexts(int index) {
        return texts_.get(index);
    }

    /**
     * <pre>
     * 该层包含的文字信息
     * </pre>
     * <p>
     * <code>repeated .PVideoText texts = 8;</code>
     */
    public PVideoTextOrBuilder getTextsOrBuilder(
            int index) {
        return texts_.get(index);
    }

    private void ensureTextsIsMutable() {
        Internal.ProtobufList<PVideoText> tmp = texts_;
        if (!tmp.isModifiable()) {
            texts_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 该层包含的文字信息
     * </pre>
     * <p>
     * <code>repeated .PVideoText texts = 8;</code>
     */
    private void setTexts(
            int index, PVideoText value) {
        value.getClass();
        ensureTextsIsMutable();
        texts_.set(index, value);
    }

    /**
     * <pre>
     * 该层包含的文字信息
     * </pre>
     * <p>
     * <code>repeated .PVideoText texts = 8;</code>
     */
    private void addTexts(PVideoText value) {
        value.getClass();
        ensureTextsIsMutable();
        texts_.add(value);
    }

    /**
     * <pre>
     * 该层包含的文字信息
     * </pre>
     * <p>
     * <code>repeated .PVideoText texts = 8;</code>
     */
    private void addTexts(
            int index, PVideoText value) {
        value.getClass();
        ensureTextsIsMutable();
        texts_.add(index, value);
    }

    /**
     * <pre>
     * 该层包含的文字信息
     * </pre>
     * <p>
     * <code>repeated .PVideoText texts = 8;</code>
     */
    private void addAllTexts(
            Iterable<? extends PVideoText> values) {
        ensureTextsIsMutable();
        AbstractMessageLite.addAll(
                values, texts_);
    }

    /**
     * <pre>
     * 该层包含的文字信息
     * </pre>
     * <p>
     * <code>repeated .PVideoText texts = 8;</code>
     */
    private void clearTexts() {
        texts_ = emptyProtobufList();
    }

    /**
     * <pre>
     * 该层包含的文字信息
     * </pre>
     * <p>
     * <code>repeated .PVideoText texts = 8;</code>
     */
    private void removeTexts(int index) {
        ensureTextsIsMutable();
        texts_.remove(index);
    }

    /**
     * <pre>
     * 该层视频是否静音
     * </pre>
     * <p>
     * <code>bool videoMute = 9;</code>
     */
    public boolean getVideoMute() {
        return videoMute_;
    }

    /**
     * <pre>
     * 该层视频是否静音
     * </pre>
     * <p>
     * <code>bool videoMute = 9;</code>
     */
    private void setVideoMute(boolean value) {

        videoMute_ = value;
    }

    /**
     * <pre>
     * 该层视频是否静音
     * </pre>
     * <p>
     * <code>bool videoMute = 9;</code>
     */
    private void clearVideoMute() {

        videoMute_ = false;
    }

    /**
     * <pre>
     * 该片段包含的特效信息
     * </pre>
     * <p>
     * <code>repeated .PCoVideoEffect effects = 10;</code>
     */
    public List<PCoVideoEffect> getEffectsList() {
        return effects_;
    }

    /**
     * <pre>
     * 该片段包含的特效信息
     * </pre>
     * <p>
     * <code>repeated .PCoVideoEffect effects = 10;</code>
     */
    public List<? extends PCoVideoEffectOrBuilder>
    getEffectsOrBuilderList() {
        return effects_;
    }

    /**
     * <pre>
     * 该片段包含的特效信息
     * </pre>
     * <p>
     * <code>repeated .PCoVideoEffect effects = 10;</code>
     */
    public int getEffectsCount() {
        return effects_.size();
    }

    /**
     * <pre>
     * 该片段包含的特效信息
     * </pre>
     * <p>
     * <code>repeated .PCoVideoEffect effects = 10;</code>
     */
    public PCoVideoEffect getEffects(int index) {
        return effects_.get(index);
    }

    /**
     * <pre>
     * 该片段包含的特效信息
     * </pre>
     * <p>
     * <code>repeated .PCoVideoEffect effects = 10;</code>
     */
    public PCoVideoEffectOrBuilder getEffectsOrBuilder(
            int index) {
        return effects_.get(index);
    }

    private void ensureEffectsIsMutable() {
        Internal.ProtobufList<PCoVideoEffect> tmp = effects_;
        if (!tmp.isModifiable()) {
            effects_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 该片段包含的特效信息
     * </pre>
     * <p>
     * <code>repeated .PCoVideoEffect effects = 10;</code>
     */
    private void setEffects(
            int index, PCoVideoEffect value) {
        value.getClass();
        ensureEffectsIsMutable();
        effects_.set(index, value);
    }

    /**
     * <pre>
     * 该片段包含的特效信息
     * </pre>
     * <p>
     * <code>repeated .PCoVideoEffect effects = 10;</code>
     */
    private void addEffects(PCoVideoEffect value) {
        value.getClass();
        ensureEffectsIsMutable();
        effects_.add(value);
    }

    /**
     * <pre>
     * 该片段包含的特效信息
     * </pre>
     * <p>
     * <code>repeated .PCoVideoEffect effects = 10;</code>
     */
    private void addEffects(
            int index, PCoVideoEffect value) {
        value.getClass();
        ensureEffectsIsMutable();
        effects_.add(index, value);
    }

    /**
     * <pre>
     * 该片段包含的特效信息
     * </pre>
     * <p>
     * <code>repeated .PCoVideoEffect effects = 10;</code>
     */
    private void addAllEffects(
            Iterable<? extends PCoVideoEffect> values) {
        ensureEffectsIsMutable();
        AbstractMessageLite.addAll(
                values, effects_);
    }

    /**
     * <pre>
     * 该片段包含的特效信息
     * </pre>
     * <p>
     * <code>repeated .PCoVideoEffect effects = 10;</code>
     */
    private void clearEffects() {
        effects_ = emptyProtobufList();
    }

    /**
     * <pre>
     * 该片段包含的特效信息
     * </pre>
     * <p>
     * <code>repeated .PCoVideoEffect effects = 10;</code>
     */
    private void removeEffects(int index) {
        ensureEffectsIsMutable();
        effects_.remove(index);
    }

    /**
     * <pre>
     * 该层包含的实时贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoLiveSticker liveStickers = 11;</code>
     */
    public List<PVideoLiveSticker> getLiveStickersList() {
        return liveStickers_;
    }

    /**
     * <pre>
     * 该层包含的实时贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoLiveSticker liveStickers = 11;</code>
     */
    public List<? extends PVideoLiveStickerOrBuilder>
    getLiveStickersOrBuilderList() {
        return liveStickers_;
    }

    /**
     * <pre>
     * 该层包含的实时贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoLiveSticker liveStickers = 11;</code>
     */
    public int getLiveStickersCount() {
        return liveStickers_.size();
    }

    /**
     * <pre>
     * 该层包含的实时贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoLiveSticker liveStickers = 11;</code>
     */
    public PVideoLiveSticker getLiveStickers(int index) {
        return liveStickers_.get(index);
    }

    /**
     * <pre>
     * 该层包含的实时贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoLiveSticker liveStickers = 11;</code>
     */
    public PVideoLiveStickerOrBuilder getLiveStickersOrBuilder(
            int index) {
        return liveStickers_.get(index);
    }

    private void ensureLiveStickersIsMutable() {
        Internal.ProtobufList<PVideoLiveSticker> tmp = liveStickers_;
        if (!tmp.isModifiable()) {
            liveStickers_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 该层包含的实时贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoLiveSticker liveStickers = 11;</code>
     */
    private void setLiveStickers(
            int index, PVideoLiveSticker value) {
        value.getClass();
        ensureLiveStickersIsMutable();
        liveStickers_.set(index, value);
    }

    /**
     * <pre>
     * 该层包含的实时贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoLiveSticker liveStickers = 11;</code>
     */
    private void addLiveStickers(PVideoLiveSticker value) {
        value.getClass();
        ensureLiveStickersIsMutable();
        liveStickers_.add(value);
    }

    /**
     * <pre>
     * 该层包含的实时贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoLiveSticker liveStickers = 11;</code>
     */
    private void addLiveStickers(
            int index, PVideoLiveSticker value) {
        value.getClass();
        ensureLiveStickersIsMutable();
        liveStickers_.add(index, value);
    }

    /**
     * <pre>
     * 该层包含的实时贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoLiveSticker liveStickers = 11;</code>
     */
    private void addAllLiveStickers(
            Iterable<? extends PVideoLiveSticker> values) {
        ensureLiveStickersIsMutable();
        AbstractMessageLite.addAll(
                values, liveStickers_);
    }

    /**
     * <pre>
     * 该层包含的实时贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoLiveSticker liveStickers = 11;</code>
     */
    private void clearLiveStickers() {
        liveStickers_ = emptyProtobufList();
    }

    /**
     * <pre>
     * 该层包含的实时贴纸信息
     * </pre>
     * <p>
     * <code>repeated .PVideoLiveSticker liveStickers = 11;</code>
     */
    private void removeLiveStickers(int index) {
        ensureLiveStickersIsMutable();
        liveStickers_.remove(index);
    }

    /**
     * <pre>
     * 该层包含的画中画信息
     * </pre>
     * <p>
     * <code>repeated .PVideoPip pips = 12;</code>
     */
    public List<PVideoPip> getPipsList() {
        return pips_;
    }

    /**
     * <pre>
     * 该层包含的画中画信息
     * </pre>
     * <p>
     * <code>repeated .PVideoPip pips = 12;</code>
     */
    public List<? extends PVideoPipOrBuilder>
    getPipsOrBuilderList() {
        return pips_;
    }

    /**
     * <pre>
     * 该层包含的画中画信息
     * </pre>
     * <p>
     * <code>repeated .PVideoPip pips = 12;</code>
     */
    public int getPipsCount() {
        return pips_.size();
    }

    /**
     * <pre>
     * 该层包含的画中画信息
     * </pre>
     * <p>
     * <code>repeated .PVideoPip pips = 12;</code>
     */
    public PVideoPip getPips(int index) {
        return pips_.get(index);
    }

    /**
     * <pre>
     * 该层包含的画中画信息
     * </pre>
     * <p>
     * <code>repeated .PVideoPip pips = 12;</code>
     */
    public PVideoPipOrBuilder getPipsOrBuilder(
            int index) {
        return pips_.get(index);
    }

    private void ensurePipsIsMutable() {
        Internal.ProtobufList<PVideoPip> tmp = pips_;
        if (!tmp.isModifiable()) {
            pips_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 该层包含的画中画信息
     * </pre>
     * <p>
     * <code>repeated .PVideoPip pips = 12;</code>
     */
    private void setPips(
            int index, PVideoPip value) {
        value.getClass();
        ensurePipsIsMutable();
        pips_.set(index, value);
    }

    /**
     * <pre>
     * 该层包含的画中画信息
     * </pre>
     * <p>
     * <code>repeated .PVideoPip pips = 12;</code>
     */
    private void addPips(PVideoPip value) {
        value.getClass();
        ensurePipsIsMutable();
        pips_.add(value);
    }

    /**
     * <pre>
     * 该层包含的画中画信息
     * </pre>
     * <p>
     * <code>repeated .PVideoPip pips = 12;</code>
     */
    private void addPips(
            int index, PVideoPip value) {
        value.getClass();
        ensurePipsIsMutable();
        pips_.add(index, value);
    }

    /**
     * <pre>
     * 该层包含的画中画信息
     * </pre>
     * <p>
     * <code>repeated .PVideoPip pips = 12;</code>
     */
    private void addAllPips(
            Iterable<? extends PVideoPip> values) {
        ensurePipsIsMutable();
        AbstractMessageLite.addAll(
                values, pips_);
    }

    /**
     * <pre>
     * 该层包含的画中画信息
     * </pre>
     * <p>
     * <code>repeated .PVideoPip pips = 12;</code>
     */
    private void clearPips() {
        pips_ = emptyProtobufList();
    }

    /**
     * <pre>
     * 该层包含的画中画信息
     * </pre>
     * <p>
     * <code>repeated .PVideoPip pips = 12;</code>
     */
    private void removePips(int index) {
        ensurePipsIsMutable();
        pips_.remove(index);
    }

    public static PVideoLayer parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static PVideoLayer parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoLayer parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static PVideoLayer parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }


    public static PVideoLayer parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static PVideoLayer parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoLayer parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static PVideoLayer parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PVideoLayer parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static PVideoLayer parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PVideoLayer parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static PVideoLayer parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(PVideoLayer prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static void setKeyTo(PVideoLayer prototype,
                                String key) {
        prototype.setKey(key);
    }

    public static void setLayerPosTo(PVideoLayer prototype,
                                     int layerPos) {
        prototype.setLayerPos(layerPos);
    }

    public static void addClipTo(PVideoLayer prototype,
                                 PVideoClip value) {
        prototype.addClips(value);
    }

    public static void setCanvasTo(PVideoLayer prototype,
                                   PVideoCanvas value) {
        prototype.setCanvas(value);
    }

    public static void addAudioTo(PVideoLayer prototype,
                                  PVideoAudio value) {
        prototype.addAudios(value);
    }

    public static void addStickerTo(PVideoLayer prototype,
                                    PVideoSticker value) {
        prototype.addStickers(value);
    }

    public static void addTextTo(PVideoLayer prototype,
                                 PVideoText value) {
        prototype.addTexts(value);
    }

    public static void setVideoMuteTo(PVideoLayer prototype,
                                      boolean value) {
        prototype.setVideoMute(value);
    }

    public static void addEffectTo(PVideoLayer prototype,
                                   PCoVideoEffect value) {
        prototype.addEffects(value);
    }

    public static void addLiveStickerTo(PVideoLayer prototype,
                                        PVideoLiveSticker value) {
        prototype.addLiveStickers(value);
    }

    public static void addPipTo(PVideoLayer prototype,
                                PVideoPip value) {
        prototype.addPips(value);
    }

    public static Parser<PVideoLayer> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
