package com.fenvaro.video.editor.ui.state.proto;


import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class PVideoPip extends GeneratedMessageLite<PVideoPip, PVideoPip.PVideoPipBuilder>
        implements PVideoPipOrBuilder {
    public static final int ADJUSTS_FIELD_NUMBER = 15;
    public static final int CANVASEX_FIELD_NUMBER = 13;
    public static final int CLIPENDTIME_FIELD_NUMBER = 12;
    public static final int CLIPSTARTTIME_FIELD_NUMBER = 11;
    public static final int CURVECONFIG_FIELD_NUMBER = 20;
    private static final PVideoPip DEFAULT_INSTANCE;
    public static final int ENGINESTARTTIME_FIELD_NUMBER = 10;
    public static final int FILTER_FIELD_NUMBER = 14;
    public static final int ISMUTE_FIELD_NUMBER = 8;
    public static final int KEY_FIELD_NUMBER = 1;
    public static final int LAYERELEMENT_FIELD_NUMBER = 21;
    public static final int MEDIATYPE_FIELD_NUMBER = 3;
    public static final int ORIGINDURATION_FIELD_NUMBER = 7;
    public static final int ORIGINHEIGHT_FIELD_NUMBER = 5;
    public static final int ORIGINROTATION_FIELD_NUMBER = 6;
    public static final int ORIGINWIDTH_FIELD_NUMBER = 4;
    private static volatile Parser PARSER = null;
    public static final int PATH_FIELD_NUMBER = 2;
    public static final int REVERSEPATH_FIELD_NUMBER = 16;
    public static final int SPEEDRANGELIST_FIELD_NUMBER = 18;
    public static final int SPEEDRANGEPOINTS_FIELD_NUMBER = 19;
    public static final int SPEED_FIELD_NUMBER = 17;
    public static final int VOLUME_FIELD_NUMBER = 9;
    private Internal.ProtobufList adjusts_ =
            GeneratedMessageLite.emptyProtobufList();
    private int bitField0_;
    private PVideoCanvasEx canvasEx_;
    private long clipEndTime_;
    private long clipStartTime_;
    private PCurveConfig curveConfig_;
    private long engineStartTime_;
    private PVideoFilter filter_;
    private boolean isMute_;
    private String key_ = "";
    private PStickerElement layerElement_;
    private int mediaType_;
    private long originDuration_;
    private int originHeight_;
    private int originRotation_;
    private int originWidth_;
    private String path_ = "";

    private String reversePath_ = "";
    private float speed_;
    private Internal.ProtobufList speedRangeList_ =
            GeneratedMessageLite.emptyProtobufList();

    private Internal.ProtobufList speedRangePoints_ =
            GeneratedMessageLite.emptyProtobufList();

    private float volume_;

    static {
        PVideoPip pip = new PVideoPip();
        DEFAULT_INSTANCE = pip;
        GeneratedMessageLite.registerDefaultInstance(PVideoPip.class, pip);
    }

    private PVideoPip() {
    }

    // Static entry points the builder uses to reach the private mutators.
    public static void accessSetReversePath(PVideoPip pip, String value) {
        pip.setReversePath(value);
    }

    public static void accessSetSpeed(PVideoPip pip, float value) {
        pip.setSpeed(value);
    }

    public static void accessSetVolume(PVideoPip pip, float value) {
        pip.setVolume(value);
    }

    public static PVideoPip defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void accessAddAdjusts(PVideoPip pip, int index, PVideoAdjust value) {
        pip.addAdjusts(index, value);
    }

    public static void accessAddSpeedRangeList(PVideoPip pip, PSpeedRangeParameter value) {
        pip.addSpeedRangeList(value);
    }

    public static void accessAddSpeedRangePoints(PVideoPip pip, PPointF value) {
        pip.addSpeedRangePoints(value);
    }

    public static void accessSetCanvasEx(PVideoPip pip, PVideoCanvasEx value) {
        pip.setCanvasEx(value);
    }

    public static void accessSetClipEndTime(PVideoPip pip, long value) {
        pip.setClipEndTime(value);
    }

    public static void accessSetClipStartTime(PVideoPip pip, long value) {
        pip.setClipStartTime(value);
    }

    public static void accessSetCurveConfig(PVideoPip pip, PCurveConfig value) {
        pip.setCurveConfig(value);
    }

    public static void accessSetEngineStartTime(PVideoPip pip, long value) {
        pip.setEngineStartTime(value);
    }

    public static void accessSetFilter(PVideoPip pip, PVideoFilter value) {
        pip.setFilter(value);
    }

    public static void accessSetIsMute(PVideoPip pip, boolean value) {
        pip.setIsMute(value);
    }

    public static void accessSetKey(PVideoPip pip, String value) {
        pip.setKey(value);
    }

    public static void accessSetLayerElement(PVideoPip pip, PStickerElement value) {
        pip.setLayerElement(value);
    }

    public static void accessSetMediaType(PVideoPip pip, int value) {
        pip.setMediaType(value);
    }

    public static void accessSetOriginDuration(PVideoPip pip, long value) {
        pip.setOriginDuration(value);
    }

    public static void accessSetOriginHeight(PVideoPip pip, int value) {
        pip.setOriginHeight(value);
    }

    public static void accessSetOriginRotation(PVideoPip pip, int value) {
        pip.setOriginRotation(value);
    }

    public static void accessSetOriginWidth(PVideoPip pip, int value) {
        pip.setOriginWidth(value);
    }

    public static void accessSetPath(PVideoPip pip, String value) {
        pip.setPath(value);
    }

    private void addAdjusts(PVideoAdjust value) {
        value.getClass();
        this.ensureAdjustsIsMutable();
        this.adjusts_.add(value);
    }

    private void addAdjusts(int index, PVideoAdjust value) {
        value.getClass();
        ensureAdjustsIsMutable();
        this.adjusts_.add(index, value);
    }

    private void addAllAdjusts(Iterable<? extends PVideoAdjust> values) {
        this.ensureAdjustsIsMutable();
        AbstractMessageLite.addAll(values, this.adjusts_);
    }

    private void addAllSpeedRangeList(Iterable<? extends PSpeedRangeParameter> values) {
        this.ensureSpeedRangeListIsMutable();
        AbstractMessageLite.addAll(values, this.speedRangeList_);
    }

    private void addAllSpeedRangePoints(Iterable<? extends PPointF> values) {
        this.ensureSpeedRangePointsIsMutable();
        AbstractMessageLite.addAll(values, this.speedRangePoints_);
    }

    private void addSpeedRangeList(PSpeedRangeParameter value) {
        value.getClass();
        this.ensureSpeedRangeListIsMutable();
        this.speedRangeList_.add(value);
    }

    private void addSpeedRangeList(int index, PSpeedRangeParameter value) {
        value.getClass();
        this.ensureSpeedRangeListIsMutable();
        this.speedRangeList_.add(index, value);
    }

    private void addSpeedRangePoints(PPointF value) {
        value.getClass();
        this.ensureSpeedRangePointsIsMutable();
        this.speedRangePoints_.add(value);
    }

    private void addSpeedRangePoints(int index, PPointF value) {
        value.getClass();
        this.ensureSpeedRangePointsIsMutable();
        this.speedRangePoints_.add(index, value);
    }

    private void clearAdjusts() {
        this.adjusts_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void clearCanvasEx() {
        this.canvasEx_ = null;
        this.bitField0_ &= -2;
    }

    private void clearClipEndTime() {
        this.clipEndTime_ = 0L;
    }

    private void clearClipStartTime() {
        this.clipStartTime_ = 0L;
    }

    private void clearCurveConfig() {
        this.curveConfig_ = null;
        this.bitField0_ &= -5;
    }

    private void clearEngineStartTime() {
        this.engineStartTime_ = 0L;
    }

    private void clearFilter() {
        this.filter_ = null;
        this.bitField0_ &= -3;
    }

    private void clearIsMute() {
        this.isMute_ = false;
    }

    private void clearKey() {
        this.key_ = getDefaultInstance().getKey();
    }

    private void clearLayerElement() {
        this.layerElement_ = null;
        this.bitField0_ &= -9;
    }

    private void clearMediaType() {
        this.mediaType_ = 0;
    }

    private void clearOriginDuration() {
        this.originDuration_ = 0L;
    }

    private void clearOriginHeight() {
        this.originHeight_ = 0;
    }

    private void clearOriginRotation() {
        this.originRotation_ = 0;
    }

    private void clearOriginWidth() {
        this.originWidth_ = 0;
    }

    private void clearPath() {
        this.path_ = getDefaultInstance().getPath();
    }

    private void clearReversePath() {
        this.reversePath_ = getDefaultInstance().getReversePath();
    }

    private void clearSpeed() {
        this.speed_ = 0.0F;
    }

    private void clearSpeedRangeList() {
        this.speedRangeList_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void clearSpeedRangePoints() {
        this.speedRangePoints_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void clearVolume() {
        this.volume_ = 0.0F;
    }

    private void ensureAdjustsIsMutable() {
        Internal.ProtobufList list =
                this.adjusts_;
        if (!list.isModifiable()) {
            this.adjusts_ = GeneratedMessageLite.mutableCopy(list);
        }

    }

    private void ensureSpeedRangeListIsMutable() {
        Internal.ProtobufList list =
                this.speedRangeList_;
        if (!list.isModifiable()) {
            this.speedRangeList_ = GeneratedMessageLite.mutableCopy(list);
        }

    }

    private void ensureSpeedRangePointsIsMutable() {
        Internal.ProtobufList list =
                this.speedRangePoints_;
        if (!list.isModifiable()) {
            this.speedRangePoints_ = GeneratedMessageLite.mutableCopy(list);
        }

    }

    public static PVideoPip getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PVideoPipBuilder newBuilder() {
        return (PVideoPipBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PVideoPipBuilder newBuilder(
            PVideoPip prototype) {
        return (PVideoPipBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static PVideoPip parseDelimitedFrom(
            InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static PVideoPip parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PVideoPip parseFrom(
            ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoPip parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoPip parseFrom(
            ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoPip parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoPip parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PVideoPip parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PVideoPip parseFrom(
            InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PVideoPip parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PVideoPip parseFrom(
            CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PVideoPip parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void removeAdjusts(int index) {
        this.ensureAdjustsIsMutable();
        this.adjusts_.remove(index);
    }

    private void removeSpeedRangeList(int index) {
        this.ensureSpeedRangeListIsMutable();
        this.speedRangeList_.remove(index);
    }

    private void removeSpeedRangePoints(int index) {
        this.ensureSpeedRangePointsIsMutable();
        this.speedRangePoints_.remove(index);
    }

    private void setAdjusts(int index, PVideoAdjust value) {
        value.getClass();
        ensureAdjustsIsMutable();
        this.adjusts_.set(index, value);
    }

    private void setCanvasEx(PVideoCanvasEx value) {
        value.getClass();
        this.canvasEx_ = value;
        this.bitField0_ |= 1;
    }

    private void setClipEndTime(long value) {
        this.clipEndTime_ = value;
    }

    private void setClipStartTime(long value) {
        this.clipStartTime_ = value;
    }

    private void setCurveConfig(PCurveConfig value) {
        value.getClass();
        this.curveConfig_ = value;
        this.bitField0_ |= 4;
    }

    private void setEngineStartTime(long value) {
        this.engineStartTime_ = value;
    }

    private void setFilter(PVideoFilter value) {
        value.getClass();
        this.filter_ = value;
        this.bitField0_ |= 2;
    }

    private void setIsMute(boolean value) {
        this.isMute_ = value;
    }

    private void setKey(String value) {
        value.getClass();
        this.key_ = value;
    }

    private void setKeyBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.key_ = value.toStringUtf8();
    }

    private void setLayerElement(PStickerElement value) {
        value.getClass();
        this.layerElement_ = value;
        this.bitField0_ |= 8;
    }

    private void setMediaType(int value) {
        this.mediaType_ = value;
    }

    private void setOriginDuration(long value) {
        this.originDuration_ = value;
    }

    private void setOriginHeight(int value) {
        this.originHeight_ = value;
    }

    private void setOriginRotation(int value) {
        this.originRotation_ = value;
    }

    private void setOriginWidth(int value) {
        this.originWidth_ = value;
    }

    private void setPath(String value) {
        value.getClass();
        this.path_ = value;
    }

    private void setPathBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.path_ = value.toStringUtf8();
    }

    private void setReversePath(String value) {
        value.getClass();
        this.reversePath_ = value;
    }

    private void setReversePathBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.reversePath_ = value.toStringUtf8();
    }

    private void setSpeed(float value) {
        this.speed_ = value;
    }

    private void setSpeedRangeList(int index, PSpeedRangeParameter value) {
        value.getClass();
        ensureSpeedRangeListIsMutable();
        this.speedRangeList_.set(index, value);
    }

    private void setSpeedRangePoints(int index, PPointF value) {
        value.getClass();
        ensureSpeedRangePointsIsMutable();
        this.speedRangePoints_.set(index, value);
    }

    private void setVolume(float value) {
        this.volume_ = value;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PVideoPip();
            case NEW_BUILDER:
                return new PVideoPipBuilder(null);
            case BUILD_MESSAGE_INFO:
                Object[] fields = new Object[]{"bitField0_", "key_", "path_", "mediaType_", "originWidth_", "originHeight_", "originRotation_", "originDuration_", "isMute_", "volume_", "engineStartTime_", "clipStartTime_", "clipEndTime_", "canvasEx_", "filter_", "adjusts_", com.fenvaro.video.editor.ui.state.proto.PVideoAdjust.class, "reversePath_", "speed_", "speedRangeList_", PSpeedRangeParameter.class, "speedRangePoints_", com.fenvaro.video.editor.ui.state.proto.PPointF.class, "curveConfig_", "layerElement_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0015\0\u0001\u0001\u0015\u0015\0\u0003\0\u0001\u0208\u0002\u0208\u0003\u0004\u0004\u0004\u0005\u0004\u0006\u0004\u0007\u0002\b\u0007\t\u0001\n\u0002\u000b\u0002\f\u0002\r\u1009\0\u000e\u1009\u0001\u000f\u001b\u0010\u0208\u0011\u0001\u0012\u001b\u0013\u001b\u0014\u1009\u0002\u0015\u1009\u0003", fields);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    Class lock = PVideoPip.class;
                    synchronized (lock) {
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

    public PVideoAdjust getAdjusts(int index) {
        return (PVideoAdjust) this.adjusts_.get(index);
    }

    public int getAdjustsCount() {
        return this.adjusts_.size();
    }

    public List<PVideoAdjust> getAdjustsList() {
        return this.adjusts_;
    }

    public PVideoAdjustOrBuilder getAdjustsOrBuilder(int index) {
        return (PVideoAdjustOrBuilder) this.adjusts_.get(index);
    }

    public List<? extends PVideoAdjustOrBuilder> getAdjustsOrBuilderList() {
        return this.adjusts_;
    }

    public PVideoCanvasEx getCanvasEx() {
        PVideoCanvasEx canvasEx = this.canvasEx_;
        if (canvasEx == null) {
            canvasEx = PVideoCanvasEx.getDefaultInstance();
        }

        return canvasEx;
    }

    public long getClipEndTime() {
        return this.clipEndTime_;
    }

    public long getClipStartTime() {
        return this.clipStartTime_;
    }

    public PCurveConfig getCurveConfig() {
        PCurveConfig curveConfig = this.curveConfig_;
        if (curveConfig == null) {
            curveConfig = PCurveConfig.getDefaultInstance();
        }

        return curveConfig;
    }

    public long getEngineStartTime() {
        return this.engineStartTime_;
    }

    public PVideoFilter getFilter() {
        PVideoFilter filter = this.filter_;
        if (filter == null) {
            filter = PVideoFilter.getDefaultInstance();
        }

        return filter;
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

    public PStickerElement getLayerElement() {
        PStickerElement layerElement = this.layerElement_;
        if (layerElement == null) {
            layerElement = PStickerElement.getDefaultInstance();
        }

        return layerElement;
    }

    public int getMediaType() {
        return this.mediaType_;
    }

    public long getOriginDuration() {
        return this.originDuration_;
    }

    public int getOriginHeight() {
        return this.originHeight_;
    }

    public int getOriginRotation() {
        return this.originRotation_;
    }

    public int getOriginWidth() {
        return this.originWidth_;
    }

    public String getPath() {
        return this.path_;
    }

    public ByteString getPathBytes() {
        return ByteString.copyFromUtf8(this.path_);
    }

    public String getReversePath() {
        return this.reversePath_;
    }

    public ByteString getReversePathBytes() {
        return ByteString.copyFromUtf8(this.reversePath_);
    }

    public float getSpeed() {
        return this.speed_;
    }

    public PSpeedRangeParameter getSpeedRangeList(int index) {
        return (PSpeedRangeParameter) this.speedRangeList_.get(index);
    }

    public int getSpeedRangeListCount() {
        return this.speedRangeList_.size();
    }

    public List<PSpeedRangeParameter> getSpeedRangeListList() {
        return this.speedRangeList_;
    }

    public PSpeedRangeParameterOrBuilder
    getSpeedRangeListOrBuilder(int index) {
        return (PSpeedRangeParameterOrBuilder) this.speedRangeList_.get(index);
    }

    public List<? extends PSpeedRangeParameterOrBuilder>
    getSpeedRangeListOrBuilderList() {
        return this.speedRangeList_;
    }

    public PPointF getSpeedRangePoints(int index) {
        return (PPointF) this.speedRangePoints_.get(index);
    }

    public int getSpeedRangePointsCount() {
        return this.speedRangePoints_.size();
    }

    public List<PPointF> getSpeedRangePointsList() {
        return this.speedRangePoints_;
    }

    public PPointFOrBuilder getSpeedRangePointsOrBuilder(int index) {
        return (PPointFOrBuilder) this.speedRangePoints_.get(index);
    }

    public List<? extends PPointFOrBuilder>
    getSpeedRangePointsOrBuilderList() {
        return this.speedRangePoints_;
    }

    public float getVolume() {
        return this.volume_;
    }

    public boolean hasCanvasEx() {
        return (this.bitField0_ & 1) != 0;
    }

    public boolean hasCurveConfig() {
        return (this.bitField0_ & 4) != 0;
    }

    public boolean hasFilter() {
        return (this.bitField0_ & 2) != 0;
    }

    public boolean hasLayerElement() {
        return (this.bitField0_ & 8) != 0;
    }

    private void mergeCanvasEx(PVideoCanvasEx value) {
        value.getClass();
        PVideoCanvasEx current = this.canvasEx_;
        if (current != null && current != PVideoCanvasEx.getDefaultInstance()) {
            this.canvasEx_ = (PVideoCanvasEx) PVideoCanvasEx.newBuilder(this.canvasEx_).mergeFrom(value).buildPartial();
        } else {
            this.canvasEx_ = value;
        }

        this.bitField0_ |= 1;
    }

    private void mergeCurveConfig(PCurveConfig value) {
        value.getClass();
        PCurveConfig current = this.curveConfig_;
        if (current != null && current != PCurveConfig.getDefaultInstance()) {
            this.curveConfig_ = (PCurveConfig) PCurveConfig.newBuilder(this.curveConfig_).mergeFrom(value).buildPartial();
        } else {
            this.curveConfig_ = value;
        }

        this.bitField0_ |= 4;
    }

    private void mergeFilter(PVideoFilter value) {
        value.getClass();
        PVideoFilter current = this.filter_;
        if (current != null && current != PVideoFilter.getDefaultInstance()) {
            this.filter_ = (PVideoFilter) PVideoFilter.newBuilder(this.filter_).mergeFrom(value).buildPartial();
        } else {
            this.filter_ = value;
        }

        this.bitField0_ |= 2;
    }

    private void mergeLayerElement(PStickerElement value) {
        value.getClass();
        PStickerElement current = this.layerElement_;
        if (current != null && current != PStickerElement.getDefaultInstance()) {
            this.layerElement_ = (PStickerElement) PStickerElement.newBuilder(this.layerElement_).mergeFrom(value).buildPartial();
        } else {
            this.layerElement_ = value;
        }

        this.bitField0_ |= 8;
    }

    public static final class PVideoPipBuilder
            extends GeneratedMessageLite.Builder<PVideoPip, PVideoPip.PVideoPipBuilder>
            implements PVideoPipOrBuilder {
        public PVideoPipBuilder(BuilderMarker marker) {
            this();
        }

        public PVideoPipBuilder() {
            super(PVideoPip.defaultInstance());
        }

        public PVideoPipBuilder addAdjusts(
                int index, PVideoAdjust value) {
            this.copyOnWrite();
            PVideoPip.accessAddAdjusts((PVideoPip) instance, index, value);
            return this;
        }

        public PVideoPipBuilder addSpeedRangeList(PSpeedRangeParameter value) {
            this.copyOnWrite();
            PVideoPip.accessAddSpeedRangeList((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder addSpeedRangePoints(PPointF value) {
            this.copyOnWrite();
            PVideoPip.accessAddSpeedRangePoints((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setCanvasEx(PVideoCanvasEx value) {
            this.copyOnWrite();
            PVideoPip.accessSetCanvasEx((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setClipEndTime(long value) {
            this.copyOnWrite();
            PVideoPip.accessSetClipEndTime((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setClipStartTime(long value) {
            this.copyOnWrite();
            PVideoPip.accessSetClipStartTime((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setCurveConfig(PCurveConfig value) {
            this.copyOnWrite();
            PVideoPip.accessSetCurveConfig((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setEngineStartTime(long value) {
            this.copyOnWrite();
            PVideoPip.accessSetEngineStartTime((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setFilter(PVideoFilter value) {
            this.copyOnWrite();
            PVideoPip.accessSetFilter((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setIsMute(boolean value) {
            this.copyOnWrite();
            PVideoPip.accessSetIsMute((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setKey(String value) {
            this.copyOnWrite();
            PVideoPip.accessSetKey((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setLayerElement(PStickerElement value) {
            this.copyOnWrite();
            PVideoPip.accessSetLayerElement((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setMediaType(int value) {
            this.copyOnWrite();
            PVideoPip.accessSetMediaType((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setOriginDuration(long value) {
            this.copyOnWrite();
            PVideoPip.accessSetOriginDuration((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setOriginHeight(int value) {
            this.copyOnWrite();
            PVideoPip.accessSetOriginHeight((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setOriginRotation(int value) {
            this.copyOnWrite();
            PVideoPip.accessSetOriginRotation((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setOriginWidth(int value) {
            this.copyOnWrite();
            PVideoPip.accessSetOriginWidth((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setPath(String value) {
            this.copyOnWrite();
            PVideoPip.accessSetPath((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setReversePath(String value) {
            this.copyOnWrite();
            PVideoPip.accessSetReversePath((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setSpeed(float value) {
            this.copyOnWrite();
            PVideoPip.accessSetSpeed((PVideoPip) instance, value);
            return this;
        }

        public PVideoPipBuilder setVolume(float value) {
            this.copyOnWrite();
            PVideoPip.accessSetVolume((PVideoPip) instance, value);
            return this;
        }
    }
}
