/*
 * Describes one image-processing request: a source Uri or bitmap, an ordered filter list, nested
 * presets, size limits and state flags. parsePresets fills the filters from a JSON "PRESET" array,
 * and serialize writes the process type and those filters back out. equals treats two requests as
 * equal when the Uri, the type and the exact filter objects match.
 */
package collage.process;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.JsonWriter;

import app.filter.FilterParams;
import app.pipeline.PipelineRequest;
import app.pipeline.RequestListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PresetProcess extends PipelineRequest {
	public Uri imageUri;
	public boolean autoRelease;
	public Bitmap bitmap;
	public boolean keepRatio = false;
	/**
	 * Defaults are 3000 px limits and a 1920 px target until the setters replace them.
	 */
	public int maxWidth =3000,maxHeight=3000;
	public float scale=1.0f;
	public int targetWidth=1920,targetHeight=1920;
	public boolean applied=false,isPending=false;
	public boolean hidden =false;
	public boolean finished=false;
	public boolean invalidated=false;
	public final List<FilterParams> filters;
	public final List<FilterParams> extraFilters;
	public final List<PresetProcess> presets;
	public final int processType;
	public String presetName="poster";
	public PresetProcess(ProcessLevel level, int type) {
		super (level);
		this.filters = new ArrayList<> ();
		this.extraFilters = new ArrayList<> ();
		this.presets = new ArrayList<> ();
		this.processType = type;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Drops the reference only when it actually recycles the bitmap; a reference to an already
	 * recycled bitmap is kept.
	 */
	public void recycleBitmap() {
		if (this.bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle ();
			this.bitmap =null;
		}
	}

	public void setAutoRelease(boolean autoRelease) {
		this.autoRelease = autoRelease;
	}

	public void setPresetName(String presetName) {
		this.presetName = presetName;
	}

	/**
	 * Copies into the final list, so references held elsewhere stay valid; passing getFilters()
	 * itself empties the list, because it is cleared before the copy.
	 */
	public void setFilters(List<FilterParams> filtersList) {
		this.filters.clear();
		this.filters.addAll(filtersList);
	}

	public void setPending(boolean pending) {
		isPending = pending;
	}

	public void setTargetSize(int targetWidth, int targetHeight) {
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public void setMaxSize(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	public void setInvalidated(boolean invalidated) {
		this.invalidated = invalidated;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setApplied(boolean applied) {
		this.applied = applied;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setKeepRatio(boolean keepRatio) {
		this.keepRatio = keepRatio;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setPresets(List<PresetProcess> presetsList) {
		this.presets.clear();
		this.presets.addAll(presetsList);
	}

	/**
	 * With copy set, null recycles the current bitmap and a recycled input is ignored; any other
	 * input stores a mutable copy, leaving the caller's bitmap with the caller and the previous
	 * bitmap unrecycled. Without copy, the reference is stored as given, null included.
	 */
	public void setBitmap(Bitmap bitmap, boolean copy) {
		if(copy) {
			if(bitmap==null) {
				recycleBitmap();
			}
			else if(!bitmap.isRecycled()){
				this.bitmap = bitmap.copy(bitmap.getConfig(),true);
			}
		} else {
			this.bitmap = bitmap;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof PresetProcess) {
			PresetProcess other=(PresetProcess)obj;
			// Requires a non-null imageUri and compares filters by reference, in order; anything
			// else falls back to the superclass equals.
			if(imageUri!=null&&imageUri.equals(other.imageUri)&&processType==other.processType&&filters.size()==other.filters.size()) {
				for(int i=0,len=filters.size(); i<len; i++) {
					if(filters.get(i)!=other.filters.get(i)) {
						return false;
					}
				}
				return true;
			}
		}
		return super.equals(obj);
	}

	@Override
	public void setListener(RequestListener listener) {
		super.setListener (listener);
	}

	/**
	 * Acts only for process type 2. A missing "PRESET" array leaves the filters unchanged, and
	 * otherwise each entry's "PARAMETER" object is read into a new FilterParams and the whole list
	 * replaces the filters.
	 */
	public PresetProcess parsePresets(JSONObject task, ProcessLevel level) {
		if (processType == 2) {
			JSONArray presets = task.getJSONArray ("PRESET");
			if (presets != null) {
				int len = presets.size ();
				List<FilterParams> filterParams = new ArrayList<> ();
				for (int i = 0; i < len; i++) {
					JSONObject presetObj = presets.getJSONObject (i);
					presetObj.getString("FILTER");
					JSONObject filterParamObj = presetObj.getJSONObject ("PARAMETER");
					FilterParams param = new FilterParams ();
					param.readParams (filterParamObj);
					filterParams.add (param);
				}
				setFilters (filterParams);
			}
		}
		return this;
	}

	public int getTargetHeight() {
		return targetHeight;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public List<FilterParams> getFilters() {
		return filters;
	}

	public int getProcessType() {
		return processType;
	}

	/**
	 * The "PRESET" array is written only when filters exist, and null entries are skipped.
	 */
	@Override
	public void serialize(JsonWriter writer) throws IOException{
		writer.beginObject ();
		writer.name ("ProcessType");
		writer.value (processType);
		if (filters.size() > 0) {
			writer.name ("PRESET");
			writer.beginArray ();
			for (FilterParams param : filters) {
				if (param != null) {
					param.writeNamedParams (writer, "FILTER");
				}
			}
			writer.endArray ();
		}
		writer.endObject ();
	}

	public float getScale() {
		return scale;
	}

	public List<PresetProcess> getPresets() {
		return presets;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getTargetWidth() {
		return targetWidth;
	}

	public boolean isApplied() {
		return applied;
	}

	public boolean isKeepRatio() {
		return keepRatio;
	}

	// A saved single picture (app.splicing.SingleImageLayer) read back: true except on low-end devices.
	public boolean highQuality = false;

	public void setHighQuality(boolean highQuality) {
		this.highQuality = highQuality;
	}
}
