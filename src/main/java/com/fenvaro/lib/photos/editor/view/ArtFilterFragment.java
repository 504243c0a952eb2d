/*
 * Hosts the art-filter panel of the photo editor: a horizontal list of categories and, for the
 * opened category, a horizontal list of style icons whose selection and slider intensity become
 * filter entries sent to the host's preview pipeline. onCreate resolves the host activity, theme
 * and edit mode, and onViewCreated then builds the categories and restores any saved selection.
 * Every apply path follows the same order: fill currentFilter, zero the competing filter types in
 * filterList, upsert the entry, then turn filterList into pipeline requests. Confirm stores the
 * selection back into the host state. Cancel, or leaving the view without confirming, restores the
 * original filters.
 */
package com.fenvaro.lib.photos.editor.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import resources.ColorRes;
import resources.DrawableIds;
import res.EditorStringIds;
import resources.LayoutRes;
import resources.ResourceIds;

import adapters.CategoryAdapter;
import app.adapter2.IconAdapter;

import editor.EditState;
import editor.EditorHost;
import host.PreviewController;
import host.SliderListener;

import model.ArtCategory;
import model.ArtItem;
import model.ExportOptions;

import app.filter.FilterParams;
import app.filter.BaseFilterParams;
import app.pipeline.PipelineRequest;
import app.filter2.FilterTables;
import catalog.ArtStyleCatalog;
import editor.FilterTypes;
import state.EditorState;
import state.CurveInfo;
import state.FilterSelection;
import art.ArtIds;
import util.FilterUtils;

/**
 * Listens to its own buttons, to category and icon taps, and to the intensity slider. Each
 * callback updates the shared selection fields before calling one of the apply methods.
 */
public class ArtFilterFragment extends Fragment implements View.OnClickListener, CategoryAdapter.OnCategorySelectedListener, IconAdapter.OnIconSelectedListener, SliderListener {
    /**
     * Keys that applyArtItem switches on; ART_1 to ART_3 map to colored sketch, plain sketch and
     * the fogged preset, and any other key only records the item.
     */
    public final String keyArt1 = "ART_1";
    public final String keyArt2 = "ART_2";
    public final String keyArt3 = "ART_3";
    public final String keyArt4 = "ART_4";
    public final String keyArt5 = "ART_5";
    /**
     * Duration in milliseconds passed to animatePanelTransition when the style panel opens or
     * closes.
     */
    private static final long ANIM_DURATION_MS_TRANSFORM = 250;
    /**
     * The slider's full scale, so progress 0..100 maps to intensity 0.0..1.0.
     */
    private static final float PROGRESS_MAX_F = 100f;
    public IconAdapter filterAdapter2 = null;
    /**
     * True while the opened category is the art category; it routes icon taps to applyArtItem and
     * decides whether slider changes apply live or on release.
     */
    public boolean isArtMode = false;
    /**
     * Set once a sketch look has been applied and passed to the preview controller with every
     * state update.
     */
    public boolean artApplied = false;
    public RecyclerView filterListView;
    public RecyclerView styleListView;
    public ImageButton cancelButton;
    public ImageButton confirmButton;
    public ConstraintLayout toolbarLayout;
    public TextView titleText;
    public RelativeLayout filterPanel;
    public ImageView backButton;
    public CategoryAdapter categoryAdapter;
    public List categories = new ArrayList<>();
    public List currentItems = null;
    /**
     * categoryIndex is the last tapped category, lastCategory the last one opened as a style
     * panel, and savedCategory the one where the current icon selection was made; back and confirm
     * rely on savedCategory.
     */
    public int categoryIndex = 0;
    public int lastCategory = -1;
    public int savedCategory = 0;
    public EditorHost editorHost;
    /**
     * Position of the selected icon in the opened category's item list; -1 means none. Index 0 of
     * every list is the inserted "original" item.
     */
    public int selectedIndex = -1;
    /**
     * Current slider value scaled to 0..1; it is reset to 1.0 for the original category and to 0.5
     * when the art category opens.
     */
    public float intensity = 1.0f;
    public ArtItem selectedItem;
    public PreviewController previewController;
    public EditorHost.BackgroundTheme themeMode = EditorHost.BackgroundTheme.DEFAULT;
    /**
     * Black on white unless onCreate loads the white-theme colors; applyThemeColors only pushes
     * them to views for a non-default theme.
     */
    public int textColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    public boolean animating;
    /**
     * Working list of FilterParams that every apply path turns into pipeline requests. It is
     * cleared and reseeded from the host's curve filters in loadFilterCategories.
     */
    public List filterList = new ArrayList<>();
    /**
     * The entry being edited; hasFilterChanged compares it with savedFilter, the snapshot restored
     * from the stored FILTERS tune info.
     */
    public FilterParams currentFilter = new FilterParams();
    public FilterParams savedFilter = new FilterParams();
    public EditorHost.EditMode editMode;
    /**
     * Host editor state; upsertFilter mirrors filterList into it only outside Single edit mode.
     */
    public EditorState filterStack;
    /**
     * Set right before a programmatic showPreview so that the next progress callback skips its
     * updateState call.
     */
    public boolean ignoreNextProgress = false;
    /**
     * Option flags passed to buildRequests; each apply path sets them through setDefaults before
     * building requests.
     */
    public ExportOptions filterParams = new ExportOptions();

