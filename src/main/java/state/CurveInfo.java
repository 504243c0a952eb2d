package state;

import java.util.ArrayList;
import java.util.List;

import app.filter.FilterParams;

/**
 * What a tool panel saved in the editor state: which tool (type), the entry selected in its list,
 * the edit last made and all of its edits (one per filter).
 */
public class CurveInfo {
    private EditorState.TuneType type = EditorState.TuneType.TUNE;
    private int selectedIndex;
    private FilterParams currentEdit = new FilterParams();
    private List<FilterParams> edits = new ArrayList<>();

    public EditorState.TuneType getType() {
        return type;
    }

    public void setType(EditorState.TuneType type) {
        this.type = type;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public FilterParams getCurrentEdit() {
        return currentEdit;
    }

    public void setCurrentEdit(FilterParams currentEdit) {
        this.currentEdit = currentEdit;
    }

    /** The edits, one per filter. */
    public List<FilterParams> getEdits() {
        return edits;
    }

    public void setEdits(List<FilterParams> edits) {
        this.edits = edits == null ? new ArrayList<>() : new ArrayList<>(edits);
    }

    // The same record under the names the skin panels use.

    public void setTuneType(EditorState.TuneType type) {
        setType(type);
    }

    public EditorState.TuneType getTuneType() {
        return type;
    }

    public FilterParams getFilterParams() {
        return currentEdit;
    }

    public void setFilterParams(FilterParams params) {
        this.currentEdit = params;
    }

    /** The edits as the skin panels keep them. */
    public List<FilterParams> getFilterList() {
        return edits;
    }

    /** Keeps the filter edits of the list (one per filter). */
    public void setFilterList(List<? extends app.filter.BaseFilterParams> list) {
        List<FilterParams> kept = new ArrayList<>();
        if (list != null) {
            for (app.filter.BaseFilterParams p : list) {
                if (p instanceof FilterParams) kept.add((FilterParams) p);
            }
        }
        this.edits = kept;
    }

    private i7.BeautyParams beautyParams;

    /** The skin panel's levels, or null when it saved none. */
    public i7.BeautyParams getBeautyParams() {
        return beautyParams;
    }

    public void setBeautyParams(i7.BeautyParams beautyParams) {
        this.beautyParams = beautyParams;
    }

    private final List<Object> points = new ArrayList<>();
    private CurveSettings settings;

    /** The points a panel drew (curve points, blur spots), as it keeps them. */
    public List<Object> getPoints() {
        return points;
    }

    public CurveSettings getSettings() {
        return settings;
    }

    public void setSettings(CurveSettings settings) {
        this.settings = settings;
    }

    public CurveSettings getCurveSettings() {
        return settings;
    }

    public void setCurveSettings(CurveSettings settings) {
        this.settings = settings;
    }

    private transform.CropParams cropParams;
    private List<Object> history = new ArrayList<>();
    private List<Object> pathList = new ArrayList<>();

    /** The crop tool's settings (CROP entries), or null. */
    public transform.CropParams getCropParams() {
        return cropParams;
    }

    public void setCropParams(transform.CropParams cropParams) {
        this.cropParams = cropParams;
    }

    /** The entries that came before this one when it was made. */
    public List<Object> getHistory() {
        return history;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setHistory(List history) {
        this.history = history == null ? new ArrayList<>() : new ArrayList<Object>(history);
    }

    /** Hand-drawn paths of the edit (none for a crop). */
    public List<Object> getPathList() {
        return pathList;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setPathList(List pathList) {
        this.pathList = pathList == null ? new ArrayList<>() : new ArrayList<Object>(pathList);
    }
    private List<Object> blurs = new ArrayList<>();
    private FilterParams params;
    private BlurSettings blurSettings;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setPoints(List points) {
        this.points.clear();
        if (points != null) this.points.addAll(points);
    }

    /** The blur spots drawn before this entry (a hand-blur entry's predecessors). */
    public List<Object> getBlurs() {
        return blurs;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setBlurs(List blurs) {
        this.blurs = blurs == null ? new ArrayList<>() : new ArrayList<Object>(blurs);
    }

    /** The filter settings of a brush entry (hand blur: BLUR with its strength). */
    public FilterParams getParams() {
        return params;
    }

    public void setParams(FilterParams params) {
        this.params = params;
    }

    public BlurSettings getBlurSettings() {
        return blurSettings;
    }

    public void setBlurSettings(BlurSettings blurSettings) {
        this.blurSettings = blurSettings;
    }

    private List<FilterParams> handFilterList = new ArrayList<>();

    /** The filters a brush entry applies where it was painted. */
    public List<FilterParams> getHandFilterList() {
        return handFilterList;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setHandFilterList(List list) {
        handFilterList = new ArrayList<>();
        if (list != null) {
            for (Object o : list) if (o instanceof FilterParams) handFilterList.add((FilterParams) o);
        }
    }

    private List<CurveInfo> layers = new ArrayList<>();
    private List<CurveInfo> existingLayers = new ArrayList<>();
    private editing.ProcParams procParams;

    /** The brush layers (mosaic) this entry holds. */
    public List<CurveInfo> getLayers() {
        return layers;
    }

    public void setLayers(List<CurveInfo> layers) {
        this.layers = layers == null ? new ArrayList<>() : layers;
    }

    /** The brush layers that were kept before this entry was made. */
    public List<CurveInfo> getExistingLayers() {
        return existingLayers;
    }

    public void setExistingLayers(List<CurveInfo> existingLayers) {
        this.existingLayers = existingLayers == null ? new ArrayList<>() : existingLayers;
    }

    /** How a brush layer (mosaic) was painted: its strokes and brush; null for other entries. */
    public editing.ProcParams getProcParams() {
        return procParams;
    }

    public void setProcParams(editing.ProcParams procParams) {
        this.procParams = procParams;
    }

    private exposure.ExposureParams exposureParams;
    private List<Object> masks = new ArrayList<>();
    private List<Object> extras = new ArrayList<>();

    /** The double exposure this entry keeps; null for other entries. */
    public exposure.ExposureParams getExposureParams() {
        return exposureParams;
    }

    public void setExposureParams(exposure.ExposureParams exposureParams) {
        this.exposureParams = exposureParams;
    }

    /** The masks of a layer entry (carried from the layer before it). */
    public List<Object> getMasks() {
        return masks;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setMasks(List masks) {
        this.masks = masks == null ? new ArrayList<>() : new ArrayList<>(masks);
    }

    public List<Object> getExtras() {
        return extras;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setExtras(List extras) {
        this.extras = extras == null ? new ArrayList<>() : new ArrayList<>(extras);
    }

    // The art filter panel's record: which item it picked and the filter list it worked on.

    private FilterSelection selection;

    public FilterSelection getSelection() {
        return selection;
    }

    public void setSelection(FilterSelection selection) {
        this.selection = selection;
    }

    /** The filter list of the art filter panel (the same list as getFilterList). */
    public List<FilterParams> getFilters() {
        return getFilterList();
    }

    @SuppressWarnings("rawtypes")
    public void setFilters(List filters) {
        setFilterList(filters);
    }

    // The pipeline filters' names (app.filter2.BrushFilter, CoverFilter): a brush entry's filter and
    // brush layer, a layer entry's cover (its double exposure).
    public FilterParams filterParams() {
        return getFilterParams();
    }

    public editing.ProcParams brushLayer() {
        return procParams;
    }

    public exposure.ExposureParams coverLayer() {
        return exposureParams;
    }
}
