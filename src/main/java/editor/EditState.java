package editor;

import android.graphics.Bitmap;

import java.util.List;

import app.filter.FilterParams;
import model.ExportOptions;

/**
 * The pictures that the editor is working on, as the tool panels see them: the pictures as they
 * stand (getImages) and previews of them with filter edits applied (renderPreview).
 */
public interface EditState {

    /** The pictures as they stand, without the panel's pending edits. */
    List<Bitmap> getImages();

    /**
     * Previews of the pictures with the given edits applied on top of the edits already pending in
     * this state (a later edit of the same filter replaces the earlier one).
     */
    List<Bitmap> renderPreview(List<FilterParams> edits, ExportOptions options);

    /** The filter edits that the pictures carry (the skin panels' name). */
    default List<app.filter.BaseFilterParams> getFilterList() {
        return new java.util.ArrayList<>();
    }

    /**
     * Adds the edits to the ones pending for the preview (a later edit of a filter replaces the
     * earlier one) and gives back all pending edits, for EditorHost.showPreview.
     */
    default List<app.filter.BaseFilterParams> createPreviewFilters(List<? extends app.filter.BaseFilterParams> edits, ExportOptions options) {
        return new java.util.ArrayList<>(edits);
    }

    /** The filter edits that the pictures carry (the curves panel's name). */
    default List<app.filter.BaseFilterParams> getFilters() {
        return getFilterList();
    }

    /** The edits applied to the pictures so far (crop entries and the like), oldest first. */
    default List<Object> getItems() {
        return new java.util.ArrayList<>();
    }

    /**
     * The list of edits to apply: the edits applied so far (when withHistory) followed by the new
     * ones; keepLast drops all but the last new one.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    default List<Object> buildItems(List newItems, boolean withHistory, boolean keepLast) {
        List<Object> out = new java.util.ArrayList<>();
        if (withHistory) out.addAll(getItems());
        if (newItems != null && !newItems.isEmpty()) {
            if (keepLast) out.add(newItems.get(newItems.size() - 1));
            else out.addAll(newItems);
        }
        return out;
    }

    /** The brush entries (hand blurs) kept on the pictures, oldest first. */
    default List<state.CurveInfo> getOperations() {
        return new java.util.ArrayList<>();
    }

    /**
     * The brush entries to apply: those kept (when withKept) followed by the new ones; keepLast
     * drops all but the last new one.
     */
    default List<state.CurveInfo> withOperations(List<state.CurveInfo> newOperations, boolean withKept, boolean keepLast) {
        List<state.CurveInfo> out = new java.util.ArrayList<>();
        if (withKept) out.addAll(getOperations());
        if (newOperations != null && !newOperations.isEmpty()) {
            if (keepLast) out.add(newOperations.get(newOperations.size() - 1));
            else out.addAll(newOperations);
        }
        return out;
    }

    /** withOperations under the skin panel's name. */
    default List<state.CurveInfo> mergeOperations(List<state.CurveInfo> newOperations, boolean withKept, boolean keepLast) {
        return withOperations(newOperations, withKept, keepLast);
    }

    /**
     * Adds the filter edits to those pending for the preview (a later edit of a filter replaces
     * the earlier one) and gives back what to preview, for EditorHost.previewOperations.
     */
    @SuppressWarnings({"rawtypes"})
    default List applyFilters(List<FilterParams> edits, ExportOptions options) {
        return createPreviewFilters(edits, options);
    }

    /** The layer entries kept on the pictures (double exposures), oldest first. */
    default List<state.CurveInfo> getHistory() {
        return new java.util.ArrayList<>();
    }

    /**
     * The layer entries to keep: those kept (when withKept) followed by the new ones; keepLast
     * drops all but the last new one.
     */
    default List<state.CurveInfo> mergeHistory(List<state.CurveInfo> newEntries, boolean withKept, boolean keepLast) {
        List<state.CurveInfo> out = new java.util.ArrayList<>();
        if (withKept) out.addAll(getHistory());
        if (newEntries != null && !newEntries.isEmpty()) {
            if (keepLast) out.add(newEntries.get(newEntries.size() - 1));
            else out.addAll(newEntries);
        }
        return out;
    }

    /** The filter edits the pictures carried before the open panel's edits (the art filter panel). */
    default List<app.filter.BaseFilterParams> getOriginalFilters() {
        return getFilterList();
    }

    /** The requests that show the pictures with the given filter edits: one filter-list request. */
    @SuppressWarnings("rawtypes")
    default List<app.pipeline.PipelineRequest> buildRequests(List filters, ExportOptions options) {
        List<app.pipeline.PipelineRequest> out = new java.util.ArrayList<>();
        if (filters == null || filters.isEmpty()) return out;
        List<app.filter.BaseFilterParams> edits = new java.util.ArrayList<>();
        for (Object filter : filters) {
            if (filter instanceof app.filter.BaseFilterParams) edits.add((app.filter.BaseFilterParams) filter);
        }
        out.add(new app.pipeline.FilterListRequest(edits, options));
        return out;
    }
}
