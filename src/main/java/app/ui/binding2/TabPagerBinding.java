/*
 * Gives typed access to a layout with a tab row, an action button and a pager. inflate builds the
 * layout, and bind finds the three children by id in order. bind then returns them with the root
 * in public final fields.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.google.android.material.tabs.TabLayout;


public final class TabPagerBinding {
    public final ConstraintLayout root;
    public final TabLayout tabLayout;
    public final AppCompatImageButton actionButton;
    public final ViewPager2 viewPager;

    public TabPagerBinding(
            ConstraintLayout root,
            TabLayout tabLayout,
            AppCompatImageButton actionButton,
            ViewPager2 viewPager) {
        this.root = root;
        this.tabLayout = tabLayout;
        this.actionButton = actionButton;
        this.viewPager = viewPager;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    // Looks up every child view; throws naming the first required view that is missing.
    public static TabPagerBinding bind(View view) {
        // id is updated before each search, so a failure reports that child. If the pager is
        // missing, for example, the message names tabViewPager.
        int id = EditorUiIds.tabLayout;
        TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, id);
        if (tabLayout != null) {
            id = EditorUiIds.tabActionButton;
            AppCompatImageButton actionButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, id);
            if (actionButton != null) {
                id = EditorUiIds.tabViewPager;
                ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(view, id);
                if (viewPager != null) {
                    // The root is cast only after all three children are found. A root of another
                    // type throws ClassCastException, not the missing-view error.
                    return new TabPagerBinding(((ConstraintLayout) view), tabLayout, actionButton, viewPager);
                }
            }
        }
        // getResourceName expands the last id tried into its "package:type/entry" name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static TabPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // inflate gets false so it returns the inflated root rather than parent; a non-null parent
        // is required below only when attachToParent is true.
        View view = inflater.inflate(LayoutIds.tabPager, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return TabPagerBinding.bind(view);
    }
}
