package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolui.LayoutIds2;
import com.fenvaro.videotoolui.R;

/**
 * One album row of the media explorer's folder list (AlbumAdapter): the row's container, the first
 * item's thumbnail, the folder title and its item count. It binds no variables; the adapter sets
 * the views itself.
 */
public class ItemAlbumBinding extends ViewDataBinding {
    @NonNull public final View container;
    @NonNull public final ImageView thumbnail;
    @NonNull public final TextView titleText;
    @NonNull public final TextView countText;

    protected ItemAlbumBinding(View root) {
        super(null, root, 0);
        container = root.findViewById(R.id.container);
        thumbnail = root.findViewById(R.id.thumbnail);
        titleText = root.findViewById(R.id.titleText);
        countText = root.findViewById(R.id.countText);
        setRootTag(root);
    }

    @NonNull
    public static ItemAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        return new ItemAlbumBinding(inflater.inflate(LayoutIds2.AlbumsSelectItemList, parent, attachToParent));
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
