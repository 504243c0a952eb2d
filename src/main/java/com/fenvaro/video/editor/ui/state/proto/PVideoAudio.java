package com.fenvaro.video.editor.ui.state.proto;


import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class PVideoAudio extends GeneratedMessageLite<PVideoAudio, PVideoAudio.Builder> implements PVideoAudioOrBuilder {
    public static final int AUDIOTYPE_FIELD_NUMBER = 11;
    private static final PVideoAudio DEFAULT_INSTANCE;
    public static final int DURATIONUS_FIELD_NUMBER = 6;
    public static final int EFFECTVOICEPATH_FIELD_NUMBER = 13;
    public static final int EFFECT_FIELD_NUMBER = 14;
    public static final int ENDUS_FIELD_NUMBER = 5;
    public static final int ISMUTE_FIELD_NUMBER = 9;
    public static final int KEY_FIELD_NUMBER = 1;
    public static final int LAYERSTARTUS_FIELD_NUMBER = 3;
    public static final int PARAMPOS_FIELD_NUMBER = 2;
    private static volatile Parser PARSER;
    public static final int PATH_FIELD_NUMBER = 7;
    public static final int STARTUS_FIELD_NUMBER = 4;
    public static final int TIMELINECOLOR_FIELD_NUMBER = 10;
    public static final int TITLE_FIELD_NUMBER = 12;
    public static final int VOLUME_FIELD_NUMBER = 8;
    private int audioType_;
    private long durationUs_;
    private int effect_;
    private long endUs_;
    private boolean isMute_;
    private long layerStartUs_;
    private int paramPos_;
    private long startUs_;
    private int timelineColor_;
    private float volume_;
    private String key_ = "";
    private String path_ = "";
    private String title_ = "";
    private String effectVoicePath_ = "";

    private PVideoAudio() {
    }

    private void clearAudioType() {
        this.audioType_ = 0;
    }

    private void clearDurationUs() {
        this.durationUs_ = 0L;
    }

    private void clearEffect() {
        this.effect_ = 0;
    }

    private void clearEffectVoicePath() {
        this.effectVoicePath_ = getDefaultInstance().getEffectVoicePath();
    }

    private void clearEndUs() {
        this.endUs_ = 0L;
    }

    private void clearIsMute() {
        this.isMute_ = false;
    }

    private void clearKey() {
        this.key_ = getDefaultInstance().getKey();
    }

    private void clearLayerStartUs() {
        this.layerStartUs_ = 0L;
    }

    private void clearParamPos() {
        this.paramPos_ = 0;
    }

    private void clearPath() {
        this.path_ = getDefaultInstance().getPath();
    }

    private void clearStartUs() {
        this.startUs_ = 0L;
    }

    private void clearTimelineColor() {
        this.timelineColor_ = 0;
    }

    private void clearTitle() {
        this.title_ = getDefaultInstance().getTitle();
    }

    private void clearVolume() {
        this.volume_ = 0.0f;
    }

    public static PVideoAudio getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void applyAudioType(PVideoAudio pVideoAudio, int audioType) {
        pVideoAudio.setAudioType(audioType);
    }

    public static void applyDurationUs(PVideoAudio pVideoAudio, long durationUs) {
        pVideoAudio.setDurationUs(durationUs);
    }

    public static void applyEffect(PVideoAudio pVideoAudio, int effect) {
        pVideoAudio.setEffect(effect);
    }

    public static void applyEffectVoicePath(PVideoAudio pVideoAudio, String effectVoicePath) {
        pVideoAudio.setEffectVoicePath(effectVoicePath);
    }

    public static void applyEndUs(PVideoAudio pVideoAudio, long endUs) {
        pVideoAudio.setEndUs(endUs);
    }

    public static void applyIsMute(PVideoAudio pVideoAudio, boolean isMute) {
        pVideoAudio.setIsMute(isMute);
    }

    public static PVideoAudio.Builder newBuilder() {
        return (PVideoAudio.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void applyKey(PVideoAudio pVideoAudio, String key) {
        pVideoAudio.setKey(key);
    }

    public static void applyLayerStartUs(PVideoAudio pVideoAudio, long layerStartUs) {
        pVideoAudio.setLayerStartUs(layerStartUs);
    }

    public static PVideoAudio parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoAudio parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static void applyPath(PVideoAudio pVideoAudio, String path) {
        pVideoAudio.setPath(path);
    }

    public static void applyStartUs(PVideoAudio pVideoAudio, long startUs) {
        pVideoAudio.setStartUs(startUs);
    }

    public static void applyTimelineColor(PVideoAudio pVideoAudio, int timelineColor) {
        pVideoAudio.setTimelineColor(timelineColor);
    }

    private void setAudioType(int audioType) {
        this.audioType_ = audioType;
    }

    private void setDurationUs(long durationUs) {
        this.durationUs_ = durationUs;
    }

    private void setEffect(int effect) {
        this.effect_ = effect;
    }

    private void setEffectVoicePath(String effectVoicePath) {
        Objects.requireNonNull(effectVoicePath);
        this.effectVoicePath_ = effectVoicePath;
    }

    private void setEffectVoicePathBytes(ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.effectVoicePath_ = value.toStringUtf8();
    }

    private void setEndUs(long endUs) {
        this.endUs_ = endUs;
    }

    private void setIsMute(boolean isMute) {
        this.isMute_ = isMute;
    }

    private void setKey(String key) {
        Objects.requireNonNull(key);
        this.key_ = key;
    }

    private void setKeyBytes(ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.key_ = value.toStringUtf8();
    }

    private void setLayerStartUs(long layerStartUs) {
        this.layerStartUs_ = layerStartUs;
    }

    private void setParamPos(int paramPos) {
        this.paramPos_ = paramPos;
    }

    private void setPath(String path) {
        Objects.requireNonNull(path);
        this.path_ = path;
    }

    private void setPathBytes(ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.path_ = value.toStringUtf8();
    }

    private void setStartUs(long startUs) {
        this.startUs_ = startUs;
    }

    private void setTimelineColor(int timelineColor) {
        this.timelineColor_ = timelineColor;
    }

    private void setTitle(String title) {
        Objects.requireNonNull(title);
        this.title_ = title;
    }

    private void setTitleBytes(ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.title_ = value.toStringUtf8();
    }

    private void setVolume(float volume) {
        this.volume_ = volume;
    }

    public static void applyTitle(PVideoAudio pVideoAudio, String title) {
        pVideoAudio.setTitle(title);
    }

    public static void applyVolume(PVideoAudio pVideoAudio, float volume) {
        pVideoAudio.setVolume(volume);
    }

    public static PVideoAudio defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PVideoAudio();
            case NEW_BUILDER:
                return new PVideoAudio.Builder(null);
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u000e\u0000\u0000\u0001\u000e\u000e\u0000\u0000\u0000\u0001Ȉ\u0002\u0004\u0003\u0002\u0004\u0002\u0005\u0002\u0006\u0002\u0007Ȉ\b\u0001\t\u0007\n\u0004\u000b\u0004\fȈ\rȈ\u000e\u0004", new Object[]{"key_", "paramPos_", "layerStartUs_", "startUs_", "endUs_", "durationUs_", "path_", "volume_", "isMute_", "timelineColor_", "audioType_", "title_", "effectVoicePath_", "effect_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (PVideoAudio.class) {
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

    public int getAudioType() {
        return this.audioType_;
    }

    public long getDurationUs() {
        return this.durationUs_;
    }

    public int getEffect() {
        return this.effect_;
    }

    public String getEffectVoicePath() {
        return this.effectVoicePath_;
    }

    public ByteString getEffectVoicePathBytes() {
        return ByteString.copyFromUtf8(this.effectVoicePath_);
    }

    public long getEndUs() {
        return this.endUs_;
    }

    public boolean getIsMute() {
        return this.isMute_;
    }

    public String getKey() {
        return this.key_;
    }

    public ByteString getKeyBytes() {
        return ByteString.copyFromUtf8(this.key_);
    }

    public long getLayerStartUs() {
        return this.layerStartUs_;
    }

    public int getParamPos() {
        return this.paramPos_;
    }

    public String getPath() {
        return this.path_;
    }

    public ByteString getPathBytes() {
        return ByteString.copyFromUtf8(this.path_);
    }

    public long getStartUs() {
        return this.startUs_;
    }

    public int getTimelineColor() {
        return this.timelineColor_;
    }

    public String getTitle() {
        return this.title_;
    }

    public ByteString getTitleBytes() {
        return ByteString.copyFromUtf8(this.title_);
    }

    public float getVolume() {
        return this.volume_;
    }

    public static PVideoAudio.Builder newBuilder(PVideoAudio pVideoAudio) {
        return (PVideoAudio.Builder) DEFAULT_INSTANCE.createBuilder(pVideoAudio);
    }

    public static PVideoAudio parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PVideoAudio parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static PVideoAudio parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoAudio parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoAudio parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoAudio parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoAudio parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PVideoAudio parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PVideoAudio parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PVideoAudio parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        PVideoAudio pVideoAudio = new PVideoAudio();
        DEFAULT_INSTANCE = pVideoAudio;
        GeneratedMessageLite.registerDefaultInstance(PVideoAudio.class, pVideoAudio);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PVideoAudio, PVideoAudio.Builder> implements PVideoAudioOrBuilder {
        public Builder(PVideoAudioBuilderTag tag) {
            this();
        }

        public PVideoAudio.Builder setDurationUs(long durationUs) {
            copyOnWrite();
            PVideoAudio.applyDurationUs((PVideoAudio) this.instance, durationUs);
            return this;
        }

        public PVideoAudio.Builder setEffect(int effect) {
            copyOnWrite();
            PVideoAudio.applyEffect((PVideoAudio) this.instance, effect);
            return this;
        }

        public PVideoAudio.Builder setEffectVoicePath(String effectVoicePath) {
            copyOnWrite();
            PVideoAudio.applyEffectVoicePath((PVideoAudio) this.instance, effectVoicePath);
            return this;
        }

        public PVideoAudio.Builder setEndUs(long endUs) {
            copyOnWrite();
            PVideoAudio.applyEndUs((PVideoAudio) this.instance, endUs);
            return this;
        }

        public PVideoAudio.Builder setIsMute(boolean isMute) {
            copyOnWrite();
            PVideoAudio.applyIsMute((PVideoAudio) this.instance, isMute);
            return this;
        }

        public PVideoAudio.Builder setKey(String key) {
            copyOnWrite();
            PVideoAudio.applyKey((PVideoAudio) this.instance, key);
            return this;
        }

        public PVideoAudio.Builder setLayerStartUs(long layerStartUs) {
            copyOnWrite();
            PVideoAudio.applyLayerStartUs((PVideoAudio) this.instance, layerStartUs);
            return this;
        }

        public PVideoAudio.Builder setPath(String path) {
            copyOnWrite();
            PVideoAudio.applyPath((PVideoAudio) this.instance, path);
            return this;
        }

        public PVideoAudio.Builder setStartUs(long startUs) {
            copyOnWrite();
            PVideoAudio.applyStartUs((PVideoAudio) this.instance, startUs);
            return this;
        }

        public PVideoAudio.Builder setTimelineColor(int timelineColor) {
            copyOnWrite();
            PVideoAudio.applyTimelineColor((PVideoAudio) this.instance, timelineColor);
            return this;
        }

        public PVideoAudio.Builder setTitle(String title) {
            copyOnWrite();
            PVideoAudio.applyTitle((PVideoAudio) this.instance, title);
            return this;
        }

        public PVideoAudio.Builder setVolume(float volume) {
            copyOnWrite();
            PVideoAudio.applyVolume((PVideoAudio) this.instance, volume);
            return this;
        }

        public PVideoAudio.Builder setAudioType(int audioType) {
            copyOnWrite();
            PVideoAudio.applyAudioType((PVideoAudio) this.instance, audioType);
            return this;
        }

        public Builder() {
            super(PVideoAudio.defaultInstance());
        }
    }
}
