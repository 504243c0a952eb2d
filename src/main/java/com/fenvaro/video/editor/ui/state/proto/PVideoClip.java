package com.fenvaro.video.editor.ui.state.proto;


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

public final class PVideoClip extends
		GeneratedMessageLite<PVideoClip, PVideoClip.Builder> implements
		PVideoClipOrBuilder {
	private PVideoClip() {
		adjusts_ = emptyProtobufList();
		speedRangeList_ = emptyProtobufList();
		speedRangePoints_ = emptyProtobufList();
	}

	public static void assignPath(
			PVideoClip clip,
			String value) {
		clip.setPath(value);
	}

	private void setPath(String value) {
		value.getClass();
		this.path_ = value;
	}

	private static volatile Parser<PVideoClip> PARSER;

	public static void assignReversePath(
			PVideoClip clip,
			String value) {
		clip.setReversePath(value);
	}

	public static void assignSpeed(PVideoClip clip,
								   float value) {
		clip.setSpeed(value);
	}

	public static void assignStartUs(
			PVideoClip clip, long value) {
		clip.setStartUs(value);
	}

	public static void assignTransition(
			PVideoClip clip,
			PVideoTransitions value) {
		clip.setTransition(value);
	}

	public static void assignVolume(PVideoClip clip,
									float value) {
		clip.setVolume(value);
	}

	public static void assignKey(PVideoClip clip, String value) {
		clip.setKey(value);
	}

	public static void assignClipPos(PVideoClip clip, int value) {
		clip.setClipPos(value);
	}

	public static void assignMediaType(PVideoClip clip, int value) {
		clip.setMediaType(value);
	}

	public static void assignLayerStartUs(PVideoClip clip, long value) {
		clip.setLayerStartUs(value);
	}

	public static void assignEndUs(PVideoClip clip, long value) {
		clip.setEndUs(value);
	}

	public static void assignDurationUs(PVideoClip clip, long value) {
		clip.setDurationUs(value);
	}

	public static void assignOriginWidth(PVideoClip clip, int value) {
		clip.setOriginWidth(value);
	}

	public static void assignOriginHeight(PVideoClip clip, int value) {
		clip.setOriginHeight(value);
	}

	public static void assignOriginRotation(PVideoClip clip, int value) {
		clip.setOriginRotation(value);
	}

	public static void assignFilter(PVideoClip clip, PVideoFilter value) {
		clip.setFilter(value);
	}

	public static void assignIsMute(PVideoClip clip, boolean value) {
		clip.setIsMute(value);
	}

	public static final int KEY_FIELD_NUMBER = 1;

	private String key_ = "";

	/**
	 * 片段唯一标识
	 */
	public String getKey() {
		return key_;
	}

	public ByteString getKeyBytes() {
		return ByteString.copyFromUtf8(key_);
	}

	private void setKey(String value) {
		value.getClass();
		key_ = value;
	}

	private void clearKey() {

		key_ = getDefaultInstance().getKey();
	}

	private void setKeyBytes(ByteString value) {
		checkByteStringIsUtf8(value);
		key_ = value.toStringUtf8();
	}

	public static final int CLIPPOS_FIELD_NUMBER = 2;

	private int clipPos_;

	/**
	 * 片段位置
	 */
	public int getClipPos() {
		return clipPos_;
	}

	private void setClipPos(int value) {

		clipPos_ = value;
	}

	private void clearClipPos() {

		clipPos_ = 0;
	}

	public static final int MEDIATYPE_FIELD_NUMBER = 3;

	private int mediaType_;

	/**
	 * 资源类型
	 */
	public int getMediaType() {
		return mediaType_;
	}

	private void setMediaType(int value) {

		mediaType_ = value;
	}

	private void clearMediaType() {

		mediaType_ = 0;
	}

	public static final int LAYERSTARTUS_FIELD_NUMBER = 4;

	private long layerStartUs_;

	public long getLayerStartUs() {
		return layerStartUs_;
	}

	private void setLayerStartUs(long value) {

		layerStartUs_ = value;
	}

	private void clearLayerStartUs() {

		layerStartUs_ = 0L;
	}

	public static final int STARTUS_FIELD_NUMBER = 5;

	private long startUs_;

	public long getStartUs() {
		return startUs_;
	}

	private void setStartUs(long value) {

		startUs_ = value;
	}

	private void clearStartUs() {

		startUs_ = 0L;
	}

	public static final int ENDUS_FIELD_NUMBER = 6;

	private long endUs_;

	public long getEndUs() {
		return endUs_;
	}

	private void setEndUs(long value) {

		endUs_ = value;
	}

	private void clearEndUs() {

		endUs_ = 0L;
	}

	public static final int DURATIONUS_FIELD_NUMBER = 7;

	private long durationUs_;

	/**
	 * 时长，us
	 */
	public long getDurationUs() {
		return durationUs_;
	}

	private void setDurationUs(long value) {

		durationUs_ = value;
	}

	private void clearDurationUs() {

		durationUs_ = 0L;
	}

	public static final int VOLUME_FIELD_NUMBER = 8;

	private float volume_;

	public float getVolume() {
		return volume_;
	}

	private void setVolume(float value) {

		volume_ = value;
	}

	private void clearVolume() {

		volume_ = 0F;
	}

	/**
	 * 原始素材宽
	 */
	public static final int ORIGINWIDTH_FIELD_NUMBER = 9;

	private int originWidth_;

	public int getOriginWidth() {
		return originWidth_;
	}

	private void setOriginWidth(int value) {

		originWidth_ = value;
	}

	private void clearOriginWidth() {

		originWidth_ = 0;
	}

	/**
	 * 原始素材高
	 */
	public static final int ORIGINHEIGHT_FIELD_NUMBER = 10;

	private int originHeight_;

	public int getOriginHeight() {
		return originHeight_;
	}

	private void setOriginHeight(int value) {

		originHeight_ = value;
	}

	private void clearOriginHeight() {

		originHeight_ = 0;
	}

	/**
	 * 原始素材旋转
	 */
	public static final int ORIGINROTATION_FIELD_NUMBER = 11;

	private int originRotation_;

	public int getOriginRotation() {
		return originRotation_;
	}

	private void setOriginRotation(int value) {

		originRotation_ = value;
	}

	private void clearOriginRotation() {

		originRotation_ = 0;
	}

	public static final int PATH_FIELD_NUMBER = 12;

	private String path_ = "";

	public String getPath() {
		return path_;
	}

	public ByteString getPathBytes() {
		return ByteString.copyFromUtf8(path_);
	}

	private void setPathBytes(ByteString value) {
		checkByteStringIsUtf8(value);
		path_ = value.toStringUtf8();
	}

	private void clearPath() {

		path_ = getDefaultInstance().getPath();
	}

	/**
	 * 倍速值
	 */
	public static final int SPEED_FIELD_NUMBER = 13;

	private float speed_;

	public float getSpeed() {
		return speed_;
	}

	private void setSpeed(float value) {

		speed_ = value;
	}

	private void clearSpeed() {

		speed_ = 0F;
	}

	public static final int BACKGROUND_FIELD_NUMBER = 14;

	private PVideoBackground background_;

	public PVideoBackground getBackground() {
		return background_ == null ? PVideoBackground.getDefaultInstance()
				: background_;
	}

	public boolean hasBackground() {
		return ((bitField0_ & 0x00000001) != 0);
	}

	private void setBackground(PVideoBackground value) {
		value.getClass();
		background_ = value;

		bitField0_ |= 0x00000001;

	}

	private void clearBackground() {
		background_ = null;

		bitField0_ = (bitField0_ & ~0x00000001);
	}

	private void mergeBackground(PVideoBackground value) {
		value.getClass();
		if (background_ != null && background_ != PVideoBackground
				.getDefaultInstance()) {
			background_ = (PVideoBackground) PVideoBackground.newBuilder(background_)
					.mergeFrom(value)
					.buildPartial();
		}
		else {
			background_ = value;
		}

		bitField0_ |= 0x00000001;

	}

	public static void assignBackground(
			PVideoClip clip,
			PVideoBackground value) {
		clip.setBackground(value);
	}

	public static final int CANVASEX_FIELD_NUMBER = 15;

	private PVideoCanvasEx canvasEx_;

	/**
	 * 扩展画布
	 */
	public PVideoCanvasEx getCanvasEx() {
		return canvasEx_ == null ? PVideoCanvasEx.getDefaultInstance()
				: canvasEx_;
	}

	public boolean hasCanvasEx() {
		return ((bitField0_ & 0x00000002) != 0);
	}

	private void setCanvasEx(PVideoCanvasEx value) {
		value.getClass();
		canvasEx_ = value;

		bitField0_ |= 0x00000002;

	}

	private void clearCanvasEx() {
		canvasEx_ = null;

		bitField0_ = (bitField0_ & ~0x00000002);
	}

	public static void assignCanvasEx(
			PVideoClip clip,
			PVideoCanvasEx value) {
		clip.setCanvasEx(value);
	}

	private void mergeCanvasEx(PVideoCanvasEx value) {
		value.getClass();
		if (canvasEx_ != null
				&& canvasEx_ != PVideoCanvasEx.getDefaultInstance()) {
			canvasEx_ = PVideoCanvasEx.newBuilder(canvasEx_)
					.mergeFrom(value)
					.buildPartial();
		}
		else {
			canvasEx_ = value;
		}

		bitField0_ |= 0x00000002;

	}

	public static final int FILTER_FIELD_NUMBER = 16;

	private PVideoFilter filter_;

	public PVideoFilter getFilter() {
		return filter_ == null ? PVideoFilter.getDefaultInstance() : filter_;
	}

	public boolean hasFilter() {
		return ((bitField0_ & 0x00000004) != 0);
	}

	private void setFilter(PVideoFilter value) {
		value.getClass();
		filter_ = value;

		bitField0_ |= 0x00000004;

	}

	private void clearFilter() {
		filter_ = null;

		bitField0_ = (bitField0_ & ~0x00000004);
	}

	private void mergeFilter(PVideoFilter value) {
		value.getClass();
		if (filter_ != null && filter_ != PVideoFilter.getDefaultInstance()) {
			filter_ = (PVideoFilter) PVideoFilter.newBuilder(filter_)
					.mergeFrom(value)
					.buildPartial();
		}
		else {
			filter_ = value;
		}

		bitField0_ |= 0x00000004;

	}

	public static final int TRANSITION_FIELD_NUMBER = 17;

	private PVideoTransitions transition_;

	public PVideoTransitions getTransition() {
		return transition_ == null ? PVideoTransitions.getDefaultInstance()
				: transition_;
	}

	public boolean hasTransition() {
		return ((bitField0_ & 0x00000008) != 0);
	}

	private void setTransition(PVideoTransitions value) {
		value.getClass();
		transition_ = value;

		bitField0_ |= 0x00000008;

	}

	private void clearTransition() {
		transition_ = null;

		bitField0_ = (bitField0_ & ~0x00000008);
	}

	private void mergeTransition(PVideoTransitions value) {
		value.getClass();
		if (transition_ != null
				&& transition_ != PVideoTransitions.getDefaultInstance()) {
			transition_ = PVideoTransitions.newBuilder(transition_)
					.mergeFrom(value)
					.buildPartial();
		}
		else {
			transition_ = value;
		}

		bitField0_ |= 0x00000008;

	}

	public static final int ISMUTE_FIELD_NUMBER = 18;

	private boolean isMute_;

	public boolean getIsMute() {
		return isMute_;
	}

	private void setIsMute(boolean value) {

		isMute_ = value;
	}

	private void clearIsMute() {

		isMute_ = false;
	}

	public static final int ADJUSTS_FIELD_NUMBER = 19;

	private Internal.ProtobufList<PVideoAdjust> adjusts_;

	public List<PVideoAdjust> getAdjustsList() {
		return adjusts_;
	}

	public List<? extends PVideoAdjustOrBuilder> getAdjustsOrBuilderList() {
		return adjusts_;
	}

	public int getAdjustsCount() {
		return adjusts_.size();
	}

	public PVideoAdjust getAdjusts(int index) {
		return adjusts_.get(index);
	}

	public PVideoAdjustOrBuilder getAdjustsOrBuilder(
			int index) {
		return adjusts_.get(index);
	}

	private void ensureAdjustsIsMutable() {
		Internal.ProtobufList<PVideoAdjust> tmp = adjusts_;
		if (!tmp.isModifiable()) {
			adjusts_ = GeneratedMessageLite.mutableCopy(tmp);
		}
	}

	private void setAdjusts(int index,
							PVideoAdjust value) {
		value.getClass();
		ensureAdjustsIsMutable();
		adjusts_.set(index, value);
	}

	private void addAdjusts(PVideoAdjust value) {
		value.getClass();
		ensureAdjustsIsMutable();
		adjusts_.add(value);
	}

	private void addAdjusts(int index,
							PVideoAdjust value) {
		value.getClass();
		ensureAdjustsIsMutable();
		adjusts_.add(index, value);
	}

	private void addAllAdjusts(
			Iterable<? extends PVideoAdjust> values) {
		ensureAdjustsIsMutable();
		com.google.protobuf.AbstractMessageLite.addAll(values, adjusts_);
	}

	private void clearAdjusts() {
		adjusts_ = emptyProtobufList();
	}

	private void removeAdjusts(int index) {
		ensureAdjustsIsMutable();
		adjusts_.remove(index);
	}

	public static void insertAdjust(
			PVideoClip clip,
			int position, PVideoAdjust value) {
		clip.addAdjusts(position, value);
	}

	public static final int REVERSEPATH_FIELD_NUMBER = 20;

	private String reversePath_ = "";

	public String getReversePath() {
		return reversePath_;
	}

	public ByteString getReversePathBytes() {
		return ByteString.copyFromUtf8(reversePath_);
	}

	private void setReversePath(
			String value) {
		value.getClass();
		reversePath_ = value;
	}

	private void clearReversePath() {

		reversePath_ = getDefaultInstance().getReversePath();
	}

	private void setReversePathBytes(
			ByteString value) {
		checkByteStringIsUtf8(value);
		reversePath_ = value.toStringUtf8();
	}

	public static final int SPEEDRANGELIST_FIELD_NUMBER = 21;

	private Internal.ProtobufList<PSpeedRangeParameter> speedRangeList_;

	public java.util.List<
			PSpeedRangeParameter> getSpeedRangeListList() {
		return speedRangeList_;
	}

	public java.util.List<
			? extends PSpeedRangeParameterOrBuilder> getSpeedRangeListOrBuilderList() {
		return speedRangeList_;
	}

	public int getSpeedRangeListCount() {
		return speedRangeList_.size();
	}

	public PSpeedRangeParameter getSpeedRangeList(
			int index) {
		return speedRangeList_.get(index);
	}

	public PSpeedRangeParameterOrBuilder getSpeedRangeListOrBuilder(
			int index) {
		return speedRangeList_.get(index);
	}

	private void ensureSpeedRangeListIsMutable() {
		Internal.ProtobufList<PSpeedRangeParameter> tmp = speedRangeList_;
		if (!tmp.isModifiable()) {
			speedRangeList_ = GeneratedMessageLite.mutableCopy(tmp);
		}
	}

	private void setSpeedRangeList(
			int index, PSpeedRangeParameter value) {
		value.getClass();
		ensureSpeedRangeListIsMutable();
		speedRangeList_.set(index, value);
	}

	private void addSpeedRangeList(
			PSpeedRangeParameter value) {
		value.getClass();
		ensureSpeedRangeListIsMutable();
		speedRangeList_.add(value);
	}

	private void addSpeedRangeList(
			int index, PSpeedRangeParameter value) {
		value.getClass();
		ensureSpeedRangeListIsMutable();
		speedRangeList_.add(index, value);
	}

	private void addAllSpeedRangeList(
			Iterable<
					? extends PSpeedRangeParameter> values) {
		ensureSpeedRangeListIsMutable();
		com.google.protobuf.AbstractMessageLite.addAll(values,
				speedRangeList_);
	}

	private void clearSpeedRangeList() {
		speedRangeList_ = emptyProtobufList();
	}

	private void removeSpeedRangeList(
			int index) {
		ensureSpeedRangeListIsMutable();
		speedRangeList_.remove(index);
	}

	public static void addSpeedRange(
			PVideoClip clip,
			PSpeedRangeParameter value) {
		clip.addSpeedRangeList(value);
	}

	public static final int SPEEDRANGEPOINTS_FIELD_NUMBER = 22;

	private Internal.ProtobufList<PPointF> speedRangePoints_;

	public java.util.List<PPointF> getSpeedRangePointsList() {
		return speedRangePoints_;
	}

	public java.util.List<
			? extends PPointFOrBuilder> getSpeedRangePointsOrBuilderList() {
		return speedRangePoints_;
	}

	public int getSpeedRangePointsCount() {
		return speedRangePoints_.size();
	}

	public PPointF getSpeedRangePoints(int index) {
		return speedRangePoints_.get(index);
	}

	public PPointFOrBuilder getSpeedRangePointsOrBuilder(
			int index) {
		return speedRangePoints_.get(index);
	}

	private void ensureSpeedRangePointsIsMutable() {
		Internal.ProtobufList<PPointF> tmp = speedRangePoints_;
		if (!tmp.isModifiable()) {
			speedRangePoints_ = GeneratedMessageLite.mutableCopy(tmp);
		}
	}

	private void setSpeedRangePoints(int index, PPointF value) {
		value.getClass();
		ensureSpeedRangePointsIsMutable();
		speedRangePoints_.set(index, value);
	}

	private void addSpeedRangePoints(
			PPointF value) {
		value.getClass();
		ensureSpeedRangePointsIsMutable();
		speedRangePoints_.add(value);
	}

	private void addSpeedRangePoints(int index, PPointF value) {
		value.getClass();
		ensureSpeedRangePointsIsMutable();
		speedRangePoints_.add(index, value);
	}

	private void addAllSpeedRangePoints(Iterable<? extends PPointF> values) {
		ensureSpeedRangePointsIsMutable();
		com.google.protobuf.AbstractMessageLite.addAll(values,
				speedRangePoints_);
	}

	private void clearSpeedRangePoints() {
		speedRangePoints_ = emptyProtobufList();
	}

	private void removeSpeedRangePoints(int index) {
		ensureSpeedRangePointsIsMutable();
		speedRangePoints_.remove(index);
	}

	public static void addSpeedRangePoint(
			PVideoClip clip, PPointF value) {
		clip.addSpeedRangePoints(value);
	}

	public static final int CURVECONFIG_FIELD_NUMBER = 23;

	private PCurveConfig curveConfig_;

	public PCurveConfig getCurveConfig() {
		return curveConfig_ == null ? PCurveConfig.getDefaultInstance()
				: curveConfig_;
	}

	public boolean hasCurveConfig() {
		return ((bitField0_ & 0x00000010) != 0);
	}

	private void setCurveConfig(PCurveConfig value) {
		value.getClass();
		curveConfig_ = value;

		bitField0_ |= 0x00000010;

	}

	private void clearCurveConfig() {
		curveConfig_ = null;

		bitField0_ = (bitField0_ & ~0x00000010);
	}

	public static void assignCurveConfig(
			PVideoClip clip,
			PCurveConfig value) {
		clip.setCurveConfig(value);
	}

	private void mergeCurveConfig(PCurveConfig value) {
		value.getClass();
		if (curveConfig_ != null && curveConfig_ != PCurveConfig
				.getDefaultInstance()) {
			curveConfig_ = (PCurveConfig) PCurveConfig.newBuilder(curveConfig_)
					.mergeFrom(value)
					.buildPartial();
		}
		else {
			curveConfig_ = value;
		}

		bitField0_ |= 0x00000010;

	}

	@Override
	public final Object dynamicMethod(
			MethodToInvoke method,
			Object arg0, Object arg1) {
		switch (method) {
			case NEW_MUTABLE_INSTANCE:
				return new PVideoClip();
			case NEW_BUILDER:
				return new Builder();
			case BUILD_MESSAGE_INFO:
				// Field names in declaration order, followed by the element class of each repeated message field
				java.lang.Object[] objects = new java.lang.Object[]{
						"bitField0_", "key_", "clipPos_", "mediaType_",
						"layerStartUs_", "startUs_", "endUs_", "durationUs_",
						"volume_", "originWidth_", "originHeight_",
						"originRotation_", "path_", "speed_", "background_",
						"canvasEx_", "filter_", "transition_", "isMute_",
						"adjusts_", PVideoAdjust.class,
						"reversePath_", "speedRangeList_",
						PSpeedRangeParameter.class, "speedRangePoints_",
						PPointF.class, "curveConfig_",

				};
				String info = "\0\u0017\0\u0001\u0001\u0017\u0017\0\u0003\0\u0001\u0208\u0002\u0004\u0003\u0004\u0004\u0002\u0005\u0002\u0006\u0002\u0007\u0002\b\u0001\t\u0004\n\u0004\u000b\u0004\f\u0208\r\u0001\u000e\u1009\0\u000f\u1009\u0001\u0010\u1009\u0002\u0011\u1009\u0003\u0012\u0007\u0013\u001b\u0014\u0208\u0015\u001b\u0016\u001b\u0017\u1009\u0004";
				return newMessageInfo(DEFAULT_INSTANCE, info, objects);
			case GET_DEFAULT_INSTANCE:
				return DEFAULT_INSTANCE;
			case GET_PARSER:
				Parser<PVideoClip> parser = PARSER;
				if (parser == null) {
					synchronized (PVideoClip.class) {
						parser = PARSER;
						if (parser == null) {
							parser = new DefaultInstanceBasedParser<PVideoClip>(
									DEFAULT_INSTANCE);

							PARSER = parser;
						}
					}
				}
				return parser;
			case GET_MEMOIZED_IS_INITIALIZED:
				return (byte) 1;
			case SET_MEMOIZED_IS_INITIALIZED:
				return null;
		}
		throw new UnsupportedOperationException();
	}

	// Presence bits of the message fields: background, canvasEx, filter, transition, curveConfig
	private int bitField0_;

	private static final PVideoClip DEFAULT_INSTANCE;

	static {
		PVideoClip defaultInstance = new PVideoClip();
		DEFAULT_INSTANCE = defaultInstance;
		GeneratedMessageLite.registerDefaultInstance(PVideoClip.class,
				defaultInstance);
	}

	public static PVideoClip defaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static PVideoClip getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static Parser<PVideoClip> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}

	public static Builder newBuilder() {
		return DEFAULT_INSTANCE.createBuilder();
	}

	public static Builder newBuilder(PVideoClip clip) {
		return DEFAULT_INSTANCE.createBuilder(clip);
	}

	public static PVideoClip parseDelimitedFrom(InputStream stream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
	}

	public static PVideoClip parseDelimitedFrom(InputStream stream, ExtensionRegistryLite registry)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, registry);
	}

	public static PVideoClip parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
	}

	public static PVideoClip parseFrom(ByteBuffer buffer, ExtensionRegistryLite registry)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, registry);
	}

	public static PVideoClip parseFrom(ByteString data) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}

	public static PVideoClip parseFrom(ByteString data, ExtensionRegistryLite registry)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
	}

	public static PVideoClip parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}

	public static PVideoClip parseFrom(byte[] data, ExtensionRegistryLite registry)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
	}

	public static PVideoClip parseFrom(InputStream stream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
	}

	public static PVideoClip parseFrom(InputStream stream, ExtensionRegistryLite registry)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, registry);
	}

	public static PVideoClip parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
	}

	public static PVideoClip parseFrom(CodedInputStream input, ExtensionRegistryLite registry)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
	}

	public static final class Builder extends
			GeneratedMessageLite.Builder<
					PVideoClip, Builder> implements
			PVideoClipOrBuilder {
		public Builder() {
			super(PVideoClip.defaultInstance());
		}

		public Builder setKey(
				String value) {
			copyOnWrite();
			PVideoClip.assignKey(instance, value);
			return this;
		}

		public Builder setClipPos(
				int value) {
			copyOnWrite();
			PVideoClip.assignClipPos(instance, value);
			return this;
		}

		public Builder setMediaType(
				int value) {
			copyOnWrite();
			PVideoClip.assignMediaType(instance, value);
			return this;
		}

		public Builder setLayerStartUs(
				long value) {
			copyOnWrite();
			PVideoClip.assignLayerStartUs(instance, value);
			return this;
		}

		public Builder setStartUs(long value) {
			copyOnWrite();
			PVideoClip.assignStartUs(instance, value);
			return this;
		}

		public Builder setEndUs(long value) {
			copyOnWrite();
			PVideoClip.assignEndUs(instance, value);
			return this;
		}

		public Builder setDurationUs(
				long value) {
			copyOnWrite();
			PVideoClip.assignDurationUs(instance, value);
			return this;
		}

		public Builder setVolume(
				float value) {
			copyOnWrite();
			PVideoClip.assignVolume(instance, value);
			return this;
		}

		public Builder setOriginWidth(
				int value) {
			copyOnWrite();
			PVideoClip.assignOriginWidth(instance, value);
			return this;
		}

		public Builder setOriginHeight(
				int value) {
			copyOnWrite();
			PVideoClip.assignOriginHeight(instance, value);
			return this;
		}

		public Builder setOriginRotation(
				int value) {
			copyOnWrite();
			PVideoClip.assignOriginRotation(instance, value);
			return this;
		}

		public Builder setPath(
				String value) {
			copyOnWrite();
			PVideoClip.assignPath(instance, value);
			return this;
		}

		public Builder setSpeed(
				float value) {
			copyOnWrite();
			PVideoClip.assignSpeed(instance, value);
			return this;
		}

		public Builder setBackground(
				PVideoBackground value) {
			copyOnWrite();
			PVideoClip.assignBackground(instance, value);
			return this;
		}

		public Builder setCanvasEx(PVideoCanvasEx value) {
			copyOnWrite();
			PVideoClip.assignCanvasEx(instance, value);
			return this;
		}

		public Builder setFilter(PVideoFilter value) {
			copyOnWrite();
			PVideoClip.assignFilter(instance, value);
			return this;
		}

		public Builder setTransition(
				PVideoTransitions value) {
			copyOnWrite();
			PVideoClip.assignTransition(instance, value);
			return this;
		}

		public Builder setIsMute(
				boolean value) {
			copyOnWrite();
			PVideoClip.assignIsMute(instance, value);
			return this;
		}

		public Builder addAdjust(int index,
								 final PVideoAdjust value) {
			copyOnWrite();
			PVideoClip.insertAdjust(instance, index, value);
			return this;
		}

		public Builder setReversePath(
				String value) {
			copyOnWrite();
			PVideoClip.assignReversePath(instance, value);
			return this;
		}

		public Builder addSpeedRangeList(
				final PSpeedRangeParameter value) {
			copyOnWrite();
			PVideoClip.addSpeedRange(instance, value);
			return this;
		}

		public Builder addSpeedRangePoint(
				PPointF value) {
			copyOnWrite();
			PVideoClip.addSpeedRangePoint(instance, value);
			return this;
		}

		public Builder setCurveConfig(
				PCurveConfig value) {
			copyOnWrite();
			PVideoClip.assignCurveConfig(instance, value);
			return this;
		}
	}
}
