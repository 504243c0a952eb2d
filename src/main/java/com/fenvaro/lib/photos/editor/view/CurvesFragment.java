/*
 * Runs a curve-editing panel for an activity that implements EditorHost. In onCreate it takes the
 * host's shared curves widget, notes the widget's current channel, registers itself as the
 * widget's update listener, and copies any saved points, filter parameters and settings from the
 * host's editor state. onViewCreated binds the buttons and the four channel tabs, then
 * restoreCurves pushes the cached state into the widget and paints the tabs and theme. Cancel
 * reapplies the host's stored filter list and closes, and confirm commits that list and closes.
 * hasCommitted, shared between onClick and onDestroy, makes a destroy without either button take
 * the cancel path.
 */
package com.fenvaro.lib.photos.editor.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.lib.photos.editor.widget.EditorCurvesView;
import com.fenvaro.media.matrix.proc.base.CurvesProcessor.CurveChannel;

import state.CurveInfo;
import state.CurveSettings;
import state.EditorState;
import editor.EditState;
import editor.EditorHost;
import app.filter.CurvesConfig;
import app.filter.FilterParams;
import n4.ColorRes;
import n4.LayoutRes;
import n4.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class CurvesFragment extends Fragment implements View.OnClickListener, EditorCurvesView.CurveUpdateListener {

    /**
     * Stays null when the activity does not implement EditorHost, and every host call below is
     * guarded on that.
     */
    public EditorHost editorHost;
    /**
     * Obtained from the host rather than inflated here, and may be null, so each use checks it
     * first.
     */
    public EditorCurvesView curvesView;
    /**
     * Set by cancel and confirm so the teardown in onDestroy does not revert or close a second time.
     */
    public boolean hasCommitted = false;
    /**
     * Read from the host in onCreate. Only WHITE loads the resource colors, but applyTheme
     * recolors for any non-DEFAULT value, so another non-DEFAULT theme gets the black-on-white
     * defaults below.
     */
    public EditorHost.BackgroundTheme themeMode = EditorHost.BackgroundTheme.DEFAULT;
    public int iconColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    /**
     * Filled from the editor state's curve info in onCreate and handed to the widget in
     * restoreCurves. It stays empty when the state or curve info is null.
     */
    public ArrayList cachedPoints = new ArrayList<>();
    public CurveSettings settings;
    /**
     * Replaced in onCreate by the curve info's parameters, which may be null, so restoreCurves
     * checks for null before reading the curve config.
     */
    public FilterParams cachedFilterParams = new FilterParams();
    /**
     * Channel index where 0 is combined RGB, 1 red, 2 green and 3 blue, matching
     * updateTabSelection. It starts as the widget's getCurvesType value, and every close path
     * writes it back with setCurvesType.
     */
    public int currentCurveChannel = 0;

    /**
     * Bound in onViewCreated; updateTabSelection and applyTheme dereference these, so neither may
     * run before binding.
     */
    public ConstraintLayout rootLayout;
    public ImageButton resetBtn;
    public ImageButton confirmBtn;
    public AppCompatTextView titleText;
    public AppCompatImageView resetCurveBtn;
    public AppCompatImageView clearCurveBtn;
    public AppCompatImageView originalBtn;
    public LinearLayoutCompat combinedTab;
    public AppCompatImageView combinedIcon;
    public AppCompatImageView combinedSelected;
    public LinearLayoutCompat redTab;
    public AppCompatImageView redIcon;
    public AppCompatImageView redSelected;
    public LinearLayoutCompat greenTab;
    public AppCompatImageView greenIcon;
    public AppCompatImageView greenSelected;
    public LinearLayoutCompat blueTab;
    public AppCompatImageView blueIcon;
    public AppCompatImageView blueSelected;
    public LinearLayoutCompat extraLayout;

    /**
     * Required by CurveUpdateListener; the per-channel arrays and value passed here are not used
     * by this fragment.
     */
    @Override
    public void onCurvesUpdated(int[] r, int[] g, int[] b, int value) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity throws IllegalStateException if the fragment is not attached.
        FragmentActivity activity = requireActivity();
        if (activity instanceof EditorHost) {
            EditorHost host = (EditorHost) activity;
            editorHost = host;
            curvesView = host.getCurvesView();
            if (curvesView != null) {
                // Captured before any tab click changes the widget, so it can be written back to
                // the widget on close.
                currentCurveChannel = curvesView.getCurvesType();
                curvesView.setOnCurveUpdateListener(this);
            }
            EditorState state = editorHost.getEditorState();
            if (state != null) {
                CurveInfo info = state.getCurveInfo();
                if (info != null) {
                    // Appends to the list, which is empty for a new instance, so the cached points
                    // equal the saved ones.
                    cachedPoints.addAll(info.getPoints());
                    cachedFilterParams = info.getFilterParams();
                    settings = info.getSettings();
                }
            }
        }
        if (editorHost != null) {
            themeMode = editorHost.getBackgroundTheme();
        }
        // WHITE is the only theme that loads resource colors; DEFAULT keeps the black and white
        // field values, and applyTheme then skips recoloring.
        if (themeMode == EditorHost.BackgroundTheme.WHITE) {
            iconColor = getResources().getColor(ColorRes.white_theme_icon);
            backgroundColor = getResources().getColor(ColorRes.white_theme_background);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.fragment_editor_curves, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rootLayout = view.findViewById(ResourceIds.curves_root);
        resetBtn = view.findViewById(ResourceIds.curves_cancel);
        confirmBtn = view.findViewById(ResourceIds.curves_confirm);
        titleText = view.findViewById(ResourceIds.curves_title);
        resetCurveBtn = view.findViewById(ResourceIds.curves_reset);
        clearCurveBtn = view.findViewById(ResourceIds.curves_clear);
        originalBtn = view.findViewById(ResourceIds.curves_original);
        combinedTab = view.findViewById(ResourceIds.curves_tab_rgb);
        combinedIcon = view.findViewById(ResourceIds.curves_icon_rgb);
        combinedSelected = view.findViewById(ResourceIds.curves_indicator_rgb);
        redTab = view.findViewById(ResourceIds.curves_tab_red);
        redIcon = view.findViewById(ResourceIds.curves_icon_red);
        redSelected = view.findViewById(ResourceIds.curves_indicator_red);
        greenTab = view.findViewById(ResourceIds.curves_tab_green);
        greenIcon = view.findViewById(ResourceIds.curves_icon_green);
        greenSelected = view.findViewById(ResourceIds.curves_indicator_green);
        blueTab = view.findViewById(ResourceIds.curves_tab_blue);
        blueIcon = view.findViewById(ResourceIds.curves_icon_blue);
        blueSelected = view.findViewById(ResourceIds.curves_indicator_blue);
        extraLayout = view.findViewById(ResourceIds.curves_extra);

        // The tabs and buttons all route to onClick, which dispatches on the view id; the original
        // button uses a touch listener instead.
        combinedTab.setOnClickListener(this);
        redTab.setOnClickListener(this);
        greenTab.setOnClickListener(this);
        blueTab.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        resetCurveBtn.setOnClickListener(this);
        clearCurveBtn.setOnClickListener(this);
        // Shows the unedited image while the button is held down
        originalBtn.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (curvesView != null) curvesView.showOriginal(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (curvesView != null) curvesView.showOriginal(false);
                    break;
            }
            // Returning true on ACTION_DOWN is what keeps UP and CANCEL coming to this listener.
            // It also consumes the gesture, so no click fires, which is why the accessibility lint
            // is suppressed.
            return true;
        });
        // Must run after binding because it updates tab icons and theme colors on the views found
        // above.
        restoreCurves();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The widget is active only while this fragment is resumed; onPause turns it off again.
        if (curvesView != null) curvesView.setActive(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (curvesView != null) curvesView.setActive(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving without cancel or confirm reverts the filters like cancel does
        if (!hasCommitted && editorHost != null) {
            EditState editState = editorHost.getEditState();
            if (editState != null) {
                List params = editState.getFilters();
                editorHost.applyFilters(params, true);
            }
            editorHost.closeFragment(this);
            if (curvesView != null) {
                curvesView.setCurvesType(currentCurveChannel);
            }
        }
        // Runs on every destroy path, committed or not, passing null in place of the listener
        // registered in onCreate.
        if (curvesView != null) {
            curvesView.setOnCurveUpdateListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.curves_cancel) {
            // The flag is set before anything else, so the onDestroy that follows closing skips
            // its own revert.
            hasCommitted = true;
            if (editorHost != null) {
                EditState editState = editorHost.getEditState();
                if (editState != null) {
                    List params = editState.getFilters();
                    // Reapplies the host's stored filter list with the true flag, the same call
                    // onDestroy makes.
                    editorHost.applyFilters(params, true);
                }
                editorHost.closeFragment(this);
                if (curvesView != null) {
                    curvesView.setCurvesType(currentCurveChannel);
                }
            }
        } else if (id == ResourceIds.curves_confirm) {
            // Unlike cancel, the widget's channel is restored before its confirm call, and the
            // filter list is committed rather than reapplied.
            hasCommitted = true;
            if (editorHost != null) {
                if (curvesView != null) {
                    curvesView.setCurvesType(currentCurveChannel);
                    curvesView.confirm();
                }
                EditState editState = editorHost.getEditState();
                if (editState != null) {
                    List params = editState.getFilters();
                    editorHost.commitFilters(params);
                }
                editorHost.closeFragment(this);
            }
        } else if (id == ResourceIds.curves_reset) {
            // Resets the widget's curves and returns to the combined channel, setting the widget,
            // the field and the tabs to index 0 together so they stay in step.
            if (curvesView != null) {
                curvesView.resetCurves();
                curvesView.setCurveType(CurveChannel.RGB);
                currentCurveChannel = 0;
                updateTabSelection(0);
            }
        } else if (id == ResourceIds.curves_clear) {
            // Touches only the widget; the selected channel and tabs are left unchanged.
            if (curvesView != null) {
                curvesView.clearCurve();
            }
        } else if (id == ResourceIds.curves_tab_rgb) {
            // Each tab branch sets the widget channel, the field and the tab indicator to the same
            // index. The field is what gets written back on close, so all three must change
            // together.
            if (curvesView != null) {
                curvesView.setCurveType(CurveChannel.RGB);
                currentCurveChannel = 0;
                updateTabSelection(0);
            }
        } else if (id == ResourceIds.curves_tab_red) {
            if (curvesView != null) {
                curvesView.setCurveType(CurveChannel.RED);
                currentCurveChannel = 1;
                updateTabSelection(1);
            }
        } else if (id == ResourceIds.curves_tab_green) {
            if (curvesView != null) {
                curvesView.setCurveType(CurveChannel.GREEN);
                currentCurveChannel = 2;
                updateTabSelection(2);
            }
        } else if (id == ResourceIds.curves_tab_blue) {
            if (curvesView != null) {
                curvesView.setCurveType(CurveChannel.BLUE);
                currentCurveChannel = 3;
                updateTabSelection(3);
            }
        }
    }

    /**
     * For index 0 to 3, selects that icon, shows its indicator and resets the other three. Any
     * other index changes nothing, so a widget channel value of 4 from getCurvesType would leave
     * the layout's default states.
     */
    public final void updateTabSelection(int index) {
        switch (index) {
            case 0:
                combinedIcon.setSelected(true);
                redIcon.setSelected(false);
                greenIcon.setSelected(false);
                blueIcon.setSelected(false);
                combinedSelected.setVisibility(View.VISIBLE);
                redSelected.setVisibility(View.INVISIBLE);
                greenSelected.setVisibility(View.INVISIBLE);
                blueSelected.setVisibility(View.INVISIBLE);
                break;
            case 1:
                combinedIcon.setSelected(false);
                redIcon.setSelected(true);
                greenIcon.setSelected(false);
                blueIcon.setSelected(false);
                combinedSelected.setVisibility(View.INVISIBLE);
                redSelected.setVisibility(View.VISIBLE);
                greenSelected.setVisibility(View.INVISIBLE);
                blueSelected.setVisibility(View.INVISIBLE);
                break;
            case 2:
                combinedIcon.setSelected(false);
                redIcon.setSelected(false);
                greenIcon.setSelected(true);
                blueIcon.setSelected(false);
                combinedSelected.setVisibility(View.INVISIBLE);
                redSelected.setVisibility(View.INVISIBLE);
                greenSelected.setVisibility(View.VISIBLE);
                blueSelected.setVisibility(View.INVISIBLE);
                break;
            case 3:
                combinedIcon.setSelected(false);
                redIcon.setSelected(false);
                greenIcon.setSelected(false);
                blueIcon.setSelected(true);
                combinedSelected.setVisibility(View.INVISIBLE);
                redSelected.setVisibility(View.INVISIBLE);
                greenSelected.setVisibility(View.INVISIBLE);
                blueSelected.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * With no widget or host, the widget step is skipped, but tabs and theme are still applied.
     */
    private void restoreCurves() {
        if (editorHost != null && curvesView != null) {
            // Null parameters start the widget from the cached points and a fresh FilterParams.
            // Otherwise the stored gray, red, green and blue curve values, the points and the
            // settings are restored together.
            if (cachedFilterParams == null) {
                curvesView.initCurves(cachedPoints, new FilterParams());
            } else {
                CurvesConfig config = cachedFilterParams.getCurve();
                curvesView.setCurves(config.getGrayColor(), config.getRedColor(), config.getGreenColor(), config.getBlueColor(), cachedPoints, settings);
            }
        }
        updateTabSelection(currentCurveChannel);
        applyTheme();
    }

    /**
     * Recolors only for non-DEFAULT themes. For example, WHITE applies the two resource colors,
     * while any other non-DEFAULT theme gets black icons on a white background.
     */
    private void applyTheme() {
        if (themeMode != EditorHost.BackgroundTheme.DEFAULT) {
            rootLayout.setBackgroundColor(backgroundColor);
            resetBtn.setColorFilter(iconColor);
            confirmBtn.setColorFilter(iconColor);
            titleText.setTextColor(iconColor);
            resetCurveBtn.setColorFilter(iconColor);
            clearCurveBtn.setColorFilter(iconColor);
            originalBtn.setColorFilter(iconColor);
            combinedSelected.setColorFilter(iconColor);
            redSelected.setColorFilter(iconColor);
            greenSelected.setColorFilter(iconColor);
            blueSelected.setColorFilter(iconColor);
        }
    }

}
