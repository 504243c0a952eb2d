/*
 * Binds the material_tab layout's TabLayout and ViewPager2 into one object, either by inflating
 * the layout or by binding an existing root.
 */
package com.fenvaro.video.materials.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.video.materials.R;
import com.google.android.material.tabs.TabLayout;

/** View binding of layout/material_tab: the group tabs over their pages. */
public final class MaterialTabBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager2 viewPager;

    private MaterialTabBinding(@NonNull ConstraintLayout rootView, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MaterialTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the returned root is the layout's own root, not the
        // parent.
        View root = inflater.inflate(R.layout.material_tab, parent, false);
        // Attaching is done by hand afterwards; passing true with a null parent throws
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static MaterialTabBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so the error names tabLayout or viewPager, whichever
        // is missing first.
        int id = R.id.tabLayout;
        TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
        if (tabLayout != null) {
            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager != null) {
                // Throws ClassCastException if the root is not a ConstraintLayout.
                return new MaterialTabBinding((ConstraintLayout) rootView, tabLayout, viewPager);
            }
        }
        // A missing view fails here with its resource name rather than yielding null fields.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
