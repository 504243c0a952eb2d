/*
 * Builds its whole screen in code from one ImageView, with no layout file. The style extra picks
 * the background colour, and Glide loads the saved uri into the view when one is given. A tap
 * anywhere on the view ends the activity.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows a saved picture full screen (extra "savePath": its uri; "key_style_type": WHITE gives a
 * light background). A tap closes it.
 */
public class ZoomImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Calling equals on the constant means a missing extra gives false, so the dark background
        // is the default.
        boolean light = "WHITE".equals(getIntent().getStringExtra("key_style_type"));
        image.setBackgroundColor(light ? Color.WHITE : Color.BLACK);
        image.setId(android.R.id.icon);
        setContentView(image);
        String path = getIntent().getStringExtra("savePath");
        if (path != null) {
            Glide.with(this).load(Uri.parse(path)).into(image);
        }
        image.setOnClickListener(v -> finish());
    }
}
