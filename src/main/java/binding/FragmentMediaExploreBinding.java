/*
 * Binds the media explorer's layout by looking up twenty-seven views by id in the constructor and
 * keeping them in public final fields. setFragment stores the fragment, which is a
 * View.OnClickListener, marks a dirty bit and asks for a rebind. executeBindings then sets the
 * fragment as the click listener of nine overlay views. setViewModel only stores the model for
 * getViewModel. The bit set by invalidateAll makes the first pass run even before a fragment is
 * set.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.videotoolbase.data.MediaStoreViewModel;
import com.fenvaro.videotoolui.LayoutIds2;
import com.fenvaro.videotoolui.R;
import com.fenvaro.videotoolui.ui.main.MediaExploreFragment;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Data binding of layout fragment_media_explore (tagged "layout/fragment_media_explore_0"), the
 * media explorer (MediaExploreFragment): the toolbar, the album's media list, the folder drop-down,
 * the selected panel and the search page. Its variables are the fragment, whose onClick the
 * clickable views of the overlays call, and the MediaStoreViewModel.
 */
public class FragmentMediaExploreBinding extends ViewDataBinding {
    /**
     * Several fields differ from their ids: toolbar is exploreToolbar, dirButton showLeftDir,
     * searchButton openSearchLayout, dirDropBackground conformExploreLayout, exploreSelectedBar
     * showExploreSelectedLayout, conformButton conformExploreSelected and selectedDropBackground
     * hideExploreSelectedLayout.
     */
    @NonNull public final MaterialToolbar toolbar;
    @NonNull public final View dirButton;
    @NonNull public final TextView dirName;
    @NonNull public final View searchButton;
    @NonNull public final RecyclerView mediaList;
    @NonNull public final View exploreEmptyBackground;
    @NonNull public final View morePermission;
    @NonNull public final View requestMorePermission;
    @NonNull public final View dirDropBackground;
    @NonNull public final RecyclerView dirList;
    @NonNull public final View exploreSelectedBar;
    @NonNull public final View exploreSelectedIndicator;
    @NonNull public final View exploreSelectedUpIcon;
    @NonNull public final TextView conformButton;
    @NonNull public final View selectedDropBackground;
    @NonNull public final View exploreSelectedContainer;
    @NonNull public final View exploreSelectedDown;
    @NonNull public final View closeExploreSelectedLayout;
    @NonNull public final View deleteExploreSelectedVideo;
    @NonNull public final RecyclerView exploreSelectedList;
    @NonNull public final View searchResultContainer;
    @NonNull public final View closeSearchLayout;
    @NonNull public final EditText searchEdit;
    @NonNull public final View clearSearchText;
    @NonNull public final RecyclerView searchList;
    @NonNull public final LottieAnimationView searchLoading;
    @NonNull public final View searchProgress;

    @Nullable private MediaExploreFragment fragment;
    @Nullable private MediaStoreViewModel viewModel;
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x2.
     */
    private long dirtyFlags = -1;

    public FragmentMediaExploreBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        toolbar = root.findViewById(R.id.exploreToolbar);
        dirButton = root.findViewById(R.id.showLeftDir);
        dirName = root.findViewById(R.id.dirName);
        searchButton = root.findViewById(R.id.openSearchLayout);
        mediaList = root.findViewById(R.id.mediaList);
        exploreEmptyBackground = root.findViewById(R.id.exploreEmptyBackground);
        morePermission = root.findViewById(R.id.morePermission);
        requestMorePermission = root.findViewById(R.id.requestMorePermission);
        dirDropBackground = root.findViewById(R.id.conformExploreLayout);
        dirList = root.findViewById(R.id.dirList);
        exploreSelectedBar = root.findViewById(R.id.showExploreSelectedLayout);
        exploreSelectedIndicator = root.findViewById(R.id.exploreSelectedIndicator);
        exploreSelectedUpIcon = root.findViewById(R.id.exploreSelectedUpIcon);
        conformButton = root.findViewById(R.id.conformExploreSelected);
        selectedDropBackground = root.findViewById(R.id.hideExploreSelectedLayout);
        exploreSelectedContainer = root.findViewById(R.id.exploreSelectedContainer);
        exploreSelectedDown = root.findViewById(R.id.exploreSelectedDown);
        closeExploreSelectedLayout = root.findViewById(R.id.closeExploreSelectedLayout);
        deleteExploreSelectedVideo = root.findViewById(R.id.deleteExploreSelectedVideo);
        exploreSelectedList = root.findViewById(R.id.exploreSelectedList);
        searchResultContainer = root.findViewById(R.id.searchResultContainer);
        closeSearchLayout = root.findViewById(R.id.closeSearchLayout);
        searchEdit = root.findViewById(R.id.searchEdit);
        clearSearchText = root.findViewById(R.id.clearSearchText);
        searchList = root.findViewById(R.id.searchList);
        searchLoading = root.findViewById(R.id.searchLoading);
        searchProgress = root.findViewById(R.id.searchProgress);
        // The root's tag was read by the mapper (or is the layout's own); clear it as generated bindings do.
        root.setTag(null);
        setRootTag(root);
        // Queues the first pass, which wires the nine overlays with whatever fragment is set by
        // then.
        invalidateAll();
    }

    @NonNull
    public static FragmentMediaExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                      boolean attachToRoot) {
        // No DataBindingComponent is passed; the view handed to the constructor is whatever
        // inflate returns for these arguments.
        return new FragmentMediaExploreBinding(null, inflater.inflate(LayoutIds2.FragmentMediaExplore, root, attachToRoot));
    }

    /** The fragment whose onClick the overlays' buttons call (the toolbar's buttons are set by the fragment). */
    public void setFragment(@Nullable MediaExploreFragment fragment) {
        // Bit 0x1 lies in the pass's mask 0x3, so the requested rebind re-wires all nine views; a
        // null fragment leaves them with no listener.
        this.fragment = fragment;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public MediaExploreFragment getFragment() {
        return fragment;
    }

    /**
     * Neither marks a dirty bit nor requests a rebind; the model is only held for getViewModel.
     */
    public void setViewModel(@Nullable MediaStoreViewModel viewModel) {
        // No binding pass reads the model; the fragment observes it.
        this.viewModel = viewModel;
    }

    @Nullable
    public MediaStoreViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x2 rather than ORing, which replaces any pending bits. Because 0x2 is
            // inside the mask, the pass re-wires the listeners.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first pass clears the flags.
            return dirtyFlags != 0;
        }
    }

    /**
     * Returns false for every id, even for the fragment and the view model, so setting either by
     * id has no effect.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variables are set through setFragment and setViewModel.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is watched, so no field change can mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Read and cleared under the lock, so a setFragment call during the pass queues
            // another pass instead of being lost.
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        // Example: after setFragment alone, 0x1 & 0x3 = 1, so the pass runs; after construction,
        // 0x2 & 0x3 = 2, so it runs as well.
        if ((flags & 0x3L) != 0) {
            View.OnClickListener listener = fragment;
            // The toolbar, the folder and search buttons and the lists are not wired here.
            View[] clickable = {exploreSelectedBar, dirDropBackground, selectedDropBackground, exploreSelectedDown,
                    closeExploreSelectedLayout, deleteExploreSelectedVideo, closeSearchLayout, clearSearchText,
                    requestMorePermission};
            for (View view : clickable) {
                // A non-null listener also makes each view clickable.
                view.setOnClickListener(listener);
            }
        }
    }
}