    /**
     * Tints the toolbar, buttons and title, and swaps the back icon, only for a non-default
     * background theme; with DEFAULT the layout's own styling stays.
     */
    private void applyThemeColors() {
        if (themeMode != EditorHost.BackgroundTheme.DEFAULT) {
            toolbarLayout.setBackgroundColor(backgroundColor);
            cancelButton.setColorFilter(textColor);
            confirmButton.setColorFilter(textColor);
            titleText.setTextColor(textColor);
            backButton.setImageResource(DrawableIds.ic_title_back);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreate, so editMode and the theme colors are already known when the
        // categories and adapters are built.
        toolbarLayout = (ConstraintLayout) view.findViewById(ResourceIds.art_toolbar);
        cancelButton = (ImageButton) view.findViewById(ResourceIds.art_cancel);
        confirmButton = (ImageButton) view.findViewById(ResourceIds.art_confirm);
        styleListView = (RecyclerView) view.findViewById(ResourceIds.art_style_list);
        titleText = (TextView) view.findViewById(ResourceIds.art_title);


        LinearLayoutManager styleLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        styleListView.setLayoutManager(styleLayoutManager);


        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        filterListView = (RecyclerView) view.findViewById(ResourceIds.art_category_list);
        filterPanel = (RelativeLayout) view.findViewById(ResourceIds.art_style_panel);
        backButton = (ImageView) view.findViewById(ResourceIds.editor_back_button);
        backButton.setOnClickListener(this);

        // Must come before the adapters are created, because it fills categories and may restore
        // categoryIndex and selectedIndex from the saved state.
        loadFilterCategories();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filterListView.setLayoutManager(layoutManager);

        categoryAdapter = new CategoryAdapter(getContext(), categories);
        filterListView.setAdapter(categoryAdapter);
        categoryAdapter.setOnCategorySelectedListener(this);

        // The style adapter starts with the first category's items, so categories must not be
        // empty here.
        filterAdapter2 = new IconAdapter(getActivity(), ((ArtCategory) categories.get(0)).getItems());
        filterAdapter2.setStyle(themeMode, textColor, backgroundColor);
        styleListView.setAdapter(filterAdapter2);
        filterAdapter2.setOnIconSelectedListener(this);

        if (editorHost != null) {
            previewController = editorHost.getPreviewController();
        }
        // Syncs the preview toggles with whether a selection was restored. The preview is shown at
        // 100, and ignoreNextProgress keeps the resulting progress event from reporting a change.
        if (previewController != null) {
            previewController.updateState(selectedIndex != -1, false, artApplied);
            ignoreNextProgress = true;
            previewController.showPreview(true, 100);
        }

        // Re-selects the restored category after the adapters and the preview are ready; the theme
        // is applied last so that it overrides the inflated defaults.
        categoryAdapter.selectPosition(categoryIndex);
        applyThemeColors();
    }

    @Override
    public void onProgressChanged(int newProgress) {
        float intensityValue = newProgress / PROGRESS_MAX_F;
        intensity = intensityValue;
        if (!isArtMode && editorHost.getEditMode() == EditorHost.EditMode.Single)
            applySelectedFilter();

        // The flag suppresses only one update and is always cleared afterwards, so the first real
        // drag reports a change.
        if (previewController != null && !ignoreNextProgress) {
            previewController.updateState(selectedIndex != -1, true, artApplied);
        }
        ignoreNextProgress = false;
    }

    /**
     * Pushes the host's original filter list back through saveFilterList and then registers this
     * fragment with the host. Cancel uses it, and so does onDestroyView when the panel closes
     * without confirm or cancel.
     */
    public final void applyOriginalFilters() {
        if (editorHost != null) {
            EditState editState = editorHost.getEditState();
            if (editState != null) {

                List filters = editState.getOriginalFilters();
                editorHost.saveFilterList(filters, true);
            }
            editorHost.registerFragment(ArtFilterFragment.this);
        }
    }

    /**
     * Filter types for which prepareArtPreviews builds default entries when the art category
     * opens.
     */
    public FilterTypes.FilterId[] artStyleTypes = {
            FilterTypes.FilterId.SKETCH,
            FilterTypes.FilterId.FOGGED
    };

    /**
     * Builds one default FilterParams per art style type, here SKETCH then FOGGED, and hands both
     * the requests and the source list to the host's preview update.
     */
    public final void prepareArtPreviews() {
        List styleRequests = new ArrayList<>();
        for (FilterTypes.FilterId filter : artStyleTypes) {
            BaseFilterParams styleFilter = new FilterParams();
            styleFilter.setFilterId(filter);
            styleRequests.add(styleFilter);
        }
        List previewRequests = editorHost.getEditState().buildRequests(styleRequests, filterParams);
        editorHost.updatePreview(previewRequests, styleRequests);
    }

    /**
     * Applies the fogged preset: it turns on the art preview, makes FOGGED the active entry at the
     * current intensity, and zeroes any LUT and SKETCH entries so that only FOGGED contributes.
     */
    public final void applyArtFilterPreset() {
        if (previewController != null) {
            previewController.showArtPreview(true, artApplied);
        }

        EditorHost localHost = editorHost;
        if (localHost != null) {
            EditState editState = localHost.getEditState();
            if (editState != null) {
                currentFilter.setIntensity(intensity);
                currentFilter.setUseSketch(false);
                currentFilter.setFilterId(FilterTypes.FilterId.FOGGED);
                // Zeroing keeps the other entries in filterList but removes their effect, so
                // switching looks needs no removals.
                resetFilterTypes(FilterTypes.FilterId.LUT, FilterTypes.FilterId.SKETCH, false);
                upsertFilter(FilterTypes.FilterId.FOGGED, currentFilter);
                filterParams.setDefaults(false, true, false);
                List previewRequests = editState.buildRequests(filterList, filterParams);
                // A single request goes through the single-request call and several go through the
                // batch call; an empty result applies nothing. The other apply methods branch the
                // same way.
                if (previewRequests.size() == 1) {
                    editorHost.applyPipelineRequest((PipelineRequest) previewRequests.get(0));
                } else if (previewRequests.size() > 1) {
                    editorHost.applyPipelineRequests(previewRequests);
                }
            }
        }
    }

    /**
     * Records the item even when its key matches no case, so a later slider release re-applies the
     * same item.
     */
    public final void applyArtItem(ArtItem filterItem) {
        selectedItem = filterItem;

        if (filterItem != null) {
            switch (filterItem.getKey()) {
                case keyArt1:
                    applyArtLook(true);
                    break;
                case keyArt2:
                    applyArtLook(false);
                    break;
                case keyArt3:
                    applyArtFilterPreset();
                    break;
            }
        }
    }

    /**
     * Re-applies the stored selectedItem as a LUT at the current intensity; it does nothing until
     * an icon is selected. The slider callbacks call it, while icon taps go through
     * applySelectedItem.
     */
    public final void applySelectedFilter() {
        EditorHost localHost = editorHost;
        if (localHost != null) {
            if (selectedIndex == -1 || selectedItem == null) return;
            EditState editState = localHost.getEditState();
            if (editState != null) {

                currentFilter.setLut(selectedItem.getLutId());
                currentFilter.setIntensity(intensity);
                currentFilter.setUseSketch(false);
                currentFilter.setFilterId(FilterTypes.FilterId.LUT);

                // In Single mode the art looks are zeroed so that the LUT replaces them; in other
                // modes they are left as they are and the options use all-false flags.
                if (editMode == EditorHost.EditMode.Single) {
                    resetFilterTypes(FilterTypes.FilterId.FOGGED, FilterTypes.FilterId.SKETCH, false);
                    filterParams.setDefaults(false, true, false);
                } else {
                    filterParams.setDefaults(false, false, false);
                }

                upsertFilter(FilterTypes.FilterId.LUT, currentFilter);
                List previewRequests = editState.buildRequests(filterList, filterParams);

                if (previewRequests.size() == 1) {
                    editorHost.applyPipelineRequest((PipelineRequest) previewRequests.get(0));
                } else if (previewRequests.size() > 1) {
                    editorHost.applyPipelineRequests(previewRequests);
                }
            }
        }
    }

    /**
     * Compares the edited entry with the restored snapshot field by field. Float intensities are
     * compared exactly, so any slider move that changes the value counts as a change.
     */
    public final boolean hasFilterChanged() {
        if (savedFilter == null || currentFilter == null) return false;
        return savedFilter.getFilterId() != currentFilter.getFilterId() ||
                savedFilter.getIntensity() != currentFilter.getIntensity() ||
                savedFilter.getLut() != currentFilter.getLut() ||
                savedFilter.getColorSketch() != currentFilter.getColorSketch() ||
                savedFilter.getUseSketch() != currentFilter.getUseSketch();
    }

    /**
     * Builds categories from the parallel arrays of the style catalog, where index i of every
     * array describes category i and [i][j] describes its item j. It then restores the last saved
     * selection from the host state.
     */
    public final void loadFilterCategories() {
        ArtStyleCatalog.Data categoryDefs = ArtStyleCatalog.DATA;

        int[] nameIds = categoryDefs.getCategoryNameIds();
        int[][] iconIds = categoryDefs.getItemIconIds();
        int[] typeIds = FilterTables.FilterTablesCompanion.getTypeIconIds();
        int[] colors = categoryDefs.getCategoryColors();
        String[] prefixes = categoryDefs.getKeyPrefixes();
        String[][] labels = categoryDefs.getItemLabels();
        int[][] lutIds = categoryDefs.getItemPresets();

        // Both lists are cleared first, so calling this again rebuilds them instead of appending
        // duplicates.
        categories.clear();
        filterList.clear();

        for (int i = 0; i < nameIds.length; i++) {
            ArtCategory category = new ArtCategory();
            category.setNameRes(nameIds[i]);
            category.setIconRes(typeIds[i]);
            category.setColor(colors[i]);

            List items = new ArrayList<>();

            for (int j = 0; j < iconIds[i].length; j++) {
                ArtItem item = new ArtItem();
                item.setIconRes(iconIds[i][j]);
                // Keys are the prefix followed by a three-digit index starting at 101
                if (j < 9) {
                    // For example j = 0 gives prefix + "101" and j = 8 gives prefix + "109".
                    item.setKey(prefixes[i] + "10" + (j + 1));
                } else {
                    // For example j = 9 gives "1" + 10, so the key is prefix + "110".
                    item.setKey(prefixes[i] + "1" + (j + 1));
                }
                item.setLabel(labels[i][j]);
                item.setPreset(lutIds[i][j]);
                item.setColor(colors[i]);
                item.setEnabled(true);
                items.add(item);
            }

            // The "original" entry is inserted at index 0 after the loop, so catalog item j ends
            // up at list position j + 1, which is the position that selectedIndex refers to.
            items.add(0, new ArtItem(DrawableIds.ic_filter_original, " ", colors[i], true, 0));
            category.setItems(items);
            category.setItemIds(iconIds[i]);

            // The art category is listed only in Single edit mode, so category positions after it
            // shift between modes. Saved indices come from the same filtered list.
            if (nameIds[i] == ArtIds.art_category) {

                if (editMode == EditorHost.EditMode.Single) {
                    categories.add(category);
                }
            } else {
                categories.add(category);
            }
        }

        if (editorHost != null) {
            EditorState stack = editorHost.getEditorState();
            if (stack != null) {
                CurveInfo toneEntry = stack.getCurve();
                // Seeds the working list from the host's current curve filters before any entry is
                // upserted.
                filterList.addAll(toneEntry.getFilters());
                CurveInfo filterEntry = stack.getTuneInfo(EditorState.TuneType.FILTERS);

                if (filterEntry != null && filterEntry.getSelection() != null) {
                    FilterSelection selection = filterEntry.getSelection();
                    categoryIndex = selection.getCategoryIndex();
                    savedCategory = categoryIndex;

                    selectedIndex = selection.getIconIndex();

                    FilterParams storedData = filterEntry.getParams();
                    if (storedData != null) {
                        savedFilter.setIntensity(storedData.getIntensity());
                        savedFilter.setFilterId(storedData.getFilterId());
                        savedFilter.setUseSketch(storedData.getUseSketch());
                        savedFilter.setColorSketch(storedData.getColorSketch());
                        savedFilter.setLut(storedData.getLut());
                    }

                    // Both indices are bounds-checked before selectedItem is restored; a stale
                    // index leaves selectedItem unset, and applySelectedFilter then does nothing.
                    if (categoryIndex >= 0 && categoryIndex < categories.size()) {
                        ArtCategory currentCategoryData = (ArtCategory) categories.get(categoryIndex);
                        if (currentCategoryData != null) {
                            List currentItemList = currentCategoryData.getItems();
                            if (currentItemList != null && selectedIndex >= 0 && selectedIndex < currentItemList.size()) {
                                selectedItem = (ArtItem) currentItemList.get(selectedIndex);
                            }
                        }
                    }
                } else {
                    // With no saved filter selection, a default LUT entry is sent as a preview
                    // request instead.
                    List styleRequests = new ArrayList<>();
                    BaseFilterParams whitePointFilter = new FilterParams();
                    whitePointFilter.setFilterId(FilterTypes.FilterId.LUT);
                    styleRequests.add(whitePointFilter);

                    List previewRequests = editorHost.getEditState().buildRequests(styleRequests, filterParams);
                    editorHost.updatePreview(previewRequests, styleRequests);
                }
            }
        }
    }

    /**
     * Sets intensity to 0 and the sketch flag to enableSketch on every entry whose type matches
     * either argument. Entries of other types are not touched.
     */
    public final void resetFilterTypes(FilterTypes.FilterId firstType, FilterTypes.FilterId secondType, boolean enableSketch) {
        for (FilterParams filter : (List<FilterParams>) filterList) {
            if (filter.getFilterId() == firstType || filter.getFilterId() == secondType) {
                filter.setIntensity(0);
                filter.setUseSketch(enableSketch);
            }
        }
    }

    /**
     * Packs the current filter, category index, icon index and working list into a FILTERS tune
     * entry for the host. loadFilterCategories reads this entry back the next time the panel
     * opens.
     */
    public final void saveFilterState() {
        if (editorHost != null) {
            CurveInfo currentFilterEntry = new CurveInfo();
            currentFilterEntry.setTuneType(EditorState.TuneType.FILTERS);

            FilterSelection selection = new FilterSelection();
            selection.setFilterId(currentFilter.getFilterId());
            selection.setCategoryIndex(categoryIndex);
            selection.setIconIndex(selectedIndex);
            // The same currentFilter object serves as selection params and entry params, so the
            // stored selection and params do not differ.
            selection.setFilterParams(currentFilter);

            currentFilterEntry.setSelection(selection);

            currentFilterEntry.setParams(currentFilter);
            currentFilterEntry.setFilters(filterList);

            editorHost.setEditorState(currentFilterEntry);
        }
    }

    /**
     * Handles a tap on a non-art icon. An item keyed "ORIGIN" restores the original filters; any
     * other item becomes the LUT entry at the current intensity, in the same steps as
     * applySelectedFilter.
     */
    public final void applySelectedItem(ArtItem item) {
        if (editorHost == null || item == null) return;

        selectedItem = item;
        String filterKey = item.getKey();

        if (filterKey != null && filterKey.equals("ORIGIN")) {
            EditState editState = editorHost.getEditState();
            if (editState != null) {

                List filters = editState.getOriginalFilters();
                editorHost.saveFilterList(filters, true);
            }
        } else {
            EditState editState = editorHost.getEditState();
            if (editState != null) {

                currentFilter.setLut(item.getLutId());
                currentFilter.setIntensity(intensity);
                currentFilter.setUseSketch(false);
                currentFilter.setFilterId(FilterTypes.FilterId.LUT);

                if (editMode == EditorHost.EditMode.Single) {
                    resetFilterTypes(FilterTypes.FilterId.FOGGED, FilterTypes.FilterId.SKETCH, false);
                    filterParams.setDefaults(false, true, false);
                } else {
                    filterParams.setDefaults(false, false, false);
                }

                upsertFilter(FilterTypes.FilterId.LUT, currentFilter);
                List previewRequests = editState.buildRequests(filterList, filterParams);

                if (previewRequests.size() == 1) {
                    editorHost.applyPipelineRequest((PipelineRequest) previewRequests.get(0));
                } else if (previewRequests.size() > 1) {
                    editorHost.applyPipelineRequests(previewRequests);
                }
            }
        }
    }


    // Updates the first filter of the given type in place, or appends the params when none exists
    public final void upsertFilter(FilterTypes.FilterId filterId, FilterParams params) {
        // Fields are copied into the existing entry rather than the entry being replaced. When the
        // params object is appended, the list holds that same object, so later changes to
        // currentFilter show up in filterList directly.
        if (FilterUtils.containsType(filterId, filterList)) {
            for (FilterParams filter : (List<FilterParams>) filterList) {
                if (filter.getFilterId() == filterId) {
                    filter.setFilterId(filterId);
                    filter.setLut(params.getLut());
                    filter.setUseSketch(params.getUseSketch());
                    filter.setColorSketch(params.getColorSketch());
                    filter.setIntensity(params.getIntensity());
                    break;
                }
            }
        } else {
            filterList.add(params);
        }

        EditorHost localHost = editorHost;
        // Only outside Single edit mode is the updated list mirrored into the host's editor state.
        if (localHost != null && filterStack != null && localHost.getEditMode() != EditorHost.EditMode.Single) {
            filterStack.upsert(filterList);
        }
    }

    /**
     * Notifies the preview first, then animates the style panel unless a closing animation is
     * still running. Opening fades in and widens from 30% around the center; closing fades out and
     * shrinks horizontally to zero.
     */
    public final void animatePanelTransition(int duration, boolean fadeIn, boolean setEditingState) {
        if (previewController != null) {
            previewController.notifyPreview(setEditingState);
        }
        if (!animating) {
            AnimationSet layoutAnimation = new AnimationSet(true);
            if (fadeIn) {
                AlphaAnimation fadeAnim = new AlphaAnimation(0.0f, 1.0f);
                fadeAnim.setDuration(duration);
                layoutAnimation.addAnimation(fadeAnim);

                ScaleAnimation scaleAnim = new ScaleAnimation(0.3f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnim.setDuration(duration);
                layoutAnimation.addAnimation(scaleAnim);
            } else {
                AlphaAnimation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
                fadeAnim.setDuration(duration);
                layoutAnimation.addAnimation(fadeAnim);

                ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnim.setDuration(duration);
                layoutAnimation.addAnimation(scaleAnim);
                // Only the closing animation has a listener: it sets animating while running and,
                // when done, shows the category list again and hides the panel. Opening sets the
                // visibilities before it starts.
                scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        filterListView.setVisibility(View.VISIBLE);
                        filterPanel.setVisibility(View.GONE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            filterPanel.startAnimation(layoutAnimation);
        }
    }

    /**
     * Applies a sketch look, colored when useColorSketch is true. LUT and FOGGED entries are
     * zeroed with their sketch flag set to true, and SKETCH becomes the active entry.
     */
    public final void applyArtLook(boolean useColorSketch) {
        artApplied = true;
        final boolean updatePreviewState = true;
        final boolean updateHistory = false;
        if (previewController != null) {
            previewController.updateState(updatePreviewState, updateHistory, artApplied);
        }

        EditorHost localHost = editorHost;
        if (localHost != null) {
            EditState editState = localHost.getEditState();
            if (editState != null) {
                currentFilter.setIntensity(intensity);
                currentFilter.setUseSketch(true);
                currentFilter.setFilterId(FilterTypes.FilterId.SKETCH);
                currentFilter.setColorSketch(useColorSketch);

                resetFilterTypes(FilterTypes.FilterId.LUT, FilterTypes.FilterId.FOGGED, true);
                upsertFilter(FilterTypes.FilterId.SKETCH, currentFilter);

                filterParams.setDefaults(false, true, false);

                List previewRequests = editState.buildRequests(filterList, filterParams);
                if (previewRequests.size() == 1) {
                    editorHost.applyPipelineRequest((PipelineRequest) previewRequests.get(0));
                } else if (previewRequests.size() > 1) {
                    editorHost.applyPipelineRequests(previewRequests);
                }
            }
        }
    }

    @Override
    public void onCategorySelected(int position) {

        categoryIndex = position;
        if (position == 0) {
            EditState editState = editorHost.getEditState();
            if (editState != null) {

                List filters = editState.getOriginalFilters();
                editorHost.saveFilterList(filters, true);
            }
            if (previewController != null) {
                selectedIndex = -1;
                // intensity returns to 1.0 and the preview to 100, and the flag stops the
                // resulting progress event from reporting a change.
                ignoreNextProgress = true;
                intensity = 1.0f;
                previewController.updateState(false, false, artApplied);
                previewController.showPreview(true, 100);
                filterAdapter2.selectPosition(-1);
            }
        } else {

            filterListView.setVisibility(View.INVISIBLE);
            filterPanel.setVisibility(View.VISIBLE);
            styleListView.scrollToPosition(0);
            animatePanelTransition((int) ANIM_DURATION_MS_TRANSFORM, true, true);
            if (categories != null) {
                currentItems = ((ArtCategory) categories.get(position)).getItems();
                filterAdapter2.setItems(currentItems);
            }

            IconAdapter filterAdapter = filterAdapter2;
            if (filterAdapter != null) {
                // The previous icon highlight is restored only when this is the category where the
                // selection was made; any other category opens with no highlight.
                if (position == savedCategory) {
                    filterAdapter.selectPosition(selectedIndex);
                } else {
                    filterAdapter.selectPosition(-1);
                }
            }

            lastCategory = position;

            String category = getResources().getString(((ArtCategory) categories.get(position)).getNameRes());
            // A category whose name resolves to "BW" shows a separate black-and-white title
            // string; all others show their own name.
            if ("BW".equals(category)) {
                titleText.setText(getResources().getString(EditorStringIds.black_white));
            } else {
                titleText.setText(category);
            }

            String artMode = getResources().getString(ArtIds.art_category);
            // The art category opens at half intensity, matching the preview value 50 used in
            // onIconSelected, and requests previews of its styles.
            if (!TextUtils.isEmpty(artMode) && artMode.equals(category)) {
                isArtMode = true;
                intensity = 0.5f;

                prepareArtPreviews();
            } else {
                isArtMode = false;
            }
        }
    }

    /**
     * Resolves the host before any view exists; without an EditorHost activity, editorHost stays
     * null and the null-guarded paths do nothing.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            editorHost = (EditorHost) activity;
        }
        if (editorHost != null) {
            themeMode = editorHost.getBackgroundTheme();
            editMode = editorHost.getEditMode();
            filterStack = editorHost.getEditorState();
        }
        // Only the WHITE theme loads custom colors; other non-default themes keep black text on
        // white.
        if (themeMode == EditorHost.BackgroundTheme.WHITE) {
            textColor = getResources().getColor(ColorRes.white_theme_foreground);
            backgroundColor = getResources().getColor(ColorRes.white_theme_background);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_art_filter, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (previewController != null) {
            previewController = null;
        }
    }

    /**
     * Unless confirm or cancel already handled the exit, closing the view restores the original
     * filters, so leaving the panel any other way discards changes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (previewController != null) {
            previewController.notifyPreview(false);
        }
        if (!skipRestore) {
            applyOriginalFilters();
        }
    }

    public boolean skipRestore = false;

    @Override
    public void onIconSelected(int position, ArtItem item) {
        selectedIndex = position;
        selectedItem = item;
        if (previewController != null) {
            if (isArtMode) {
                previewController.showPreview(true, 50);
            } else {
                previewController.showPreview(true, 100);
            }

            previewController.updateState(selectedIndex != -1, false, artApplied);
        }

        // currentItems is set only after a category panel has been opened. savedCategory then
        // records where this selection was made, which back and confirm use later.
        if (currentItems != null) {

            savedCategory = lastCategory;
            if (isArtMode) {
                applyArtItem(item);
            } else {
                applySelectedItem(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Cancel and confirm set skipRestore so that onDestroyView does not restore the originals
        // a second time.
        if (viewId == ResourceIds.art_cancel) {
            skipRestore = true;
            applyOriginalFilters();
        } else if (viewId == ResourceIds.art_confirm) {
            skipRestore = true;
            if (editorHost != null) {
                EditState editState = editorHost.getEditState();
                if (editState != null) {
                    // Confirm stores the state only when the edited entry differs from the
                    // restored snapshot; otherwise it falls back to the original filters.
                    if (hasFilterChanged()) {
                        saveFilterState();
                        List filters = editState.getOriginalFilters();
                        editorHost.saveFilters(filters);
                    } else {
                        List filters = editState.getOriginalFilters();
                        editorHost.saveFilterList(filters, true);
                    }
                }
                editorHost.registerFragment(ArtFilterFragment.this);
            }
        } else if (viewId == ResourceIds.editor_back_button) {
            // Back re-selects the category that holds the current selection, resets the title, and
            // restores the originals only when that category is 0 and no icon is selected. It then
            // animates the panel closed.
            if (categoryAdapter != null) {
                int c = categoryAdapter.getSelectedPosition();
                if (c != savedCategory) {
                    categoryAdapter.selectPosition(savedCategory);
                }
            }

            titleText.setText(getResources().getString(EditorStringIds.art_filter));
            if (savedCategory == 0 && selectedIndex == -1) {
                if (editorHost != null) {
                    EditState editState = editorHost.getEditState();
                    if (editState != null) {

                        List filters = editState.getOriginalFilters();
                        editorHost.saveFilterList(filters, true);
                    }
                }
            }
            animatePanelTransition((int) ANIM_DURATION_MS_TRANSFORM, false, true);
        }
    }

    @Override
    public void onProgressFinished(int finishProgress) {
        // Art items and LUTs outside Single mode are re-applied only when the slider is released,
        // for example at 40 as intensity 0.4. The Single-mode LUT was already applied while
        // dragging.
        intensity = finishProgress / 100f;

        if (isArtMode) {
            applyArtItem(selectedItem);
        } else if (editorHost.getEditMode() != EditorHost.EditMode.Single)
            applySelectedFilter();
    }

}
