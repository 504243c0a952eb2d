package util;

import android.content.Context;

import java.util.List;

import editor.FilterTypes.FilterId;

/** Size conversions and small lookups shared by the photo editor's panels. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** true when the list holds an edit of the filter. */
    public static boolean containsFilter(FilterId id, List<? extends app.filter.BaseFilterParams> edits) {
        if (edits == null) return false;
        for (app.filter.BaseFilterParams edit : edits) {
            if (edit != null && edit.getFilterId() == id) return true;
        }
        return false;
    }
}
