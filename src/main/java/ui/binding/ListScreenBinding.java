/*
 * Gives typed access to the list screen layout: a ConstraintLayout root with a RecyclerView, a
 * divider, a container frame, three text views, a toolbar and two nested ConstraintLayouts.
 * inflate builds LayoutIds.listScreen and hands the tree to bind. bind resolves the nine children
 * in a fixed order and throws at the first absent one. The constructor and fields hold the results
 * unchanged; nothing else in the class changes them.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import media.picker.LayoutIds;
import media.picker.PickerFragmentBinding;

public final class ListScreenBinding {
    public final ConstraintLayout root;
    public final RecyclerView recyclerView;
    public final android.view.View divider;
    public final FrameLayout container;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView descText;
    public final ConstraintLayout headerLayout;
    public final Toolbar toolbar;
    public final ConstraintLayout footerLayout;

    /**
     * Performs no validation; bind reaches this only with all nine children non-null.
     */
    public ListScreenBinding(ConstraintLayout root, RecyclerView recyclerView, android.view.View divider, FrameLayout container, AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView descText, ConstraintLayout headerLayout, Toolbar toolbar, ConstraintLayout footerLayout) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.divider = divider;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descText = descText;
        this.headerLayout = headerLayout;
        this.toolbar = toolbar;
        this.footerLayout = footerLayout;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The parent supplies layout params but is not used as the attach target during inflation. The
     * view is added afterward only when attachToParent is true, so a null parent is allowed only
     * in the false case.
     */
    public static ListScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(LayoutIds.listScreen, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Every child is searched below rootView, not on rootView itself, and each is cast to its
     * expected class. A mistyped view with a matching id therefore throws ClassCastException
     * rather than the missing-view exception.
     */
    public static ListScreenBinding bind(android.view.View rootView) {
        // Tracks the most recent id tried, so that falling out of the nesting reports the first
        // child that was not found.
        int id;
        id = PickerFragmentBinding.itemList;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            id = PickerFragmentBinding.divider;
            android.view.View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider != null) {
                id = PickerFragmentBinding.container;
                FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (container != null) {
                    id = PickerFragmentBinding.titleText;
                    AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        id = PickerFragmentBinding.subtitleText;
                        AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                        if (subtitleText != null) {
                            id = PickerFragmentBinding.descText;
                            AppCompatTextView descText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                            if (descText != null) {
                                // The view under panelLayout is stored in the headerLayout field;
                                // TabPagerBinding stores the same id as bottomLayout.
                                id = PickerFragmentBinding.panelLayout;
                                ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                if (headerLayout != null) {
                                    id = PickerFragmentBinding.toolbar;
                                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                                    if (toolbar != null) {
                                        // The view under the bottomLayout id is stored in the
                                        // footerLayout field, so the field and id names differ
                                        // here.
                                        id = PickerFragmentBinding.bottomLayout;
                                        ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (footerLayout != null) {
                                            // The root is cast only after every child lookup has
                                            // succeeded.
                                            return new ListScreenBinding((ConstraintLayout) rootView, recyclerView, divider, container, titleText, subtitleText, descText, headerLayout, toolbar, footerLayout);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if titleText is found but subtitleText is not, id equals
        // PickerFragmentBinding.subtitleText, and the message carries that resource's full name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
