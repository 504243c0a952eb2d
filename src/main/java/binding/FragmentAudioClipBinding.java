package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding of layout fragment_audio_clip (tagged "layout/fragment_audio_clip_0"): only its root is kept. */
public class FragmentAudioClipBinding extends RootOnlyBinding {
    public FragmentAudioClipBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
