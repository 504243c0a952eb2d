/*
 * Page of three seek bars that set the outer border width, inner border width and fillet of the
 * current layer through LayerHost. onCreate finds the EditorHost, takes its LayerHost and background
 * theme, and resolves the colors. onViewCreated binds the views, restores progress from the getArguments()
 * bundle, shows the shape controls only for a QUADRANGLE, then registers listeners and applies
 * tinting. Only user drags reach LayerHost. After onDestroy clears that reference, drags change neither
 * the labels nor the layer.
 */
package com.fenvaro.lib.photos.editor.view;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import n4.ColorRes;
import n4.LayoutRes;
import n4.ResourceIds;
import editor.EditorHost;
import collage.process.LayerHost;
import shape.ShapeType;

public class BorderPageFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    public final String TAG = "BorderPageFragment";
    public EditorHost host;
    public LayerHost layerHost;
    public LinearLayout shapeLayout;
    public LinearLayout regularLayout;
    public SeekBar outerWidthSeekBar;
    public SeekBar innerWidthSeekBar;
    public SeekBar filletSeekBar;
    public Group shapeGroup;
    public TextView outerWidthText;
    public TextView innerWidthText;
    public TextView filletText;
    public LinearLayout colorContainer;
    public AppCompatImageView foregroundIcon;
    public AppCompatImageView backgroundIcon;
    public AppCompatImageView styleIcon;

    /**
     * Stays DEFAULT unless the EditorHost reports another theme. Under DEFAULT every view keeps
     * the colors from its layout.
     */
    public EditorHost.BackgroundTheme colorStyle = EditorHost.BackgroundTheme.DEFAULT;
    /**
     * Opaque black and opaque white in ARGB. A non-DEFAULT theme other than WHITE uses these as
     * they are, while WHITE replaces both from resources in onCreate.
     */
    public int foregroundColor = 0xFF000000;
    public int backgroundColor = 0xFFFFFFFF;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_border_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        outerWidthSeekBar = view.findViewById(ResourceIds.outer_border_seekbar);
        innerWidthSeekBar = view.findViewById(ResourceIds.inner_border_seekbar);
        filletSeekBar = view.findViewById(ResourceIds.fillet_border_seekbar);
        shapeGroup = view.findViewById(ResourceIds.shape_group);
        outerWidthText = view.findViewById(ResourceIds.outer_border_value);
        innerWidthText = view.findViewById(ResourceIds.inner_border_value);
        filletText = view.findViewById(ResourceIds.fillet_border_value);
        regularLayout = view.findViewById(ResourceIds.regular_layout);
        shapeLayout = view.findViewById(ResourceIds.shape_layout);
        colorContainer = view.findViewById(ResourceIds.border_container);
        foregroundIcon = view.findViewById(ResourceIds.outer_border_icon);
        backgroundIcon = view.findViewById(ResourceIds.inner_border_icon);
        styleIcon = view.findViewById(ResourceIds.fillet_border_icon);
        // Without a LayerHost, shapeGroup and shapeLayout keep whatever visibility the layout
        // gives them.
        if (layerHost != null) {
            ShapeType type = layerHost.getShapeType();
            boolean visible = type == ShapeType.QUADRANGLE;
            shapeGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
            shapeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // Bundle.getInt and getBoolean return 0 and false for missing keys. A bundle lacking these
        // keys therefore starts every bar at 0 and hides regularLayout.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int outerWidth = bundle.getInt("outerBorderWidth");
            int innerWidth = bundle.getInt("innerBorderWidth");
            int filletWidth = bundle.getInt("filletBorderWidth");
            boolean isRegular = bundle.getBoolean("isRegular");
            outerWidthSeekBar.setProgress(outerWidth);
            outerWidthText.setText(outerWidth + "");
            innerWidthSeekBar.setProgress(innerWidth);
            // The inner label shows the progress scaled by 100/37 with integer division. For
            // example, progress 37 shows 100 and progress 10 shows 1000/37 = 27. onProgressChanged
            // applies the same formula, so the label stays consistent while dragging.
            innerWidthText.setText(innerWidth * 100 / 37 + "");
            filletSeekBar.setProgress(filletWidth);
            filletText.setText(filletWidth + "");
            regularLayout.setVisibility(isRegular ? View.VISIBLE : View.GONE);
        }
        // Listeners are attached only after the restored progress is set. The restore therefore
        // never reaches onProgressChanged or writes back to the LayerHost.
        outerWidthSeekBar.setOnSeekBarChangeListener(this);
        innerWidthSeekBar.setOnSeekBarChangeListener(this);
        filletSeekBar.setOnSeekBarChangeListener(this);
        applyColors();
    }

    /**
     * Does nothing under DEFAULT. Otherwise it fills the container with backgroundColor and tints
     * the three icons, the three value labels and the three seek bars with foregroundColor. It
     * reads colors that onCreate resolved, so it relies on onCreate having already run.
     */
    private void applyColors() {
        if (colorStyle != EditorHost.BackgroundTheme.DEFAULT) {
            colorContainer.setBackgroundColor(backgroundColor);
            foregroundIcon.setColorFilter(foregroundColor);
            outerWidthText.setTextColor(foregroundColor);
            backgroundIcon.setColorFilter(foregroundColor);
            innerWidthText.setTextColor(foregroundColor);
            styleIcon.setColorFilter(foregroundColor);
            filletText.setTextColor(foregroundColor);
            tintSeekBar(filletSeekBar);
            tintSeekBar(innerWidthSeekBar);
            tintSeekBar(outerWidthSeekBar);
        }
    }

    /**
     * SRC_ATOP paints foregroundColor only over the drawable's existing pixels, so the thumb and
     * track keep their shapes. A bar with no thumb or no progress drawable simply skips that part.
     */
    private void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progress = seekBar.getProgressDrawable();
        if (progress != null) {
            progress.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            host = (EditorHost) activity;
            layerHost = host.getLayerHost();
        }
        if (host != null) {
            colorStyle = host.getBackgroundTheme();
        }
        // Only WHITE loads colors from resources. Any other non-DEFAULT theme keeps the
        // black-on-white defaults set on the fields.
        if (colorStyle == EditorHost.BackgroundTheme.WHITE) {
            foregroundColor = getResources().getColor(ColorRes.theme_white_foreground);
            backgroundColor = getResources().getColor(ColorRes.theme_white_background);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing layerHost makes onProgressChanged ignore every later change, because its whole
        // body requires a non-null layerHost.
        if (layerHost != null) {
            layerHost = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser filters out programmatic setProgress calls, so only real drags change the
        // labels and the layer.
        if (fromUser && layerHost != null) {
            if (seekBar == outerWidthSeekBar) {
                outerWidthText.setText(progress + "");
                layerHost.setOuterBorderWidth(progress);
            } else if (seekBar == innerWidthSeekBar) {
                innerWidthText.setText(progress * 100 / 37 + "");
                layerHost.setInnerBorderWidth(progress);
            } else if (seekBar == filletSeekBar) {
                filletText.setText(progress + "");
                layerHost.setFilletBorderWidth(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
