/*
 * Presents a horizontal list of tune adjustments and edits the chosen one through either a single
 * stepped seek bar or, for grain, a pair of amount and size bars, pushing each change to the
 * hosting editor activity for preview. onCreate pulls the theme, the read-only flag and the saved
 * per-filter edits from the host. onViewCreated binds the views and starts a load task, whose
 * main-thread callback builds the item list from those edits and reselects the stored position.
 * Seek callbacks funnel into applyProgress or applyItemEdit, which write the value back into the
 * item list, merge a fresh FilterParams into the edits list via updateEdits and request a preview
 * render. Closing either commits and syncs images or restores the host's images, and onDestroy
 * restores them when neither close path ran.
 */
package com.fenvaro.lib.photos.editor.view;

import model.ExportOptions;
import model.TuneItem;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import editor.FilterTypes.FilterId;
import editor.EditState;
import editor.EditorHost;
import editor.EditorHost.BackgroundTheme;
import editor.EditorHost.EditMode;
import app.filter.FilterParams;
import res.ColorRes;
import res.DrawableRes;
import res.LayoutRes;
import res.ResourceIds;
import state.CurveInfo;
import state.EditorState;
import state.EditorState.TuneType;
import androidx.core.content.ContextCompat;
import app.filter2.FilterTables;
import util.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 调节
 */
