package app.pipeline;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.filter.BaseFilterParams;
import model.ExportOptions;

/**
 * A request to show the pictures with a list of filter edits (editor.EditState.buildRequests): the
 * art filter panel hands it to EditorHost.applyPipelineRequest.
 */
public class FilterListRequest extends PipelineRequest {
    /** The task key of filter-list renders. */
    public static final PipelineTask.TaskKey KEY = () -> 1;

    private final List<BaseFilterParams> filters;
    private final ExportOptions options;

    public FilterListRequest(List<? extends BaseFilterParams> filters, ExportOptions options) {
        super(KEY);
        this.filters = new ArrayList<>(filters);
        this.options = options;
    }

    public List<BaseFilterParams> getFilters() {
        return filters;
    }

    public ExportOptions getOptions() {
        return options;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("filters").beginArray();
        for (BaseFilterParams filter : filters) {
            filter.writeNamedParams(writer, "filter");
        }
        writer.endArray();
        writer.endObject();
    }
}
