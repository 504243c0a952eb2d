package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolui.LayoutIds2;
import com.fenvaro.videotoolui.R;

/**
 * One folder row of the saved-media screen's folder list (FolderAdapter): the row's container, the
 * folder title and its item count. It binds no variables; the adapter sets the views itself.
 */
public class ItemFolderBinding extends ViewDataBinding {
    @NonNull public final View container;
    @NonNull public final TextView titleText;
    @NonNull public final TextView countText;

    protected ItemFolderBinding(View root) {
        super(null, root, 0);
        container = root.findViewById(R.id.container);
        titleText = root.findViewById(R.id.titleText);
        countText = root.findViewById(R.id.countText);
        setRootTag(root);
    }

    @NonNull
    public static ItemFolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        return new ItemFolderBinding(inflater.inflate(LayoutIds2.ArtsSelectItemList, parent, attachToParent));
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
