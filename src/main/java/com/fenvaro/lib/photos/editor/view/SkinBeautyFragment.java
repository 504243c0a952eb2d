/*
 * Adjusts two skin levels of the image being edited, rosy and whiten, with a live preview and a
 * confirm or cancel ending. onCreate fetches the host EditorHost and the last BEAUTY record, whose
 * filter list and levels seed the panel. onViewCreated binds the bars, sets them from those levels
 * and notes the starting values. Each bar move turns its progress into a level, writes it into
 * currentItem and selectedItems, and asks the edit state for a preview of that one filter. Confirm
 * saves a new BEAUTY record only when a level changed; cancel, and onDestroy without either
 * button, leave through restoreOriginal.
 */
package com.fenvaro.lib.photos.editor.view;

import model.ExportOptions;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import w4.LifecycleCallback;
import w4.SkinLevel;

import util.DensityUtils;

import editor.FilterTypes;

import app.filter.BaseFilterParams;
import app.filter.FilterParams;

import i7.BeautyParams;
import state.CurveInfo;
import state.EditorState;

import editor.EditState;
import editor.EditorHost;

import n4.ColorRes;
import n4.LayoutRes;
import n4.ResourceIds;

public class SkinBeautyFragment extends Fragment implements View.OnClickListener, LifecycleCallback, SeekBar.OnSeekBarChangeListener {
    public final String categoryName = "CategoryRosyWhiten";
    /**
     * Null when the activity is not an EditorHost; in that case no preview, save or exit is sent.
     */
    public EditorHost editor;
    public ConstraintLayout rootLayout;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton confirmButton;
    public AppCompatTextView labelText;
    public AppCompatSeekBar whitenSeekBar;
    public IndicatorSeekBar rosySeekBar;
    public AppCompatTextView valueText;
    public AppCompatTextView titleText;
    public AppCompatTextView captionText;
    /**
     * Current levels. Rosy is the negated rosy progress over 100, and whiten is the whiten
     * progress times 4 over 100.
     */
    public float rosyValue = 0f;
    public float whitenValue = 0f;
    /**
     * Set by either button so that onDestroy does not call restoreOriginal a second time after a button
     * has already ended the session.
     */
    public boolean confirmed = false;

    /**
     * The levels loaded in initFromParams; hasChanges compares against them to tell whether either
     * bar moved.
     */
    public float initialRosyValue = 0f;
    public float initialWhitenValue = 0f;

    public EditorHost.BackgroundTheme styleType = EditorHost.BackgroundTheme.DEFAULT;

    public int textColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    public int thumbColor = Color.BLACK;
    public int progressColor = Color.BLACK;

    /**
     * Seeded from the saved record's filter list; upsertItem keeps one entry for each filter id it
     * writes.
     */
    public List<BaseFilterParams> selectedItems = new ArrayList<>();

    /**
     * A single object is reused for both bars. Its filter id switches to SKIN_ROSY or SKIN_WHITEN
     * on each move, so it only describes the bar moved last.
     */
    public FilterParams currentItem = new FilterParams();
    /**
     * Replaced by the saved record's levels in onCreate and used for the starting bar positions.
     */
    public BeautyParams beautyParams = new BeautyParams();

