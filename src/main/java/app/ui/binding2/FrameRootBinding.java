/*
 * Wraps a frameRoot layout whose FrameLayout root is itself the content view, so no child lookup
 * happens. bind checks for null and casts; inflate creates the view detached, attaches it on
 * request, and binds it.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvaro.video.editor.common.ui.LayoutIds;

public final class FrameRootBinding {
    public final FrameLayout rootView;

    public final FrameLayout contentView;

    public FrameRootBinding(FrameLayout rootView,
                             FrameLayout contentView) {
        this.rootView = rootView;
        this.contentView = contentView;
    }

    public static FrameRootBinding bind(View rootView) {
        // With no children to look up, this explicit check is what turns a null argument into
        // NullPointerException with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        FrameLayout frameLayout = (FrameLayout) rootView;
        // The same FrameLayout fills both fields, so rootView and contentView are one object.
        return new FrameRootBinding(frameLayout, frameLayout);
    }

    public static FrameRootBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static FrameRootBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        final View inflated = layoutInflater.inflate(LayoutIds.frameRoot, root, false);
        if (attachToRoot) {
            root.addView(inflated);
        }
        return FrameRootBinding.bind(inflated);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public FrameLayout getRootView() {
        return rootView;
    }
}
