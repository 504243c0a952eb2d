// Stand-in for the data binding runtime (androidx.databinding), which no registry serves here.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Turns an inflated layout into its binding object. Each module has one mapper for its own
 * layouts and names the mappers of the modules it depends on in collectDependencies.
 */
public abstract class DataBinderMapper {

    /** The binding of a layout with one root view, or null if this mapper does not know it. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    /** The binding of a merge layout whose roots are these views, or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId);

    /**
     * The layout id for a root tag such as "layout/activity_main_0", or 0 when unknown. The
     * project's mappers do not list their tags, so the base answers 0.
     */
    public int getLayoutId(String tag) {
        return 0;
    }

    /** The name of a BR id, or null when unknown. */
    public String convertBrIdToString(int id) {
        return null;
    }

    /** The mappers of the modules that this module depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
