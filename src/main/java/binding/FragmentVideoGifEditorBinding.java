package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding of layout fragment_video_gif_editor (tagged "layout/fragment_video_gif_editor_0"): only its root is kept. */
public class FragmentVideoGifEditorBinding extends RootOnlyBinding {
    public FragmentVideoGifEditorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
