/*
 * Horizontal thumbnail picker built on a RecyclerView and a ThumbnailAdapter2. Every image goes
 * through one shared Glide request that center-crops it and rounds its corners. Taps go to the
 * EditorHost's ItemSelectListener, which is handed to the adapter. The layoutSelectPosition value
 * from the getArguments() bundle marks the starting item and is passed to scrollToPosition. onCreate records the host's
 * background theme, and applyBackground later uses it to paint the root layout.
 */
package com.fenvaro.lib.photos.editor.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.request.RequestOptions;
import n4.ColorRes;
import n4.LayoutRes;
import n4.ResourceIds;
import com.bumptech.glide.load.MultiTransformation;
import app.adapter2.ThumbnailAdapter2;
import editor.EditorHost;
import r4.ItemSelectListener;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * This class represents a horizontal list fragment in the photo editor.
 * It provides a RecyclerView to display a horizontal list of layouts.
 */
public class HorizontalListFragment extends Fragment {
    public EditorHost host;
    public RecyclerView listView;
    public ThumbnailAdapter2 adapter;
    public ConstraintLayout rootLayout;

    public EditorHost.BackgroundTheme colorStyle = EditorHost.BackgroundTheme.DEFAULT;
    public int foregroundColor = 0xFF000000;
    public int backgroundColor = 0xFFFFFFFF;

    /**
     * Inflates the layout for the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_layout_list, container, false);
    }

    /**
     * Called after the fragment's view has been created.
     * Initializes the RecyclerView and sets up its adapter and listener.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = view.findViewById(ResourceIds.layout_list);
        rootLayout = view.findViewById(ResourceIds.layout_list_root);
        // Set the layout manager for the RecyclerView
        final Context context = requireContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        listView.setLayoutManager(layoutManager);

        // A corner radius of 20 is passed unchanged to RoundedCornersTransform.
        final int radius = 20;
        // Center-crop and rounded corners are combined into one TransformationSet, listed
        // center-crop first, so every thumbnail gets both.
        RequestOptions requestOptions = new RequestOptions().transform(
                new MultiTransformation<>(
                        new CenterCrop(),
                        new RoundedCorners(radius)));
        // One builder is created from Glide.with(this) and given requestOptions. It is passed to
        // the adapter so that all thumbnails share the same options.
        RequestBuilder requestBuilder = Glide.with(this)
                .asBitmap()
                .apply(requestOptions);
        adapter = new ThumbnailAdapter2(requireContext(), requestBuilder);

        // If the activity is the editor host,
        // pass its item select listener to the adapter
        FragmentActivity activity = requireActivity();
        // When the activity is not an EditorHost, the adapter gets no listener.
        if (activity instanceof EditorHost) {
            ItemSelectListener listener = ((EditorHost) activity).getItemSelectListener();
            adapter.setListener(listener);
        }

        listView.setAdapter(adapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 for a missing key, so a bundle without layoutSelectPosition selects
            // the first item.
            int position = bundle.getInt("layoutSelectPosition");
            adapter.setSelectedPosition(position);
            listView.scrollToPosition(position);
        }

        // Runs last so that rootLayout has already been bound. It relies on colorStyle and
        // backgroundColor resolved in onCreate. If no EditorHost was found there, colorStyle stays
        // DEFAULT and nothing is painted.
        applyBackground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = requireActivity();
        if (activity instanceof EditorHost) {
            host = (EditorHost) activity;
        }

        if (host != null) {
            colorStyle = host.getBackgroundTheme();
        }

        // Only WHITE loads colors from resources. Other non-DEFAULT themes keep the default white
        // background.
        if (colorStyle == EditorHost.BackgroundTheme.WHITE) {
            foregroundColor = getResources().getColor(ColorRes.theme_white_foreground);
            backgroundColor = getResources().getColor(ColorRes.theme_white_background);
        }
    }

    private void applyBackground() {
        if (colorStyle != EditorHost.BackgroundTheme.DEFAULT) {
            rootLayout.setBackgroundColor(backgroundColor);
        }
    }
}
