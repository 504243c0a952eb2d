package util;

import java.util.List;

import app.filter.BaseFilterParams;
import editor.FilterTypes;

/** Look-ups in a list of filter edits. */
public final class FilterUtils {
    private FilterUtils() {
    }

    /** true when the list holds an edit of the given filter. */
    @SuppressWarnings("rawtypes")
    public static boolean containsType(FilterTypes.FilterId filterId, List filters) {
        if (filters == null) return false;
        for (Object filter : filters) {
            if (filter instanceof BaseFilterParams && ((BaseFilterParams) filter).getFilterId() == filterId) return true;
        }
        return false;
    }
}