    /**
     * Runs before onViewCreated, so beautyParams and the colors are ready when initFromParams
     * reads them. Without a host or a saved record, the freshly built BeautyParams supplies the
     * starting levels.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.content.Context context = requireActivity();

        if (context instanceof EditorHost) {
            editor = (EditorHost) context;
        }

        if (editor != null) {
            styleType = editor.getStyleType();
            EditorState state = editor.getEditorState();
            if (state != null) {
                // The record this panel saved last (the latest record may be another tool's).
                CurveInfo curveParams = state.getTuneInfo(EditorState.TuneType.BEAUTY);

                if (curveParams != null) {
                    selectedItems.addAll(curveParams.getFilterList());
                    beautyParams = curveParams.getBeautyParams();
                }
            }
        }
        // Only the WHITE theme loads the white-mode colors; other non-DEFAULT themes keep the
        // black and white defaults.
        if (styleType == EditorHost.BackgroundTheme.WHITE) {
            textColor = getResources().getColor(ColorRes.white_mode_text);
            backgroundColor = getResources().getColor(ColorRes.white_mode_background);
            thumbColor = getResources().getColor(ColorRes.white_mode_thumb);
            progressColor = getResources().getColor(ColorRes.white_mode_progress);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable android.os.Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_rosy_whiten, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initFromParams writes to them.
        bindViews(view);
        initFromParams();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reached only when neither button ended the session; the edit is then closed as cancel
        // closes it.
        if (!confirmed) {
            restoreOriginal();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.rosy_whiten_cancel) {
            confirmed = true;
            restoreOriginal();
        } else if (id == ResourceIds.rosy_whiten_confirm) {
            confirmed = true;
            if (editor != null) {
                EditState state = editor.getEditState();

                if (state != null) {
                    // With a change, the new record is saved before the host confirms the state's
                    // filter list. Without one, the host is told to exit, and hasChanges() is
                    // false in that branch.
                    if (hasChanges()) {
                        applyBeautyEffect();

                        List<BaseFilterParams> items = state.getFilterList();
                        editor.confirmFilters(items);
                    } else {
                        List<BaseFilterParams> items = state.getFilterList();
                        editor.exitEditing(items, hasChanges());
                    }
                }
                editor.removeFragment(this);
            }
        }
    }

    @Override
    public void onSeeking(SkinLevel skinLevel) {
        // Negated, so a rosy progress of -50 gives a level of 0.5, the inverse of the mapping in
        // initFromParams.
        rosyValue = (-skinLevel.progress) / 100f;
        currentItem.setFilterId(FilterTypes.FilterId.SKIN_ROSY);
        currentItem.setIntensity(rosyValue);
        // applyBeautyEffect builds the saved record from rosyValue and whitenValue, not from this
        // beautyParams field.
        beautyParams.setLevel(rosyValue);
        updateSkinItem(selectedItems, currentItem);
    }

    @Override
    public void onStartTracking(IndicatorSeekBar thumb) {

    }

    @Override
    public void onStopTracking(IndicatorSeekBar thumb) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // the whiten bar shows a quarter of the displayed value
        whitenValue = (float) progress * 4 / 100f;

        // Shown as progress times 4; for example, progress 25 shows "100 " and gives a whiten
        // level of 1.0.
        valueText.setText((progress * 4) + " ");

        beautyParams.setLevel(whitenValue);

        currentItem.setFilterId(FilterTypes.FilterId.SKIN_WHITEN);
        currentItem.setIntensity(whitenValue);
        updateSkinItem(selectedItems, currentItem);
    }

    /**
     * Sends the state's filter list and whether either level moved to exitEditing, then removes
     * the panel; nothing is saved here.
     */
    private void restoreOriginal() {
        if (editor != null) {
            EditState state = editor.getEditState();
            if (state != null) {
                List<BaseFilterParams> items = state.getFilterList();
                editor.exitEditing(items, hasChanges());
            }
            editor.removeFragment(this);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Builds a BEAUTY CurveInfo holding the last-moved item, the selectedItems list and fresh
     * levels taken from rosyValue and whitenValue, then hands it to the host. onCreate looks up
     * the BEAUTY record when the panel next opens.
     */
    private void applyBeautyEffect() {
        if (editor != null) {

            CurveInfo beautyParams = new CurveInfo();
            beautyParams.setTuneType(EditorState.TuneType.BEAUTY);
            beautyParams.setFilterParams(currentItem);
            beautyParams.setFilterList(selectedItems);

            BeautyParams filterParams = new BeautyParams();
            filterParams.setLevel(rosyValue);
            filterParams.setTuneType(EditorState.TuneType.BEAUTY);
            filterParams.setWhitenLevel(whitenValue);
            beautyParams.setBeautyParams(filterParams);

            editor.saveCurveInfo(beautyParams);
        }
    }

    private void updateSkinItem(List<BaseFilterParams> filterParams, FilterParams newFilterParams) {
        if (editor != null && newFilterParams != null) {
            // A fresh copy is stored, so the list never holds currentItem itself, whose id changes
            // when the other bar moves.
            FilterParams params = new FilterParams();
            params.setFilterId(newFilterParams.getFilterId());
            params.setIntensity(newFilterParams.getIntensity());
            upsertItem(filterParams, params);

            EditState state = editor.getEditState();

            if (state != null) {
                // The preview covers only the filter just changed, not the whole selectedItems
                // list.
                List<BaseFilterParams> result = state.createPreviewFilters(Collections.singletonList(params), new ExportOptions(false, false, false));
                editor.showPreview(result);
            }
        }

    }

    // updates the entry with the same filter id, or appends the item when none exists
    private void upsertItem(List<BaseFilterParams> items, FilterParams item) {
        FilterTypes.FilterId id = item.getFilterId();
        // An existing entry is changed in place and keeps its position in the list.
        if (DensityUtils.containsFilter(id, items)) {
            for (BaseFilterParams current : items) {
                if (current.getFilterId() == id) {
                    current.setFilterId(id);
                    current.setIntensity(item.getIntensity());
                    return;
                }
            }
        } else {
            items.add(item);
        }
    }

    private boolean hasChanges() {
        // Exact float comparison; for example, dragging rosy from 0 to -30 and back to 0 counts as
        // no change.
        return initialRosyValue != rosyValue || whitenValue != initialWhitenValue;
    }

    private void initFromParams() {
        if (beautyParams != null) {

            // A level of 0.5 gives a rosy progress of -50.
            rosyValue = beautyParams.getLevel();

            initialRosyValue = rosyValue;

            // A whiten level of 1.0 gives a whiten progress of 25, which matches a progress of 25 in
            // onProgressChanged. The casts below truncate any fraction.
            whitenValue = beautyParams.getWhitenLevel();

            initialWhitenValue = whitenValue;

            // Both initial values are recorded before the bars are set. The listener is already
            // registered, so setting whitenSeekBar runs onProgressChanged when the progress
            // differs from the bar's current one. That recomputes whitenValue from the truncated
            // progress; for example, 0.5 gives 12 and then 0.48.
            int whitenProgress = (int) (whitenValue * 100 / 4f);

            valueText.setText(String.valueOf(whitenProgress));

            whitenSeekBar.setProgress(whitenProgress);

            // The rosy bar takes the negated level, so positive levels sit at negative progress.
            rosySeekBar.setProgress((int) (-rosyValue * 100));
        }
        // The theme is applied after the values, on each view creation.
        applyTheme();
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(ResourceIds.rosy_whiten_layout);
        titleText = view.findViewById(ResourceIds.rosy_title);
        rosySeekBar = view.findViewById(ResourceIds.rosy_seek_bar);
        captionText = view.findViewById(ResourceIds.rosy_caption);
        whitenSeekBar = view.findViewById(ResourceIds.whiten_seek_bar);
        valueText = view.findViewById(ResourceIds.whiten_value);
        cancelButton = view.findViewById(ResourceIds.rosy_whiten_cancel);
        confirmButton = view.findViewById(ResourceIds.rosy_whiten_confirm);
        labelText = view.findViewById(ResourceIds.whiten_label);
        whitenSeekBar.setOnSeekBarChangeListener(this);
        rosySeekBar.setOnSeekChangeListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * SRC_ATOP keeps each drawable's shape and paints it in the theme color.
     */
    private void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progress = seekBar.getProgressDrawable();
        if (progress != null) {
            progress.setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void applyTheme() {
        // Only the whiten bar is tinted; the rosy bar is an IndicatorSeekBar and is not passed to
        // tintSeekBar.
        if (styleType != EditorHost.BackgroundTheme.DEFAULT) {
            rootLayout.setBackgroundColor(backgroundColor);
            tintSeekBar(whitenSeekBar);
            valueText.setTextColor(textColor);
            cancelButton.setColorFilter(textColor);
            confirmButton.setColorFilter(textColor);
            titleText.setTextColor(textColor);
            labelText.setTextColor(textColor);
            captionText.setTextColor(textColor);
        }
    }

}
