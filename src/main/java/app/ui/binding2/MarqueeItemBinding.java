/*
 * Binds the marquee item layout: a ConstraintLayout root holding an image button and a
 * MarqueeTextView, both found by ID. inflate creates the layout from LayoutIds.marquee_item and
 * delegates to bind. bind returns a complete instance or throws a NullPointerException naming the
 * first absent ID.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.covideoeditor.common.util.view.MarqueeTextView;
import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;


public final class MarqueeItemBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final AppCompatImageButton button;
    @NonNull
    public final MarqueeTextView marqueeText;

    public MarqueeItemBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageButton button,
            @NonNull MarqueeTextView marqueeText) {
        this.root = root;
        this.button = button;
        this.marqueeText = marqueeText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static MarqueeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.marquee_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MarqueeItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = EditorUiIds.marquee_button;
            AppCompatImageButton button = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (button != null) {
                id = EditorUiIds.marquee_text;
                MarqueeTextView marqueeText = (MarqueeTextView) ViewBindings.findChildViewById(rootView, id);
                if (marqueeText != null) {
                    // rootView is cast to ConstraintLayout only after both children are found.
                    return new MarqueeItemBinding((ConstraintLayout) rootView, button, marqueeText);
                }
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
