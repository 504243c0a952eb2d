/*
 * Binds the tab pager layout: a ConstraintLayout root with a NestedScrollableHost, a container
 * frame, two text views, a TabLayout, a panel ConstraintLayout and a ViewPager2. inflate builds
 * LayoutIds.tabPager and hands it to bind. bind resolves the children in a fixed order and fails
 * at the first absent one. The root is passed to the constructor twice, as root and as
 * contentLayout.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.video.editor.res.picker.widgets.NestedScrollableHost;
import com.google.android.material.tabs.TabLayout;

import media.picker.LayoutIds;
import media.picker.PickerFragmentBinding;

public final class TabPagerBinding {
    public final ConstraintLayout root;
    public final NestedScrollableHost scrollHost;
    public final FrameLayout container;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final TabLayout tabLayout;
    public final ConstraintLayout contentLayout;
    public final ConstraintLayout bottomLayout;
    public final ViewPager2 pager;

    public TabPagerBinding(ConstraintLayout root, NestedScrollableHost scrollHost, FrameLayout container, AppCompatTextView titleText, AppCompatTextView subtitleText, TabLayout tabLayout, ConstraintLayout contentLayout, ConstraintLayout bottomLayout, ViewPager2 pager) {
        this.root = root;
        this.scrollHost = scrollHost;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.tabLayout = tabLayout;
        this.contentLayout = contentLayout;
        this.bottomLayout = bottomLayout;
        this.pager = pager;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The parent supplies layout params during inflation; the view is attached only when
     * attachToParent is true, which requires a non-null parent.
     */
    public static TabPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(LayoutIds.tabPager, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Children are searched below rootView and cast on lookup, so a mistyped view under a matching
     * id throws ClassCastException rather than reaching the throw at the end.
     */
    public static TabPagerBinding bind(android.view.View rootView) {
        // Holds the id most recently tried, so the exception names the first child that was not
        // found.
        int id;
        id = PickerFragmentBinding.scrollHost;
        NestedScrollableHost scrollHost = (NestedScrollableHost) ViewBindings.findChildViewById(rootView, id);
        if (scrollHost != null) {
            id = PickerFragmentBinding.container;
            FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (container != null) {
                id = PickerFragmentBinding.titleText;
                AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    id = PickerFragmentBinding.subtitleText;
                    AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                        id = PickerFragmentBinding.tabLayout;
                        TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
                        // Unlike the other bindings, the root is cast midway through the lookups,
                        // so a root of the wrong type fails here before panelLayout and tabPager
                        // are checked.
                        if (tabLayout != null) {
                            // The root view also serves as the content layout.
                            ConstraintLayout root = (ConstraintLayout) rootView;
                            // The panelLayout view becomes bottomLayout here, whereas
                            // ListScreenBinding stores the same id as headerLayout.
                            id = PickerFragmentBinding.panelLayout;
                            ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                            if (bottomLayout != null) {
                                id = PickerFragmentBinding.tabPager;
                                ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
                                if (pager != null) {
                                    return new TabPagerBinding(root, scrollHost, container, titleText, subtitleText, tabLayout, root, bottomLayout, pager);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if tabLayout and panelLayout are found but tabPager is not, id is
        // PickerFragmentBinding.tabPager when this throws.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
