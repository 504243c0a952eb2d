package H4;

import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.collage.CollageInfo;
import app.collage.CollageLayouts;
import shape.ShapeLayout;
import shape.ShapeType;

/**
 * The collage layouts for a picture count, as the collage panel lists them: keyed by their
 * position in the panel, which starts at {@link #FIRST_POSITION} behind the panel's three tool
 * cells (so the n-th layout is valueAt(n)). The same layouts, in the same order, as the editor
 * lays out (CollageLayouts.forCount).
 */
public class ImageLayoutsViewModel extends ViewModel {
    /** Adapter position of the first layout (after border, ratio and collage). */
    public static final int FIRST_POSITION = 3;

    private final android.util.SparseArray<MutableLiveData<SparseArrayCompat<ShapeLayout>>> byCount =
            new android.util.SparseArray<>();

    public LiveData<SparseArrayCompat<ShapeLayout>> layouts(int imageCount) {
        MutableLiveData<SparseArrayCompat<ShapeLayout>> data = byCount.get(imageCount);
        if (data == null) {
            data = new MutableLiveData<>();
            byCount.put(imageCount, data);
            SparseArrayCompat<ShapeLayout> array = new SparseArrayCompat<>();
            List<CollageInfo> layouts = CollageLayouts.forCount(imageCount);
            for (int i = 0; i < layouts.size(); i++) {
                array.put(FIRST_POSITION + i, new ShapeLayout(i, ShapeType.QUADRANGLE, layouts.get(i)));
            }
            data.setValue(array);
        }
        return data;
    }
}
