// Stand-in for the data binding runtime (androidx.databinding), which no registry serves here.
package androidx.databinding;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks a list of mappers in turn. Adding a mapper adds its dependencies too, each class once.
 * Mappers can also be named by class name; they are loaded on first use, and a name whose class
 * is not on the class path is skipped.
 */
public class MergedDataBinderMapper extends DataBinderMapper {
    private static final String TAG = "MergedDataBinderMapper";

    private final Set<Class<? extends DataBinderMapper>> mExistingMappers = new HashSet<>();

    private final List<DataBinderMapper> mMappers = new CopyOnWriteArrayList<>();

    private final List<String> mFeatureBindingMappers = new CopyOnWriteArrayList<>();

    public void addMapper(DataBinderMapper mapper) {
        Class<? extends DataBinderMapper> mapperClass = mapper.getClass();
        synchronized (mExistingMappers) {
            if (!mExistingMappers.add(mapperClass)) {
                return;
            }
        }
        mMappers.add(mapper);
        List<DataBinderMapper> dependencies = mapper.collectDependencies();
        if (dependencies != null) {
            for (DataBinderMapper dependency : dependencies) {
                addMapper(dependency);
            }
        }
    }

    /** Names a mapper class that is loaded when a lookup first needs it. */
    protected void addMapper(String featureMapper) {
        mFeatureBindingMappers.add(featureMapper);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        do {
            for (DataBinderMapper mapper : mMappers) {
                ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
                if (result != null) {
                    return result;
                }
            }
        } while (loadFeatures());
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId) {
        do {
            for (DataBinderMapper mapper : mMappers) {
                ViewDataBinding result = mapper.getDataBinder(bindingComponent, views, layoutId);
                if (result != null) {
                    return result;
                }
            }
        } while (loadFeatures());
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        do {
            for (DataBinderMapper mapper : mMappers) {
                int result = mapper.getLayoutId(tag);
                if (result != 0) {
                    return result;
                }
            }
        } while (loadFeatures());
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        do {
            for (DataBinderMapper mapper : mMappers) {
                String result = mapper.convertBrIdToString(id);
                if (result != null) {
                    return result;
                }
            }
        } while (loadFeatures());
        return null;
    }

    /** Loads the named mappers not loaded yet; true if any was added. */
    private boolean loadFeatures() {
        boolean found = false;
        List<String> names = new ArrayList<>(mFeatureBindingMappers);
        for (String name : names) {
            mFeatureBindingMappers.remove(name);
            try {
                Class<?> mapperClass = Class.forName(name);
                if (DataBinderMapper.class.isAssignableFrom(mapperClass)) {
                    addMapper((DataBinderMapper) mapperClass.getDeclaredConstructor().newInstance());
                    found = true;
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                Log.e(TAG, "unable to load data binding mapper " + name, e);
            }
        }
        return found;
    }
}
