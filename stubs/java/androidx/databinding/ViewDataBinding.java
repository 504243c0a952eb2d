// Stand-in for the data binding runtime (androidx.databinding), which no registry serves here.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the generated binding classes. A binding holds the views of one layout, found once by
 * mapBindings, and the variables that its executeBindings writes into them. Setters raise dirty
 * flags and call requestRebind, which runs executePendingBindings on the main thread soon after;
 * executePendingBindings can also be called at once. A binding of an included layout hands its
 * rebinds to the binding that contains it.
 */
public abstract class ViewDataBinding extends BaseObservable implements ViewBinding {

    private static final String BINDING_TAG_PREFIX = "binding_";

    private static final String LAYOUT_TAG_PREFIX = "layout";

    /** Binding of each root view. Stands in for the library's R.id.dataBinding view tag. */
    private static final Map<View, ViewDataBinding> sBindings = new WeakHashMap<>();

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    protected final DataBindingComponent mBindingComponent;

    private final View mRoot;

    private final LiveDataListener[] mLocalFieldObservers;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    private boolean mPendingRebind;

    private boolean mIsExecutingPendingBindings;

    private ViewDataBinding mContainingBinding;

    private LifecycleOwner mLifecycleOwner;

    private OnStartListener mOnStartListener;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.mBindingComponent = (DataBindingComponent) bindingComponent;
        this.mRoot = root;
        this.mLocalFieldObservers = new LiveDataListener[localFieldCount];
    }

    /** The outermost view of the layout. */
    @NonNull
    @Override
    public View getRoot() {
        return mRoot;
    }

    /** Flags every expression dirty and requests a rebind. */
    public abstract void invalidateAll();

    /** True when some change has not been written into the views yet. */
    public abstract boolean hasPendingBindings();

    /**
     * Sets the variable with this BR id; false if the layout has no such variable. Layouts
     * without variables need not override it.
     */
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    /** Writes the dirty expressions into the views and clears the flags. */
    protected abstract void executeBindings();

    /**
     * Called when the observable in local field localFieldId reports a change of property fieldId
     * (0 for the whole object). True means a rebind is needed.
     */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /**
     * Runs the pending bindings now, on the calling thread. For an included binding this runs the
     * containing binding, which runs its includes in turn.
     */
    public void executePendingBindings() {
        if (mContainingBinding == null) {
            executeBindingsInternal();
        } else {
            mContainingBinding.executePendingBindings();
        }
    }

    private void executeBindingsInternal() {
        if (mIsExecutingPendingBindings) {
            // A setter called from within executeBindings: run again once this pass ends.
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /** Runs the pending bindings of an included binding from its container's executeBindings. */
    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    /**
     * Schedules executePendingBindings on the main thread. Nothing runs while the lifecycle owner
     * is below STARTED; its start runs the bindings then.
     */
    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        LifecycleOwner owner = this.mLifecycleOwner;
        if (owner != null
                && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        sMainHandler.post(mRebindRunnable);
    }

    /** Makes this binding the container of an included binding, which then rebinds through it. */
    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.mContainingBinding = this;
        }
    }

    /** Records this binding as the binding of its root view, for DataBindingUtil.getBinding. */
    protected void setRootTag(View view) {
        synchronized (sBindings) {
            sBindings.put(view, this);
        }
    }

    /** Records this binding for each root view of a merge layout. */
    protected void setRootTag(View[] views) {
        synchronized (sBindings) {
            for (View view : views) {
                sBindings.put(view, this);
            }
        }
    }

    /** The binding whose root is this view, or null. */
    static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        synchronized (sBindings) {
            return sBindings.get(view);
        }
    }

    /**
     * Sets the owner whose lifecycle scopes the LiveData that the bindings observe. Bindings are
     * held back while the owner is below STARTED.
     */
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        if (mLifecycleOwner == lifecycleOwner) {
            return;
        }
        if (mLifecycleOwner != null && mOnStartListener != null) {
            mLifecycleOwner.getLifecycle().removeObserver(mOnStartListener);
        }
        mLifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            if (mOnStartListener == null) {
                mOnStartListener = new OnStartListener(this);
            }
            lifecycleOwner.getLifecycle().addObserver(mOnStartListener);
        }
        for (LiveDataListener listener : mLocalFieldObservers) {
            if (listener != null) {
                listener.setLifecycleOwner(lifecycleOwner);
            }
        }
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /**
     * Observes liveData in local field localFieldId, replacing what was observed there; null
     * stops observing. Returns true if the field changed. A change of value calls onFieldChange
     * with field id 0.
     */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
        LiveDataListener listener = mLocalFieldObservers[localFieldId];
        if (listener != null && listener.mTarget == liveData) {
            return false;
        }
        if (listener != null) {
            listener.setTarget(null);
            mLocalFieldObservers[localFieldId] = null;
        }
        if (liveData == null) {
            return listener != null;
        }
        listener = new LiveDataListener(this, localFieldId);
        mLocalFieldObservers[localFieldId] = listener;
        listener.setLifecycleOwner(mLifecycleOwner);
        listener.setTarget(liveData);
        return true;
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    /** The value, or 0 for null. */
    protected static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    /** Inflates a layout and returns its binding; used by the generated inflate methods. */
    protected static <T extends ViewDataBinding> T inflateInternal(@NonNull LayoutInflater inflater,
            int layoutId, @Nullable ViewGroup parent, boolean attachToParent,
            @Nullable Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    /**
     * Finds the views of a layout by their tags and ids. A view tagged "binding_N", or the root
     * tagged "layout/NAME_N", goes to slot N; a view whose id is a key of viewsWithIds goes to
     * that slot. An included layout, whose root is tagged "layout/NAME_0", is bound by its own
     * binding, which goes to the slot that includes gives; its views are not searched here.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    /** As above, for the root views of a merge layout. */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        for (View root : roots) {
            mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        }
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view,
            Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds,
            boolean isRoot) {
        if (getBinding(view) != null) {
            // The root of a layout that is bound already.
            return;
        }
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith(LAYOUT_TAG_PREFIX)) {
            index = parseTagInt(tag, tag.lastIndexOf('_') + 1);
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            index = parseTagInt(tag, BINDING_TAG_PREFIX.length());
        }
        if (index >= 0 && index < bindings.length) {
            if (bindings[index] == null) {
                bindings[index] = view;
            }
        } else {
            index = -1;
        }
        if (index < 0) {
            int id = view.getId();
            if (id > 0 && viewsWithIds != null) {
                int idIndex = viewsWithIds.get(id, -1);
                if (idIndex >= 0 && idIndex < bindings.length && bindings[idIndex] == null) {
                    bindings[idIndex] = view;
                }
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        int count = viewGroup.getChildCount();
        int minInclude = 0;
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            boolean isInclude = false;
            if (index >= 0 && includes != null && child.getTag() instanceof String) {
                String childTag = (String) child.getTag();
                if (childTag.endsWith("_0") && childTag.startsWith(LAYOUT_TAG_PREFIX)
                        && childTag.indexOf('/') > 0) {
                    int includeIndex = findIncludeIndex(childTag, minInclude, includes, index);
                    if (includeIndex >= 0) {
                        isInclude = true;
                        minInclude = includeIndex + 1;
                        int slot = includes.indexes[index][includeIndex];
                        int layoutId = includes.layoutIds[index][includeIndex];
                        int last = findLastMatching(viewGroup, i);
                        if (last == i) {
                            bindings[slot] = DataBindingUtil.bind(bindingComponent, child, layoutId);
                        } else {
                            View[] included = new View[last - i + 1];
                            for (int j = 0; j < included.length; j++) {
                                included[j] = viewGroup.getChildAt(i + j);
                            }
                            bindings[slot] = DataBindingUtil.bind(bindingComponent, included,
                                    layoutId);
                            i = last;
                        }
                    }
                }
            }
            if (!isInclude) {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** The position in includes of the layout that a root tag "layout/NAME_0" names, or -1. */
    private static int findIncludeIndex(String tag, int minInclude, IncludedLayouts includes,
            int index) {
        int slash = tag.indexOf('/');
        String layoutName = tag.substring(slash + 1, tag.length() - 2);
        String[] layouts = includes.layouts[index];
        if (layouts == null) {
            return -1;
        }
        for (int i = minInclude; i < layouts.length; i++) {
            if (layoutName.equals(layouts[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The position of the last child of a merge include that starts at firstIndex: the children
     * after it tagged with the same layout name and the next numbers.
     */
    private static int findLastMatching(ViewGroup viewGroup, int firstIndex) {
        String firstTag = (String) viewGroup.getChildAt(firstIndex).getTag();
        String prefix = firstTag.substring(0, firstTag.length() - 1);
        int last = firstIndex;
        int count = viewGroup.getChildCount();
        for (int i = firstIndex + 1; i < count; i++) {
            Object tag = viewGroup.getChildAt(i).getTag();
            if (!(tag instanceof String) || !((String) tag).startsWith(prefix)) {
                break;
            }
            String suffix = ((String) tag).substring(prefix.length());
            if (parseTagInt(suffix, 0) != i - firstIndex) {
                break;
            }
            last = i;
        }
        return last;
    }

    /** The decimal number from start to the end of the tag, or -1 if there is none. */
    private static int parseTagInt(String str, int start) {
        int end = str.length();
        if (start < 0 || start >= end) {
            return -1;
        }
        int val = 0;
        for (int i = start; i < end; i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            val = val * 10 + (c - '0');
        }
        return val;
    }

    /**
     * Where the includes of a layout go: for the view in slot index, the names of the layouts it
     * includes, the slots their bindings take and their layout ids.
     */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    /** Runs the pending bindings when the lifecycle owner starts. */
    private static class OnStartListener implements LifecycleEventObserver {
        private final WeakReference<ViewDataBinding> mBinding;

        OnStartListener(ViewDataBinding binding) {
            mBinding = new WeakReference<>(binding);
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event != Lifecycle.Event.ON_START) {
                return;
            }
            ViewDataBinding binding = mBinding.get();
            if (binding != null) {
                binding.executePendingBindings();
            }
        }
    }

    /**
     * Observes the LiveData of one local field for as long as a lifecycle owner is set, and
     * reports each new value to the binding as a change of field id 0. Holds the binding weakly.
     */
    private static class LiveDataListener implements Observer<Object> {
        private final WeakReference<ViewDataBinding> mBinding;
        private final int mLocalFieldId;
        private LiveData<?> mTarget;
        private LifecycleOwner mLifecycleOwner;

        LiveDataListener(ViewDataBinding binding, int localFieldId) {
            mBinding = new WeakReference<>(binding);
            mLocalFieldId = localFieldId;
        }

        void setTarget(LiveData<?> target) {
            if (mTarget != null) {
                mTarget.removeObserver(this);
            }
            mTarget = target;
            if (target != null && mLifecycleOwner != null) {
                observe(target, mLifecycleOwner);
            }
        }

        void setLifecycleOwner(LifecycleOwner owner) {
            if (mLifecycleOwner == owner) {
                return;
            }
            if (mTarget != null) {
                mTarget.removeObserver(this);
                if (owner != null) {
                    observe(mTarget, owner);
                }
            }
            mLifecycleOwner = owner;
        }

        @SuppressWarnings("unchecked")
        private void observe(LiveData<?> target, LifecycleOwner owner) {
            ((LiveData<Object>) target).observe(owner, this);
        }

        @Override
        public void onChanged(Object value) {
            ViewDataBinding binding = mBinding.get();
            if (binding == null) {
                if (mTarget != null) {
                    mTarget.removeObserver(this);
                }
                return;
            }
            binding.handleFieldChange(mLocalFieldId, mTarget, 0);
        }
    }
}
