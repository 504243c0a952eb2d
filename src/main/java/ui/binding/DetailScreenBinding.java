/*
 * Holds typed references to the fourteen child views of the detail screen layout and to its
 * ConstraintLayout root, so callers reach them through fields instead of repeated lookups. inflate
 * builds the view tree from LayoutIds.detailScreen and passes it to bind. bind looks up each child
 * by its PickerFragmentBinding id in a fixed order and stops at the first one that is absent. The
 * constructor only stores its arguments, and every field is final, so a binding keeps pointing at
 * the views of the tree it was made from.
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
import androidx.viewpager2.widget.ViewPager2;

import media.picker.LayoutIds;
import media.picker.PickerFragmentBinding;

public final class DetailScreenBinding {
    public final ConstraintLayout root;
    /**
     * Found under PickerFragmentBinding.itemList; it is a different RecyclerView from listView,
     * which comes from detailList.
     */
    public final RecyclerView recyclerView;
    /**
     * Typed as a plain View, so bind does not cast it and a view of any class with the divider id
     * is accepted.
     */
    public final android.view.View divider;
    /**
     * Looked up under PickerFragmentBinding.detailContainer, not the shared container id that
     * ListScreenBinding and TabPagerBinding use.
     */
    public final FrameLayout container;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView descText;
    public final AppCompatTextView actionText;
    public final RecyclerView listView;
    public final AppCompatTextView footerText;
    public final ConstraintLayout footerLayout;
    public final AppCompatTextView badgeText;
    public final Toolbar toolbar;
    public final ConstraintLayout bottomLayout;
    public final ViewPager2 pager;

    /**
     * Stores each view as given, with no null checks; bind calls this only after every lookup has
     * returned a non-null view.
     */
    public DetailScreenBinding(ConstraintLayout root, RecyclerView recyclerView, android.view.View divider, FrameLayout container, AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView descText, AppCompatTextView actionText, RecyclerView listView, AppCompatTextView footerText, ConstraintLayout footerLayout, AppCompatTextView badgeText, Toolbar toolbar, ConstraintLayout bottomLayout, ViewPager2 pager) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.divider = divider;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descText = descText;
        this.actionText = actionText;
        this.listView = listView;
        this.footerText = footerText;
        this.footerLayout = footerLayout;
        this.badgeText = badgeText;
        this.toolbar = toolbar;
        this.bottomLayout = bottomLayout;
        this.pager = pager;
    }

    /**
     * Returns the same object as the root field, the top of the tree that every other field sits
     * in.
     */
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The parent is passed with attachToRoot set to false, so the inflater can build layout params
     * from the parent without adding the view. The view is then added by hand only when asked. The
     * parent may be null when attachToParent is false, but it must be non-null when it is true, or
     * addView is called on null.
     */
    public static DetailScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(LayoutIds.detailScreen, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
     * and returns null when rootView is not a ViewGroup. Each view it finds is cast to its
     * expected class, so a view of the wrong type under the right id throws ClassCastException
     * instead of taking the missing-view path.
     */
    public static DetailScreenBinding bind(android.view.View rootView) {
        // Always holds the id of the lookup most recently tried, so that when the nesting falls
        // through, the exception below names the view that was not found.
        int id;
        id = PickerFragmentBinding.itemList;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            id = PickerFragmentBinding.divider;
            android.view.View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider != null) {
                id = PickerFragmentBinding.detailContainer;
                FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (container != null) {
                    id = PickerFragmentBinding.detailTitle;
                    AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        id = PickerFragmentBinding.detailSubtitle;
                        AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                        if (subtitleText != null) {
                            id = PickerFragmentBinding.descText;
                            AppCompatTextView descText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                            if (descText != null) {
                                id = PickerFragmentBinding.actionText;
                                AppCompatTextView actionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                if (actionText != null) {
                                    id = PickerFragmentBinding.detailList;
                                    RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                    if (listView != null) {
                                        id = PickerFragmentBinding.footerText;
                                        AppCompatTextView footerText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (footerText != null) {
                                            id = PickerFragmentBinding.footerLayout;
                                            ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (footerLayout != null) {
                                                id = PickerFragmentBinding.badgeText;
                                                AppCompatTextView badgeText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (badgeText != null) {
                                                    id = PickerFragmentBinding.toolbar;
                                                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                                                    if (toolbar != null) {
                                                        id = PickerFragmentBinding.bottomLayout;
                                                        ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (bottomLayout != null) {
                                                            id = PickerFragmentBinding.detailPager;
                                                            ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
                                                            if (pager != null) {
                                                                // The root is cast to ConstraintLayout only after
                                                                // all fourteen children are found, so a root of
                                                                // another type fails here with ClassCastException.
                                                                return new DetailScreenBinding((ConstraintLayout) rootView, recyclerView, divider, container, titleText, subtitleText, descText, actionText, listView, footerText, footerLayout, badgeText, toolbar, bottomLayout, pager);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if itemList and divider are found but detailContainer is not, id still equals
        // PickerFragmentBinding.detailContainer here. getResourceName turns that number into its
        // package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