public class CategoryTuneFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, TuneAdapter.TuneAdapterListener {
    private final String tag = "CategoryTuneFragment";
    /**
     * Set by commitAll and by the tune_ok button so onDestroy does not restore the host's images a
     * second time.
     */
    private boolean applied = false;
    /**
     * Becomes true on the first seek-bar release and is not cleared here. It decides whether
     * closing shows the confirm dialog and whether commitEdits runs, and it is passed to
     * restoreImages.
     */
    private boolean userChangedEdits = false;
    private EditorHost callback;
    private BackgroundTheme theme = BackgroundTheme.DEFAULT;
    /**
     * These defaults hold for every theme except WHITE, which replaces all four in onCreate;
     * applyColors uses iconColor as the panel background.
     */
    private int iconColor = 0xFFFFFFFF;
    private int textColor = 0xFF000000;
    private int seekBarThumbColor = 0xFF000000;
    private int seekBarProgressColor = 0xFF000000;
    /**
     * The adapter keeps a reference to this list from onViewCreated, and buildItems later fills it
     * in place; lookups into it use selectedIndex.
     */
    private List<TuneItem> items = new ArrayList<>();
    /**
     * Working set of per-filter parameters, seeded from the host's current CurveInfo and updated
     * by updateEdits.
     */
    private List<FilterParams> edits = new ArrayList<>();
    /**
     * Holds only the most recent single-filter change; each save replaces it with a new object,
     * and commitEdits stores it as the current edit.
     */
    private FilterParams pendingEdit = new FilterParams();
    private EditorState tuneController;
    private TuneItem selectedItem;
    private int selectedIndex = 0;
    private boolean readOnly = false;
    /**
     * One-shot flag set during read-only loading so the first applyProgress after reselection
     * skips its preview render; applyProgress clears it.
     */
    private boolean nottify = false;
    private LinearLayout panelLayout;
    private RecyclerView recyclerView;
    private TuneAdapter adapter;
    private LinearLayout seekBarContainer;
    private TextView descriptionText;
    private TextView valueText;
    private ImageButton toggleButton;
    private SeekBar mainSeekBar;
    private LinearLayoutCompat grainContainer;
    private AppCompatImageButton resetButton;
    private AppCompatTextView leftLabel;
    private AppCompatTextView leftValue;
    private AppCompatSeekBar leftSeekBar;
    private AppCompatTextView rightLabel;
    private AppCompatTextView rightValue;
    private AppCompatSeekBar rightSeekBar;
    private LinearLayout bottomBar;
    private ImageButton applyButton;
    private ImageButton cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_category_tune, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        panelLayout = view.findViewById(ResourceIds.tune_panel);
        recyclerView = view.findViewById(ResourceIds.tune_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the still-empty items list, which TuneLoadTask.onPostExecute fills
        // later; theme and textColor are already final because onCreate runs before this.
        adapter = new TuneAdapter(getContext(), items);
        adapter.setTheme(theme, textColor);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        seekBarContainer = view.findViewById(ResourceIds.tune_seek_layout);
        descriptionText = view.findViewById(ResourceIds.tune_name);
        valueText = view.findViewById(ResourceIds.tune_value);
        toggleButton = view.findViewById(ResourceIds.tune_reset);
        mainSeekBar = view.findViewById(ResourceIds.tune_seek_bar);
        // The main bar and both grain bars share this fragment as listener, and the seek callbacks
        // tell them apart by view id.
        mainSeekBar.setOnSeekBarChangeListener(this);
        toggleButton.setOnClickListener(this);
        grainContainer = view.findViewById(ResourceIds.grain_layout);
        resetButton = view.findViewById(ResourceIds.grain_reset);
        leftLabel = view.findViewById(ResourceIds.grain_amount_label);
        leftValue = view.findViewById(ResourceIds.grain_amount_value);
        leftSeekBar = view.findViewById(ResourceIds.grain_amount_seek_bar);
        rightLabel = view.findViewById(ResourceIds.grain_size_label);
        rightValue = view.findViewById(ResourceIds.grain_size_value);
        rightSeekBar = view.findViewById(ResourceIds.grain_size_seek_bar);
        bottomBar = view.findViewById(ResourceIds.tune_bottom_bar);
        resetButton.setOnClickListener(this);
        leftSeekBar.setOnSeekBarChangeListener(this);
        rightSeekBar.setOnSeekBarChangeListener(this);
        // tune_close, bound here to applyButton, routes to confirmEdits in onClick; tune_ok, bound
        // to cancelButton, routes to saveAndSync and then closes.
        applyButton = view.findViewById(ResourceIds.tune_close);
        applyButton.setOnClickListener(this);
        cancelButton = view.findViewById(ResourceIds.tune_ok);
        cancelButton.setOnClickListener(this);
        if (readOnly) {
            bottomBar.setVisibility(View.GONE);
        }
        // Started last so every view touched by onItemSelected and applyColors is bound before the
        // task's main-thread callback runs.
        new TuneLoadTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving by any route other than commitAll or the tune_ok button hands the host's current
        // images back through restoreImages, together with the changed flag. Read-only sessions
        // skip this.
        if (!applied && !readOnly) {
            if (callback != null) {
                EditState we = callback.getEditState();
                if (we != null) {
                    callback.restoreImages(we.getImages(), userChangedEdits);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // callback stays null unless the activity implements EditorHost, and the host calls below
        // are then skipped by their null checks.
        if (requireActivity() instanceof EditorHost) {
            callback = (EditorHost) requireActivity();
        }
        if (callback != null) {
            theme = callback.getBackgroundTheme();
            tuneController = callback.getEditorState();
            readOnly = callback.isReadOnly();
            if (tuneController != null) {
                CurveInfo ci = tuneController.getCurrentInfo();
                if (ci != null) {
                    // Later additions to edits leave the list returned by getEdits untouched. The
                    // FilterParams objects in it are the same instances that updateEdits may
                    // update in place.
                    edits.addAll(ci.getEdits());
                }
            }
        }
        // Only WHITE replaces the default colors. The lookups happen here because getResources
        // needs an attached fragment, which is the case in onCreate.
        if (theme == BackgroundTheme.WHITE) {
            textColor = getResources().getColor(ColorRes.white_theme_text);
            iconColor = getResources().getColor(ColorRes.white_theme_background);
            seekBarThumbColor = getResources().getColor(ColorRes.white_theme_thumb);
            seekBarProgressColor = getResources().getColor(ColorRes.white_theme_progress);
        }
    }

    /**
     * Builds one TuneItem per adjustable filter from three parallel arrays, each needing at least
     * filterIds.length entries. Intensity is kept in percent, so a saved 0.25 becomes 25. The
     * method appends to items, so it is meant to run once per view.
     */
    private void buildItems() {
        FilterTables.FilterTablesCompanion ft = FilterTables.FilterTablesCompanion;
        FilterId[] filterIds = ft.getAdjustTypes();
        int[] stringIds = ft.getTypeNameIds();
        int[] codeIds = ft.getTypeIconIds();
        for (int i = 0; i < filterIds.length; i++) {
            TuneItem ti = new TuneItem();
            ti.setFilterId(filterIds[i]);
            ti.setCodeId(codeIds[i]);
            ti.setStringId(stringIds[i]);
            FilterParams edit = findEdit(filterIds[i]);
            ti.setIntensity(edit.getIntensity() * 100);
            // SHARPEN and BLUR start at zero. Every other filter has a minimum of -1, which
            // becomes -100 in the percent units used by the seek-bar math.
            if (filterIds[i] == FilterId.SHARPEN || filterIds[i] == FilterId.BLUR) {
                ti.setMinValue(0);
            } else {
                ti.setMinValue(-1);
            }
            ti.setGrainSize(edit.getGrainSize());
            ti.setAmountSize(edit.getAmountSize());
            items.add(ti);
        }
    }

    /**
     * Switches the panel to the grain controls, showing the 0..1 sizes as 0..100. A grain size of
     * 0.35 puts the right (size) bar and its label at 35, and an amount of 0.2 puts the left
     * (amount) bar at 20, matching the id checks in onProgressChanged.
     */
    public final void showGrainItem(TuneItem item) {
        if (item == null) {
            return;
        }
        selectedItem = item;
        seekBarContainer.setVisibility(View.GONE);
        grainContainer.setVisibility(View.VISIBLE);
        int leftProgress = (int) (item.getGrainSize() * 100);
        int rightProgress = (int) (item.getAmountSize() * 100);
        leftValue.setText(rightProgress + "");
        rightValue.setText(leftProgress + "");
        rightSeekBar.setProgress(leftProgress);
        leftSeekBar.setProgress(rightProgress);
    }

    /**
     * For ordinary filters the bar moves in steps of 4 percent counted from the minimum. With min
     * -1 and a max of 1, the range -100..100 gives a bar max of 50, and an intensity of -40 lands
     * at (-40 + 100) / 4 = 15.
     */
    @Override
    public void onItemSelected(int position, TuneItem item) {
        // Stored before the null check, so later reset and apply calls index the new position even
        // when no item is passed.
        selectedIndex = position;
        if (item == null) {
            return;
        }
        if (item.getFilterId() == FilterId.GRAIN) {
            showGrainItem(item);
        } else {
            seekBarContainer.setVisibility(View.VISIBLE);
            grainContainer.setVisibility(View.GONE);
            int progress = (int) item.getIntensity();
            int max = (int) (item.getMaxValue() * 100);
            int min = (int) (item.getMinValue() * 100);
            // The max is set before the progress because SeekBar clamps progress to its current
            // max.
            mainSeekBar.setMax((max - min) / 4);
            // Integer division floors the offset, so a value off the 4-step grid snaps down: 37
            // with min -100 gives bar 34, which applyProgress below turns back into 36.
            mainSeekBar.setProgress((progress - min) / 4);
            valueText.setText(progress + "");
            boolean enabled = !(progress == 0);
            if (toggleButton.isEnabled() != enabled) {
                toggleButton.setEnabled(enabled);
            }
            // Set before applyProgress, which does nothing while selectedItem is null.
            selectedItem = item;

            // HUE and TEMPERATURE get their own gradient drawables, and other filters use the
            // theme's drawable. The old bounds are copied onto the replacement so it fills the
            // same area.
            if (mainSeekBar.getProgressDrawable() != null) {
                Rect bounds = mainSeekBar.getProgressDrawable().getBounds();
                Context context = getContext();
                if (bounds != null && context != null) {
                    if (FilterId.HUE == item.getFilterId()) {
                        mainSeekBar.setProgressDrawable(ContextCompat.getDrawable(context, DrawableRes.seek_bar_hue));
                    } else if (FilterId.TEMPERATURE == item.getFilterId()) {
                        mainSeekBar.setProgressDrawable(ContextCompat.getDrawable(context, DrawableRes.seek_bar_temperature));
                    } else if (theme != BackgroundTheme.DEFAULT) {
                        mainSeekBar.setProgressDrawable(ContextCompat.getDrawable(context, DrawableRes.seek_bar_white));
                    } else {
                        mainSeekBar.setProgressDrawable(ContextCompat.getDrawable(context, DrawableRes.seek_bar_default));
                    }
                    mainSeekBar.getProgressDrawable().setBounds(bounds);
                }
            }

            // Re-applies the snapped bar value with saving on, so each selection rewrites this
            // filter's edit and renders a preview unless nottify suppresses it.
            applyProgress(mainSeekBar.getProgress() * 4, false, true);
        }
        descriptionText.setText(item.getName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.tune_close) {
            confirmEdits();
        } else if (id == ResourceIds.tune_ok) {
            // Applied is set before closing so the restore in onDestroy is skipped.
            applied = true;
            if (callback != null) {
                saveAndSync();
                callback.closeFragment(this);
            }
        } else if (id == ResourceIds.tune_reset) { //重置
            if (selectedItem != null) {
                resetCurrent();
            }
        } else if (id == ResourceIds.grain_reset) {
            if (selectedItem != null) {
                resetCurrent();
            }
        }
    }

    /**
     * Puts the selected tuner back to zero. Grain sets both sizes to 0 and saves. For other
     * filters the bar offset of zero is minus the minimum: with min -1 that is 100 (bar 25), and
     * applyProgress(100, ...) gives an adjusted value of 0 and disables the toggle button.
     */
    private void resetCurrent() {
        if (selectedItem != null) {
            if (selectedItem.getFilterId() == FilterId.GRAIN) {
                if (items != null) {
                    // Requires selectedIndex to be a valid position in items; this lookup is
                    // outside any try block.
                    TuneItem item = items.get(selectedIndex);
                    item.setGrainSize(0f);
                    item.setAmountSize(0f);
                }
                selectedItem.setAmountSize(0f);
                selectedItem.setGrainSize(0f);
                leftSeekBar.setProgress(0);
                rightSeekBar.setProgress(0);
                applyItemEdit(true);
            } else {
                int progress = 0 - (int) (selectedItem.getMinValue() * 100);
                mainSeekBar.setProgress(progress / 4);
                applyProgress(progress, true, true);
                if (adapter != null) {
                    if (items != null) {
                        TuneItem item = items.get(selectedIndex);
                        item.setIntensity(0);
                        adapter.refreshItems(items);
                    }
                }
            }
        }
    }

    /**
     * Packs the session for the host: the TUNE type, the shown position, the last single change
     * and the full edits list. TuneLoadTask reads the position and current edit back from the
     * host's TUNE info.
     */
    private void commitEdits() {
        if (callback != null) {
            CurveInfo ci = new CurveInfo();
            ci.setType(TuneType.TUNE);
            ci.setSelectedIndex(selectedIndex);
            ci.setCurrentEdit(pendingEdit);
            ci.setEdits(edits);
            callback.saveInfo(ci);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Only user drags act. In Single edit mode each step saves and renders at once. In other modes
     * a step only updates labels and items, and the save waits for onStopTrackingTouch. Main-bar
     * positions are multiplied by 4 to get percent offsets, and grain positions are divided by 100
     * to get 0..1 sizes.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == ResourceIds.tune_seek_bar) {
            if (fromUser) {
                if (callback != null) {
                    if (callback.getEditMode() == EditMode.Single) {
                        applyProgress(progress * 4, false, true);
                    } else {
                        applyProgress(progress * 4, false, false);
                    }
                }

            }
        } else if (seekBar.getId() == ResourceIds.grain_amount_seek_bar) {
            if (fromUser && callback != null && selectedItem != null) {
                selectedItem.setAmountSize(progress / 100f);
                if (callback.getEditMode() == EditMode.Single) {
                    applyItemEdit(true);
                } else {
                    applyItemEdit(false);
                }
            }
        } else if (seekBar.getId() == ResourceIds.grain_size_seek_bar) {
            if (fromUser && callback != null && selectedItem != null) {
                selectedItem.setGrainSize(progress / 100f);
                if (callback.getEditMode() == EditMode.Single) {
                    applyItemEdit(true);
                } else {
                    applyItemEdit(false);
                }
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing any bar marks the session as changed.
        userChangedEdits = true;
        if (seekBar.getId() == ResourceIds.tune_seek_bar) {
            // The main bar saves on every release and also updates the toggle button here.
            applyProgress(seekBar.getProgress() * 4, true, true);
        } else if (seekBar.getId() == ResourceIds.grain_amount_seek_bar) {
            // Grain bars save on release only outside Single mode, because Single mode already
            // saved on each step.
            if (callback != null && callback.getEditMode() != EditMode.Single && selectedItem != null) {
                selectedItem.setAmountSize(seekBar.getProgress() / 100f);
                applyItemEdit(true);
            }
        } else if (seekBar.getId() == ResourceIds.grain_size_seek_bar) {
            if (callback != null && callback.getEditMode() != EditMode.Single && selectedItem != null) {
                selectedItem.setGrainSize(seekBar.getProgress() / 100f);
                applyItemEdit(true);
            }
        }
    }

    /**
     * Shows the selected grain settings and, when save is true, publishes them. The reset button
     * stays enabled unless both values are 0. The saved FilterParams carries only grain size,
     * amount and filter id, and the preview is rendered from that single edit. Any exception is
     * logged and dropped, keeping the UI updates already made.
     */
    public final void applyItemEdit(boolean save) {
        try {
            if (selectedItem != null) {
                float grain = selectedItem.getGrainSize();
                float size = selectedItem.getAmountSize();
                resetButton.setEnabled(!(grain == 0 && size == 0));
                leftValue.setText((int) (size * 100) + "");
                rightValue.setText((int) (grain * 100) + "");
                if (items != null) {
                    TuneItem item = items.get(selectedIndex);
                    item.setAmountSize(size);
                    item.setGrainSize(grain);
                }
                if (callback != null) {
                    if (save) {
                        EditState we = callback.getEditState();
                        // A new object each time, so an instance that updateEdits appended to
                        // edits is not altered by a later change.
                        pendingEdit = new FilterParams();
                        pendingEdit.setGrainSize(grain);
                        pendingEdit.setAmountSize(size);
                        pendingEdit.setFilterId(selectedItem.getFilterId());
                        updateEdits(selectedItem.getFilterId(), pendingEdit);
                        if (edits.size() > 0) {
                            List bms = we.renderPreview(Collections.singletonList(pendingEdit), new ExportOptions(false, false, false));
                            callback.updatePreview(bms);
                        } else {
                            callback.restoreImages(we.getImages(), userChangedEdits);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(tag, "applyItemEdit failed", e);
        }
    }

    /**
     * progress is an offset in percent from the item's minimum, not the shown value. With min -1,
     * progress 140 gives adjust 40, which is shown as "40", stored on the item as 40 and saved as
     * intensity 0.4. enableToggle is true only on bar release and reset; it gates the toggle
     * update and is passed as the third ExportOptions flag.
     */
    public final void applyProgress(int progress, boolean enableToggle, boolean save) {
        try {
            if (selectedItem != null) {
                int adjust = progress + (int) (selectedItem.getMinValue() * 100);
                boolean isEnabled = !(adjust == 0);
                if (enableToggle) {
                    if (toggleButton.isEnabled() != isEnabled) {
                        toggleButton.setEnabled(isEnabled);
                    }
                }

                valueText.setText(String.valueOf(adjust));
                if (adapter != null) {
                    if (items != null && selectedIndex >= 0) {
                        TuneItem item = items.get(selectedIndex);
                        item.setIntensity(adjust);
                        adapter.refreshItems(items);
                    }
                }
                if (callback != null) {
                    if (save) {
                        EditState we = callback.getEditState();
                        pendingEdit = new FilterParams();
                        pendingEdit.setIntensity(adjust / 100f);
                        pendingEdit.setFilterId(selectedItem.getFilterId());
                        updateEdits(selectedItem.getFilterId(), pendingEdit);
                        if (edits.size() > 0) {
                            // The render is skipped once while nottify is set, and the flag is
                            // cleared either way, so later calls render normally.
                            if (!nottify) {
                                List bms = we.renderPreview(Collections.singletonList(pendingEdit), new ExportOptions(false, false, enableToggle));
                                callback.updatePreview(bms);
                            }
                            nottify = false;
                        } else {
                            callback.restoreImages(we.getImages(), userChangedEdits);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(tag, "applyProgress failed", e);
        }
    }

    /**
     * Merges one filter's values into edits. When DensityUtils.containsFilter reports a match, the
     * first entry with that id takes the new intensity, grain size and amount. Otherwise the
     * passed object itself is appended. Outside Single mode, the whole list is also pushed to the
     * editor state on each call.
     */
    private void updateEdits(FilterId id, FilterParams edit) {
        if (DensityUtils.containsFilter(id, edits)) {
            for (FilterParams e : edits) {
                if (id == e.getFilterId()) {
                    e.setFilterId(id);
                    e.setIntensity(edit.getIntensity());
                    e.setGrainSize(edit.getGrainSize());
                    e.setAmountSize(edit.getAmountSize());
                    break;
                }
            }
        } else {
            edits.add(edit);
        }
        if (tuneController != null && callback != null) {
            if (callback.getEditMode() != EditMode.Single) {
                tuneController.setEdits(edits);
            }
        }
    }

    /**
     * Returns the stored instance, so callers get the live entry. With no match it returns a new
     * default FilterParams that is not added to edits.
     */
    public final FilterParams findEdit(FilterId id) {
        for (FilterParams edit : edits) {
            if (id == edit.getFilterId()) {
                return edit;
            }
        }
        return new FilterParams();
    }

    /**
     * Expects callback to be non-null, which onClick checks first. A new CurveInfo is saved only
     * after a seek release, while images go to applyImages on every close that is not read-only.
     */
    public void saveAndSync() {
        if (userChangedEdits) {
            commitEdits(); // Save only if edits were actually modified
        }
        if (!readOnly) {
            EditState we = callback.getEditState();
            if (we != null) {
                callback.applyImages(we.getImages()); // Sync only if allowed
            }
        }
    }

    /**
     * Reads the saved selection in the background, then builds and shows the list on the main
     * thread. doInBackground returns the items list itself, so onPostExecute receives the same
     * object that buildItems fills.
     */
    public class TuneLoadTask extends AsyncTask<String, String, List<TuneItem>> {
        @Override
        protected List<TuneItem> doInBackground(String... strings) {
            if (callback != null) {
                EditorState controller = callback.getEditorState();
                if (controller != null) {
                    CurveInfo curveInfo = controller.getInfo(TuneType.TUNE);
                    // Expects getInfo to return non-null for TUNE. The restored index must fall
                    // inside the list that buildItems builds afterwards.
                    selectedIndex = curveInfo.getSelectedIndex();
                    pendingEdit = curveInfo.getCurrentEdit();
                }
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<TuneItem> list) {
            super.onPostExecute(list);
            if (items != null) {
                // Items are added on the main thread to the same list the adapter was given in
                // onViewCreated.
                buildItems(); // prepare list from filters
                adapter.setItems(items);
                adapter.setSelectedPosition(selectedIndex);
                // Because list is the same object as items, this check sees the freshly built
                // entries, and an empty filter table skips selection.
                if (list.size() > 0) {
                    if (readOnly) {
                        // Read-only panels reselect without rendering a preview.
                        nottify = true;
                    }
                    onItemSelected(selectedIndex, list.get(selectedIndex));
                }
            }
            // Colors are applied after selection so the main bar tint can depend on whether HUE or
            // TEMPERATURE is selected.
            applyColors();
        }
    }

    /**
     * Only themes other than DEFAULT recolor the panel. The main bar is left untinted when nothing
     * is selected or when HUE or TEMPERATURE is selected, so those gradient drawables keep their
     * colors.
     */
    private void applyColors() {
        if (theme != BackgroundTheme.DEFAULT) {
            panelLayout.setBackgroundColor(iconColor);
            toggleButton.setColorFilter(textColor);
            resetButton.setColorFilter(textColor);
            valueText.setTextColor(textColor);
            applyButton.setColorFilter(textColor);
            cancelButton.setColorFilter(textColor);
            descriptionText.setTextColor(textColor);
            // 统一着色主调节条及双分离调节条
            if (selectedItem != null && !(selectedItem.getFilterId() == FilterId.HUE
                    || FilterId.TEMPERATURE == selectedItem.getFilterId())) {
                tintSeekBar(mainSeekBar);
            }
            tintSeekBar(leftSeekBar);           // GRAIN amount 颜色
            leftLabel.setTextColor(textColor);
            leftValue.setTextColor(textColor);
            tintSeekBar(rightSeekBar);          // GRAIN size 颜色
            rightLabel.setTextColor(textColor);
            rightValue.setTextColor(textColor);
        }
    }

    /**
     * 将 SeekBar 的 thumb 与 progress Drawable 着色
     */
    private void tintSeekBar(SeekBar seekBar) {
        // SRC_ATOP paints the color only over the drawable's opaque pixels, which keeps its shape.
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(seekBarThumbColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progress = seekBar.getProgressDrawable();
        if (progress != null) {
            progress.setColorFilter(seekBarProgressColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * A confirm dialog appears only after the user has released a seek bar. Either way, commitAll
     * restores the host images and closes.
     */
    public void confirmEdits() {
        if (userChangedEdits) {
            LabelDialogFragment df = new LabelDialogFragment(requireActivity(), theme);
            df.setOnConfirmListener(() -> onDialogConfirm(df));
            df.show();
        } else {
            commitAll();
        }
    }

    /**
     * Commits before dismissing df, the dialog created in confirmEdits.
     */
    public final void onDialogConfirm(LabelDialogFragment df) {
        commitAll();
        df.dismiss();
    }

    public final void commitAll() {
        // Set first so onDestroy does not restore the images again. The images are handed back
        // with the changed flag, and the fragment closes only when a host exists.
        applied = true;
        if (callback != null) {
            EditState we = callback.getEditState();
            if (we != null) {
                List bms = we.getImages();
                callback.restoreImages(bms, userChangedEdits);
            }
            callback.closeFragment(this);
        }
    }
}
