/*
 * Binds a layout whose root is itself the RecyclerView, so bind only casts the view and stores the
 * same object as both the root and recyclerView. inflate resolves the layout against the parent
 * and attaches it only when asked.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenvaro.video.materials.R;

/** View binding of layout/fragment_material_list: one group's grid of materials. */
public final class FragmentMaterialListBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;
    @NonNull
    public final RecyclerView recyclerView;

    private FragmentMaterialListBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMaterialListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps inflation from attaching the view; the next line attaches it, and a true
        // flag there needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_material_list, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentMaterialListBinding bind(@NonNull View rootView) {
        // Java callers can still pass null despite @NonNull; this check turns that into an
        // exception naming the argument, thrown before the cast.
        if (rootView == null) throw new NullPointerException("rootView");
        // The cast throws ClassCastException if the root is any other kind of view.
        RecyclerView recyclerView = (RecyclerView) rootView;
        return new FragmentMaterialListBinding(recyclerView, recyclerView);
    }
}
