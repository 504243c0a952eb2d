/*
 * Gives typed access to the views of the editor-tabs layout: a text input, two icons, a frame
 * container, tabs, a separator and a ViewPager2. inflate builds the tree from
 * LayoutIds.layoutEditorTabs and hands its root to bind. bind finds each child by id in a fixed
 * order and constructs the binding only when all of them are found; otherwise it throws with the
 * resource name of the first missing id. The instance holds references only and shares no state
 * with other bindings.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.fenvaro.video.editor.common.ui.widget.BackPressEditText;
import com.google.android.material.tabs.TabLayout;


public final class EditorTabsBinding {
    /**
     * Same instance as contentLayout, since bind passes the cast root for both.
     */
    public final ConstraintLayout rootLayout;

    public final ConstraintLayout contentLayout;

    public final FrameLayout frameContainer;

    public final AppCompatImageView iconEnd;

    public final AppCompatImageView iconStart;

    public final ViewPager2 pager;

    /**
     * Kept as a plain View, so its lookup has no cast. Any view class carrying this id passes the
     * check.
     */
    public final View separator;

    public final TabLayout tabs;

    public final BackPressEditText textInput;

    /**
     * Arguments are positional. iconStart and iconEnd share a type, so swapping them compiles but
     * binds the wrong icons.
     */
    public EditorTabsBinding(ConstraintLayout rootLayout,
            BackPressEditText textInput,
            AppCompatImageView iconStart,
            AppCompatImageView iconEnd,
            FrameLayout frameContainer,
            ConstraintLayout contentLayout,
            TabLayout tabs,
            View separator,
            ViewPager2 pager) {
        this.rootLayout = rootLayout;
        this.textInput = textInput;
        this.iconStart = iconStart;
        this.iconEnd = iconEnd;
        this.frameContainer = frameContainer;
        this.contentLayout = contentLayout;
        this.tabs = tabs;
        this.separator = separator;
        this.pager = pager;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static EditorTabsBinding inflate(LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached so the new root is returned; it is added to parent only when
        // requested, and then parent must not be null.
        View root = inflater.inflate(LayoutIds.layoutEditorTabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EditorTabsBinding bind(View rootView) {
        // Tracks the id currently being looked up, so the exception message after the nested
        // checks names the first view that was not found.
        int id;
        id = EditorUiIds.textInput;
        BackPressEditText textInput = (BackPressEditText) ViewBindings.findChildViewById(rootView, id);
        if (textInput != null) {
            id = EditorUiIds.iconStart;
            AppCompatImageView iconStart = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconStart != null) {
                id = EditorUiIds.iconEnd;
                AppCompatImageView iconEnd = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (iconEnd != null) {
                    id = EditorUiIds.frameContainer;
                    FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                    if (frameContainer != null) {
                        // The root is cast after the first four lookups succeed. A root that is
                        // not a ConstraintLayout throws ClassCastException here, before tabs,
                        // separator or pager are checked.
                        ConstraintLayout contentLayout = (ConstraintLayout) rootView;
                        id = EditorUiIds.tabs;
                        TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
                        if (tabs != null) {
                            id = EditorUiIds.separator;
                            View separator = ViewBindings.findChildViewById(rootView, id);
                            if (separator != null) {
                                id = EditorUiIds.pager;
                                ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
                                if (pager != null) {
                                    // contentLayout is passed twice, filling both rootLayout and
                                    // contentLayout.
                                    return new EditorTabsBinding(contentLayout, textInput,
                                            iconStart, iconEnd, frameContainer, contentLayout, tabs,
                                            separator, pager);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only on a null lookup; id still holds the failed id, and getResourceName
        // converts it into a readable name.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
