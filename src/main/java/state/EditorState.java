package state;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.filter.FilterParams;

/**
 * The editor's record of what each tool panel saved (its CurveInfo by TuneType), so that a panel
 * opens again where it was left, plus the edits in progress that a collage's layers share.
 */
public class EditorState {

    /** The tool panels that keep state. */
    public enum TuneType {
        TUNE, CURVES, FILTER, FILTERS, BLUR, BLUR_HAND, SMOOTH, SMOOTH_HAND, SKIN, BEAUTY, MOSAIC, CROP, DOUBLE_EXPOSURE
    }

    private final Map<TuneType, CurveInfo> infos = new EnumMap<>(TuneType.class);
    private CurveInfo current;
    private List<FilterParams> edits = new ArrayList<>();

    /** The info saved last, or null before any. */
    public CurveInfo getCurrentInfo() {
        return current;
    }

    /** The info saved for the panel; a fresh one (first entry, no edits) when it saved none. */
    public CurveInfo getInfo(TuneType type) {
        CurveInfo info = infos.get(type);
        if (info != null) return info;
        CurveInfo fresh = new CurveInfo();
        fresh.setType(type);
        return fresh;
    }

    public void saveInfo(CurveInfo info) {
        if (info == null) return;
        infos.put(info.getType(), info);
        current = info;
    }

    /** The edits in progress (shared with the layers outside single mode). */
    public List<FilterParams> getEdits() {
        return edits;
    }

    public void setEdits(List<FilterParams> edits) {
        this.edits = edits == null ? new ArrayList<>() : new ArrayList<>(edits);
    }

    /** The info saved last (the skin panels' name), or null. */
    public CurveInfo getCurveInfo() {
        return current;
    }

    /** Every entry in the order the panels pushed them (the crop tool's history). */
    private final List<CurveInfo> stack = new ArrayList<>();

    /** Records a finished edit: it becomes the current entry and the panel's latest one. */
    public void push(CurveInfo info) {
        if (info == null) return;
        stack.add(info);
        saveInfo(info);
    }

    /** The entry pushed or saved last; an empty entry (no history, no crop) before any. */
    public CurveInfo getCurrent() {
        return current != null ? current : new CurveInfo();
    }

    /** The last entry of the given tool; an empty entry of that tool when it has none. */
    public CurveInfo getLatest(TuneType type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getType() == type) return stack.get(i);
        }
        return getInfo(type);
    }

    /** Records a brush entry (a hand blur) as pushed. */
    public void addCurve(CurveInfo info) {
        push(info);
    }

    /** The last entry pushed of any of the given tools, or null when there is none. */
    public CurveInfo findOperation(TuneType... types) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            for (TuneType type : types) {
                if (stack.get(i).getType() == type) return stack.get(i);
            }
        }
        return null;
    }

    /** The entry pushed or saved last; an empty entry before any. */
    public CurveInfo getCurrentOperation() {
        return getCurrent();
    }

    /** The layer entries (double exposures) added, oldest first. */
    private final List<CurveInfo> layers = new ArrayList<>();

    /** The layer entry added last; an empty entry (no masks) before any. */
    public CurveInfo getCurrentLayer() {
        return layers.isEmpty() ? new CurveInfo() : layers.get(layers.size() - 1);
    }

    /** Records a layer entry (a double exposure) as pushed. */
    public void addLayer(CurveInfo layer) {
        if (layer == null) return;
        layers.add(layer);
        push(layer);
    }

    /** The art filter panel's saved record (its filter list); a fresh one when it saved none. */
    public CurveInfo getCurve() {
        return getInfo(TuneType.FILTERS);
    }

    /** The record the panel of this type saved, or null when it saved none. */
    public CurveInfo getTuneInfo(TuneType type) {
        return infos.get(type);
    }

    /** The edits in progress become the given list (outside single mode the layers share them). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void upsert(List filters) {
        setEdits(filters);
    }

    /** The edits to replay on a collage's pictures (the edit list). */
    public List<FilterParams> getFilters() {
        return edits;
    }

    /** The adjustment in use, or null. */
    public CurveInfo getSelection() {
        return current;
    }

    /** The picture being edited, when the editor works on one picture (null otherwise). */
    private android.net.Uri sourceUri;

    public android.net.Uri getSourceUri() {
        return sourceUri;
    }

    public void setSourceUri(android.net.Uri sourceUri) {
        this.sourceUri = sourceUri;
    }
}
