/*
 * Lets the user pick a lookup-table, sketch or fogged filter for the photo in the host editor
 * activity and set its strength with a seek bar. A horizontal list of groups opens a detail panel
 * with that group's items. A picked item rewrites the shared filterStates list, which the host's
 * EditState turns into pipeline requests that the EditorHost runs. On apply, the group index, item
 * index and filter parameters are saved as a FILTERS tune entry, and loadFilterGroups reads them
 * back on the next open. onCreate must run before onViewCreated, because it caches the host,
 * theme, edit mode and editor state.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.GroupAdapter;
import app.adapter2.IconAdapter;

import constants.FilterGroupIds;

import data.ArtFilterData;

import editor.FilterTypes;

import groups.FilterGroupNames;

import editor.EditState;
import host.EditorCallback;
import editor.EditorHost;
import host.FilterSession;

import model.ArtGroup;
import model.ArtItem;
import model.ExportOptions;

import app.filter.BaseFilterParams;
import app.filter.FilterParams;

import app.pipeline.PipelineRequest;

import res.ColorRes;
import res.DrawableRes2;
import res.EditorStringIds;
import res.LayoutRes;
import res.ResourceIds;

import state.CurveInfo;
import state.CurveSettings;
import state.EditorState;

import utils.DensityUtils;

public class ArtFilterFragment2 extends Fragment implements View.OnClickListener,
        GroupAdapter.OnGroupSelectedListener, IconAdapter.OnIconSelectedListener, EditorCallback,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Host activity, cast in onCreate; it stays null when the activity does not implement
     * EditorHost. commitFilters, loadArtPreviews, onGroupSelected and the intensity callbacks
     * assume it is set.
     */
    public EditorHost editor;
    public boolean closing = false;
    public List<ArtGroup> filterGroups = new ArrayList<>();
    /**
     * Last group opened into the detail panel; -1 until one is opened, and copied into
     * savedGroupIndex when an item is picked.
     */
    public int currentGroupIndex = -1;

    /**
     * Group that owns the current selectedIndex. It starts from the saved tune entry, decides
     * whether reopening a group re-highlights its item, and is the group that back returns the
     * highlight to.
     */
    public int savedGroupIndex = 0;

    public ImageButton cancelButton;
    public ImageButton applyButton;

    /**
     * Shows the opened group's items through categoryAdapter.
     */
    public RecyclerView categoryList;
    /**
     * Shows the groups through filterAdapter; it is made invisible while the item panel is open.
     */
    public RecyclerView filterList;
    public IconAdapter categoryAdapter;
    public GroupAdapter filterAdapter;
    public AppCompatSeekBar intensitySeekBar;
    public AppCompatTextView intensityText;
    /**
     * Position in the current group's item list, where position 0 is the origin item inserted by
     * loadFilterGroups; INVALID_POSITION means nothing is picked and keeps the seek bar disabled.
     */
    public int selectedIndex = AdapterView.INVALID_POSITION;
    public int groupIndex = 0;
    /**
     * Filter strength from 0 to 1, set as seek bar progress divided by 100; for example, progress
     * 73 gives 0.73f.
     */
    public float intensity = 1f;
    public LinearLayoutCompat controlsLayout;
    public List<ArtItem> currentItems;
    public EditorHost.BackgroundTheme theme = EditorHost.BackgroundTheme.DEFAULT;
    public int textColor = Color.BLACK;

    public ImageView backButton;
    public ConstraintLayout containerLayout;
    public TextView titleText;
    public int backgroundColor = Color.WHITE;
    public FilterSession filterSession;
    /**
     * Filter ids previewed when the art group opens; the constructor sets them to SKETCH and
     * FOGGED.
     */
    public FilterTypes.FilterId[] artFilterTypes;

    public RelativeLayout filterPanel;

    /**
     * True only while the hide animation runs, and animatePanel ignores calls during that time.
     */
    public boolean animating;

    public ArtItem selectedItem;

    /**
     * Preset ids that applyArtItem's switch compares against.
     */
    public final String artPresetId1 = "ART_1";
    public final String artPresetId2 = "ART_2";
    public final String artPresetId3 = "ART_3";
    public final String artPresetId4 = "ART_4";
    public final String artPresetId5 = "ART_5";
    public EditorHost.EditMode editMode;

    /**
     * True while the opened group's name matches the ART_GROUP_NAME string; it routes item taps to
     * applyArtItem and decides how the seek bar callbacks apply the filter.
     */
    public boolean inArtMode = false;
    public boolean artSelected = false;
    /**
     * Working filter list passed to buildRequests. loadFilterGroups seeds it from the saved curve,
     * and updateFilterState and clearFilterTypes edit it in place; both cast every entry to
     * FilterParams, so entries must be of that type.
     */
    public List<BaseFilterParams> filterStates = new ArrayList<>();
    /**
     * Reused for every pick. When updateFilterState appends it, the list holds this same object,
     * so later edits to currentFilter also appear in filterStates.
     */
    public FilterParams currentFilter = new FilterParams();
    /**
     * Snapshot of the saved filter, filled field by field so that edits to currentFilter leave it
     * unchanged; hasFilterChanged compares against it.
     */
    public FilterParams originalFilter = new FilterParams();
    public ExportOptions filterOptions = new ExportOptions();
    public EditorState filterStack;
    /**
     * Set just before a programmatic seek bar change, so that onIntensityChanged skips re-enabling
     * the seek bar once; that call then clears it.
     */
    public boolean ignoreProgress = false;

    public ArtFilterFragment2() {
        // Required empty public constructor
        artFilterTypes = new FilterTypes.FilterId[]{FilterTypes.FilterId.SKETCH, FilterTypes.FilterId.FOGGED};
    }


    /**
     * Cancel path: pushes the EditState's original filter list back to the host, dropping the
     * preview, and re-registers this fragment as the callback even when there is no state.
     */
    private void resetFilters() {
        if (editor != null) {
            EditState state = editor.getState();
            if (state != null) {
                List<BaseFilterParams> filters = state.getOriginalFilters();
                editor.applyFilters(filters, true);
            }
            editor.registerCallback(this);
        }
    }


    // Request the pipelines for each art filter type
    private void loadArtPreviews() {
        // build a FilterParams for each filter type
        List<BaseFilterParams> params = new ArrayList<>();
        // Builds one default FilterParams per art id, so the SKETCH and FOGGED previews use
        // default settings; the host receives both the requests and these params.
        for (FilterTypes.FilterId fid : artFilterTypes) {
            BaseFilterParams p = new FilterParams();
            p.setFilterId(fid);
            params.add(p);
        }
        EditState state = editor.getState();
        List<PipelineRequest> requests = state.buildRequests(params, filterOptions);
        editor.applyRequests(requests, params);
    }

    /**
     * Records the item, then runs the matching art filter: colourful SKETCH for ART_1, plain
     * SKETCH for ART_2, and FOGGED through applyFilterTypeLut for ART_3. Any other id only records
     * the item.
     */
    private void applyArtItem(ArtItem item) {
        selectedItem = item;
        if (item != null) {
            switch (item.getPresetId()) {
                case artPresetId1:
                    applySketchFilter(true, true);
                    break;
                case artPresetId2:
                    applySketchFilter(false, true);
                    break;
                case artPresetId3:
                    applyFilterTypeLut(true);
                    break;

            }

        }
    }

    /**
     * Re-runs the LUT filter for the selected item at the current intensity, used for the live
     * seek bar preview in Single mode and on release in other modes. It returns early when there
     * is no editor, selection or state.
     */
    private void applyCurrentFilter() {
        if (editor == null || selectedIndex == AdapterView.INVALID_POSITION || selectedItem == null)
            return;
        EditState state = editor.getState();
        if (state == null) {
            return;
        }
        currentFilter.setLut(selectedItem.getLut());
        currentFilter.setIntensity(intensity);
        currentFilter.setUseSketch(false);
        currentFilter.setFilterId(FilterTypes.FilterId.LUT);
        // In Single mode the SKETCH and FOGGED entries are zeroed so that only the LUT shows, and
        // buildRequests gets a different option set than in other modes.
        if (editMode == EditorHost.EditMode.Single) {
            clearFilterTypes(FilterTypes.FilterId.FOGGED, FilterTypes.FilterId.SKETCH, false);
            filterOptions.setOptions(false, true, false);
        } else {
            filterOptions.setOptions(false, false, false);
        }
        updateFilterState(FilterTypes.FilterId.LUT, currentFilter);
        // Requests are built from the whole filterStates list, not only the LUT entry. One request
        // goes through runRequest, several go through runRequests, and none runs nothing.
        List<PipelineRequest> requests = state.buildRequests(filterStates, filterOptions);
        if (requests.size() == 1) {
            editor.runRequest(requests.get(0));
        } else if (requests.size() > 1) {
            editor.runRequests(requests);
        }
    }


    /**
     * True when any of five fields differs from the snapshot. When nothing was saved, both objects
     * keep the FilterParams defaults, so an untouched first open reports no change.
     */
    private boolean hasFilterChanged() {
        if (originalFilter == null || currentFilter == null) return false;
        return originalFilter.getIntensity() != currentFilter.getIntensity()
                || originalFilter.getFilterId() != currentFilter.getFilterId()
                || originalFilter.getLut() != currentFilter.getLut()
                || originalFilter.getColorSketch() != currentFilter.getColorSketch()
                || originalFilter.getUseSketch() != currentFilter.getUseSketch();

    }

    /**
     * Builds filterGroups from parallel ArtFilterData arrays indexed by group i and item j, so
     * every array needs at least groupIconIds.length rows. It then restores filterStates and the
     * saved group and item selection from the host's EditorState.
     */
    private void loadFilterGroups() {
        ArtFilterData.Companion artData = ArtFilterData.Companion;
        final int[] groupIconIds = artData.getGroupIcons();
        final int[][] groupLutIds = artData.getGroupLuts();
        int[] groupNamesIds = FilterGroupNames.Companion.getGroupNames();
        int[] colorIds = artData.getGroupColors();
        String[] artPresetIds = artData.getPresetIds();
        String[][] artGroupLabels = artData.getItemLabels();
        int[][] artGroupIconIds = artData.getItemIcons();
        filterGroups.clear();
        filterStates.clear();
        // Each pass builds one group's item list; the art group is filtered by edit mode below.
        for (int i = 0; i < groupIconIds.length; i++) {
            ArtGroup group = new ArtGroup();
            group.setIconRes(groupIconIds[i]);
            group.setNameRes(groupNamesIds[i]);
            group.setColor(colorIds[i]);
            List<ArtItem> items = new ArrayList<>();
            for (int j = 0; j < groupLutIds[i].length; j++) {
                ArtItem item = new ArtItem();
                item.setLut(groupLutIds[i][j]);
                // Preset ids get three digits for up to 99 items: j=0 gives prefix+"101", j=8
                // gives "109", and j=9 takes the else branch and gives "110".
                if (j < 9) {
                    item.setPresetId(artPresetIds[i] + "10" + (j + 1));
                } else {
                    item.setPresetId(artPresetIds[i] + "1" + (j + 1));
                }
                item.setLabel(artGroupLabels[i][j]);
                item.setIconRes(artGroupIconIds[i][j]);
                item.setColor(colorIds[i]);
                item.setEnabled(true);
                items.add(item);
            }

            //添加原图
            items.add(0, new ArtItem(DrawableRes2.ic_filter_origin, " ", colorIds[i], true, 0));
            // The origin item sits at index 0, so item positions are one ahead of groupLutIds; for
            // example, list position 3 holds lut index 2.
            group.setItems(items);
            group.setLutIds(groupLutIds[i]);
            // The art group is kept only in Single mode, so in other modes every later group moves
            // down one position compared with the ArtFilterData arrays.
            if (groupNamesIds[i] == FilterGroupIds.ART_GROUP_NAME) {
                if (editMode == EditorHost.EditMode.Single) {
                    filterGroups.add(group);
                }
            } else {
                filterGroups.add(group);
            }
        }
        if (editor != null) {
            // This local variable shadows the filterStack field set in onCreate; both come from
            // getEditorState.
            EditorState filterStack = editor.getEditorState();
            if (filterStack != null) {
                CurveInfo curveInfo = filterStack.getCurve();
                // The EditorState must supply a curve here; its filter list seeds filterStates
                // before the FILTERS tune entry is read.
                filterStates.addAll(curveInfo.getFilters());
                curveInfo = filterStack.getTuneInfo(EditorState.TuneType.FILTERS);
                if (curveInfo != null && curveInfo.getCurveSettings() != null) {
                    CurveSettings curveSetting = curveInfo.getCurveSettings();
                    // Restores the indices written by saveFilterState. selectedItem is looked up
                    // only when both are non-negative, and the indices must still fit the rebuilt
                    // lists.
                    groupIndex = curveSetting.getGroupIndex();
                    savedGroupIndex = groupIndex;
                    selectedIndex = curveSetting.getItemIndex();
                    FilterParams filter = curveInfo.getFilterParams();
                    if (filter != null) {
                        originalFilter.setIntensity(filter.getIntensity());
                        originalFilter.setFilterId(filter.getFilterId());
                        originalFilter.setUseSketch(filter.getUseSketch());
                        originalFilter.setColorSketch(filter.getColorSketch());
                        originalFilter.setLut(filter.getLut());
                    }
                    if (groupIndex >= 0 && selectedIndex >= 0) {
                        ArtItem item = filterGroups.get(groupIndex).getItems().get(selectedIndex);
                        selectedItem = item;
                    }
                } else {
                    // With no saved FILTERS settings, a single default LUT request is sent to the
                    // host.
                    List<BaseFilterParams> params = new ArrayList<>();
                    BaseFilterParams p = new FilterParams();
                    p.setFilterId(FilterTypes.FilterId.LUT);
                    params.add(p);
                    EditState state = editor.getState();
                    List<PipelineRequest> requests = state.buildRequests(params, filterOptions);
                    editor.applyRequests(requests, params);
                }
            }

        }

    }

    /**
     * Sets intensity to zero and writes the given sketch flag on every entry whose id is f1 or f2;
     * the entries stay in the list rather than being removed.
     */
    private void clearFilterTypes(FilterTypes.FilterId f1, FilterTypes.FilterId f2, boolean useSketch) {
        for (BaseFilterParams item : filterStates) {
            FilterParams params = (FilterParams) item;
            if (params.getFilterId() == f1 || params.getFilterId() == f2) {
                params.setIntensity(0f);
                params.setUseSketch(useSketch);
            }
        }
    }

    /**
     * Stores the filter type, group index, item index and currentFilter under the FILTERS tune
     * type, plus the whole filterStates list; loadFilterGroups reads these same fields back.
     */
    private void saveFilterState() {
        if (editor != null) {
            CurveInfo curveInfo = new CurveInfo();
            curveInfo.setTuneType(EditorState.TuneType.FILTERS);
            CurveSettings curveSettings = new CurveSettings();
            curveSettings.setFilterType(currentFilter.getFilterId());
            curveSettings.setGroupIndex(groupIndex);
            curveSettings.setItemIndex(selectedIndex);
            curveSettings.setFilterParams(currentFilter);
            curveInfo.setCurveSettings(curveSettings);
            curveInfo.setFilterParams(currentFilter);
            curveInfo.setFilters(filterStates);
            editor.setFilterState(curveInfo);
        }
    }

    /**
     * Item tap outside art mode. An item with preset id "ORIGIN" restores the original filters.
     * Any other item becomes the LUT filter at the current intensity, following the same steps as
     * applyCurrentFilter but taking the lut from the tapped item.
     */
    private void applyFilterItem(ArtItem item) {
        if (editor == null || item == null) return;

        selectedItem = item;

        // Handle "no filter" case separately
        if (item.getPresetId() != null && item.getPresetId().equals("ORIGIN")) {
            EditState state = editor.getState();
            if (state != null) {
                List<BaseFilterParams> filters = state.getOriginalFilters();
                // Apply original filters directly
                editor.applyFilters(filters, true);
            }
            return;
        }

        // Retrieve latest edit state from the host
        EditState state = editor.getState();
        if (state == null) return;

        // Apply LUT-based filter
        currentFilter.setLut(item.getLut());
        currentFilter.setIntensity(intensity);
        currentFilter.setUseSketch(false);
        currentFilter.setFilterId(FilterTypes.FilterId.LUT);
        if (editMode == EditorHost.EditMode.Single) {
            clearFilterTypes(FilterTypes.FilterId.FOGGED, FilterTypes.FilterId.SKETCH, false);
            filterOptions.setOptions(false, true, false);
        } else {
            filterOptions.setOptions(false, false, false);
        }
        updateFilterState(FilterTypes.FilterId.LUT, currentFilter);
        List<PipelineRequest> requests = state.buildRequests(filterStates, filterOptions);
        if (requests.size() == 1) {
            editor.runRequest(requests.get(0));
        } else if (requests.size() > 1) {
            editor.runRequests(requests);
        }
    }


    /**
     * Updates or inserts by id. It copies the lut, sketch flags and intensity into the first entry
     * with that id, or appends the params object itself when no entry exists. Outside Single mode
     * it also pushes the list to filterStack.
     */
    private void updateFilterState(FilterTypes.FilterId filterId, FilterParams params) {
        if (DensityUtils.containsFilterType(filterId, filterStates)) {
            for (BaseFilterParams item : filterStates) {
                FilterParams param = (FilterParams) item;
                if (param.getFilterId() == filterId) {
                    param.setFilterId(filterId);
                    param.setLut(params.getLut());
                    param.setUseSketch(params.getUseSketch());
                    param.setColorSketch(params.getColorSketch());
                    param.setIntensity(params.getIntensity());
                    break;
                }
            }
        } else {
            filterStates.add(params);
        }
        if ((editor != null) && (filterStack != null) && editor.getEditMode() != EditorHost.EditMode.Single) {
            filterStack.setFilters(filterStates);
        }
    }

    /**
     * DEFAULT keeps the layout's own colours; any other theme recolours the background, both
     * buttons and the title, and swaps the back icon.
     */
    private void applyThemeColors() {
        if (theme == EditorHost.BackgroundTheme.DEFAULT) return;
        containerLayout.setBackgroundColor(backgroundColor);
        cancelButton.setColorFilter(textColor);
        applyButton.setColorFilter(textColor);
        titleText.setTextColor(textColor);
        backButton.setImageResource(DrawableRes2.ic_back_white_mode);
    }

    /**
     * Animate panel show/hide.
     *
     * @param time    duration in ms
     * @param visible true=show detailed chooser, false=show category chooser
     */
    private void animatePanel(int time, boolean visible, boolean resetPlacement) {
        // Only the hide path sets animating, so a hide in progress blocks new calls, while a show
        // can start again at any time.
        if (animating) return;
        AnimationSet set = new AnimationSet(true);
        if (visible) {
            // from category to detail
            Animation alpha = new AlphaAnimation(0f, 1f);
            alpha.setDuration(time);
            set.addAnimation(alpha);
            // Grows horizontally from 0.3 to full width around the panel centre; the vertical
            // scale stays at 1.
            Animation scale = new ScaleAnimation(0.3f, 1f, 1f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(time);
            set.addAnimation(scale);

            filterPanel.startAnimation(set);
        } else {
            Animation alpha = new AlphaAnimation(1f, 0f);
            alpha.setDuration(time);
            set.addAnimation(alpha);
            // Shrinks horizontally to 0 while fading out.
            Animation scale = new ScaleAnimation(1f, 0f, 1f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(time);
            set.addAnimation(scale);
            scale.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // At the end the group list comes back and the panel is removed from layout,
                    // reversing what onGroupSelected set before showing the panel.
                    filterList.setVisibility(View.VISIBLE);
                    filterPanel.setVisibility(View.GONE);
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            filterPanel.startAnimation(set);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        containerLayout = view.findViewById(ResourceIds.filter_layout);
        cancelButton = view.findViewById(ResourceIds.filter_cancel);
        applyButton = view.findViewById(ResourceIds.filter_ok);
        categoryList = view.findViewById(ResourceIds.filter_item_recycler);
        titleText = view.findViewById(ResourceIds.filter_title);
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryList.setLayoutManager(layoutManager);

        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        filterList = view.findViewById(ResourceIds.filter_group_recycler);
        filterPanel = view.findViewById(ResourceIds.filter_item_layout);
        backButton = view.findViewById(ResourceIds.filter_back);

        backButton.setOnClickListener(this);

        intensitySeekBar = view.findViewById(ResourceIds.filter_seekbar);
        intensitySeekBar.setOnSeekBarChangeListener(this);
        intensityText = view.findViewById(ResourceIds.filter_seekbar_value);
        controlsLayout = view.findViewById(ResourceIds.filter_seekbar_layout);
        // Groups must be loaded before the adapters are built. The item adapter starts with group
        // 0's items, so at least one group must exist.
        loadFilterGroups();

        RecyclerView.LayoutManager layoutManager1 =
                new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager1);
        filterAdapter = new GroupAdapter(requireContext(), filterGroups);
        filterList.setAdapter(filterAdapter);
        filterAdapter.setOnGroupSelectedListener(this);
        categoryAdapter = new IconAdapter(requireActivity(), filterGroups.get(0).getItems());
        categoryAdapter.setStyle(theme, textColor, backgroundColor);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setOnIconSelectedListener(this);
        if (editor != null) {
            filterSession = editor.getFilterSession();
        }
        // The seek bar starts at the saved intensity as a percentage when an item was restored
        // (for example, 0.73 rounds to 73), otherwise at 100. ignoreProgress is set first so the
        // change callback keeps the enabled state just set.
        if (filterSession != null) {
            intensitySeekBar.setEnabled(selectedIndex != AdapterView.INVALID_POSITION);
            ignoreProgress = true;
            int progress = selectedItem != null ? Math.round(originalFilter.getIntensity() * 100) : 100;
            intensitySeekBar.setProgress(progress);
            intensityText.setText("" + progress);
        }
        // Highlights the restored group, or group 0 when nothing was saved.
        filterAdapter.setSelected(groupIndex);
        applyThemeColors();
    }

    /**
     * Runs for every progress step. The live preview happens only in Single mode outside art mode;
     * in art mode and other edit modes the filter is applied on release through
     * onIntensityCommitted.
     */
    @Override
    public void onIntensityChanged(int progress) {
        intensity = progress / 100f;
        if (!inArtMode && editor.getEditMode() == EditorHost.EditMode.Single)
            applyCurrentFilter();
        if (filterSession != null && !ignoreProgress) {
            intensitySeekBar.setEnabled(selectedIndex != AdapterView.INVALID_POSITION);
        }
        intensityText.setText("" + progress);
        ignoreProgress = false;
    }

    /**
     * Switches currentFilter to FOGGED at the current intensity and zeros the LUT and SKETCH
     * entries; currentFilter's lut is left as it was. The option set is the same in every edit
     * mode.
     */
    public final void applyFilterTypeLut(boolean clearLuts) {
        if (editor != null) {
            EditState state = editor.getState();
            if (state == null) {
                return;
            }
            currentFilter.setIntensity(intensity);
            currentFilter.setUseSketch(false);
            currentFilter.setFilterId(FilterTypes.FilterId.FOGGED);
            clearFilterTypes(FilterTypes.FilterId.LUT, FilterTypes.FilterId.SKETCH, false);
            updateFilterState(FilterTypes.FilterId.FOGGED, currentFilter);
            filterOptions.setOptions(false, true, false);
            List<PipelineRequest> requests = state.buildRequests(filterStates, filterOptions);
            if (requests.size() == 1) {
                editor.runRequest(requests.get(0));
            } else if (requests.size() > 1) {
                editor.runRequests(requests);
            }
        }
    }

    /**
     * Zeros the intensity of every LUT, FOGGED and SKETCH entry, and leaves entries with other ids
     * untouched.
     */
    public final void resetIntensities() {
        for (BaseFilterParams params : filterStates) {
            if (params.getFilterId() == FilterTypes.FilterId.LUT ||
                    params.getFilterId() == FilterTypes.FilterId.FOGGED || params.getFilterId() == FilterTypes.FilterId.SKETCH) {
                params.setIntensity(0);
            }
        }
    }

    /**
     * Apply path. A changed filter is saved as a tune entry, and with commit false the original
     * list is also passed to commitFilterList. An unchanged filter just reapplies the originals.
     */
    public void commitFilters(boolean commit) {
        EditState state = editor.getState();
        if (state != null) {
            if (hasFilterChanged()) {
                saveFilterState();
                if (!commit) {
                    List<BaseFilterParams> filters = state.getOriginalFilters();
                    editor.commitFilterList(filters);
                }
            } else {
                List<BaseFilterParams> filters = state.getOriginalFilters();
                editor.applyFilters(filters, true);
            }
        }
    }

    /**
     * Position 0 works as the no-filter entry: it zeros every filter intensity and reruns the
     * pipeline without opening the panel. Other positions open the panel with that group's items.
     */
    @Override
    public void onGroupSelected(int position) {
        groupIndex = position;
        if (position == 0) {

            EditState state = editor.getState();
            resetIntensities();
            filterOptions.setOptions(false, true, false);
            List<PipelineRequest> requests = state.buildRequests(filterStates, filterOptions);
            if (requests.size() == 1) {
                editor.runRequest(requests.get(0));
            } else if (requests.size() > 1) {
                editor.runRequests(requests);
            }
            // Clears the pick and sets the seek bar to 100; the bar ends up disabled because the
            // selection is now invalid.
            if (filterSession != null) {
                selectedIndex = AdapterView.INVALID_POSITION;
                ignoreProgress = true;
                intensity = 1f;
                intensitySeekBar.setProgress(100);
                intensityText.setText("100");
                intensitySeekBar.setEnabled(selectedIndex != AdapterView.INVALID_POSITION);
                categoryAdapter.selectPosition(selectedIndex);
            }
        } else {
            filterList.setVisibility(View.INVISIBLE);
            filterPanel.setVisibility(View.VISIBLE);
            categoryList.scrollToPosition(0);
            animatePanel(250, true, true);
            if (filterGroups != null) {
                currentItems = filterGroups.get(position).getItems();
                categoryAdapter.setItems(currentItems);
            }
            if (categoryAdapter != null) {
                // Re-highlights the earlier pick only when the user reopens the group it belongs
                // to.
                if (position == savedGroupIndex)
                    categoryAdapter.selectPosition(selectedIndex);
                else
                    categoryAdapter.selectPosition(AdapterView.INVALID_POSITION);
            }
            currentGroupIndex = position;
            String groupName = getResources().getString(filterGroups.get(position).getNameRes());
            // A group whose resolved name is "BW" gets the editor_black_white string as its title.
            if ("BW".equals(groupName)) {
                titleText.setText(getResources().getString(EditorStringIds.editor_black_white));
            } else
                titleText.setText(groupName);

            String artName = getResources().getString(FilterGroupIds.ART_GROUP_NAME);
            // The art group is found by comparing the resolved name with the ART_GROUP_NAME
            // string. Entering it turns on art mode, sets the default intensity to 0.5 and
            // requests the SKETCH and FOGGED previews.
            if (!TextUtils.isEmpty(artName) && artName.equals(groupName)) {
                inArtMode = true;
                intensity = 0.5f;
                loadArtPreviews();
            } else {
                inArtMode = false;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity throws when the fragment is not attached; editor stays null when the
        // activity is not an EditorHost.
        FragmentActivity hostActivity = requireActivity();
        if (hostActivity instanceof EditorHost) {
            editor = (EditorHost) hostActivity;
        }
        if (editor != null) {
            theme = editor.getBackgroundTheme();
            editMode = editor.getEditMode();
            filterStack = editor.getEditorState();

        }
        // Only WHITE loads other colours; the remaining non-default themes recolour with the
        // default black text on white.
        if (theme == EditorHost.BackgroundTheme.WHITE) {
            textColor = getResources().getColor(ColorRes.editor_white_mode_text);
            backgroundColor = getResources().getColor(ColorRes.editor_white_mode_background);
        }
    }

    /**
     * Art sketch path: sets SKETCH with the colourful flag, zeros LUT and FOGGED with their sketch
     * flag set to true, and enables or disables the seek bar as asked. Without a state it returns
     * before building any requests.
     */
    public final void applySketchFilter(boolean colorful, boolean activateIntensity) {
        artSelected = true;
        if (filterSession != null)
            intensitySeekBar.setEnabled(activateIntensity);
        if (editor != null) {
            EditState state = editor.getState();
            if (state == null) {
                return;
            }
            currentFilter.setIntensity(intensity);
            currentFilter.setUseSketch(true);
            currentFilter.setFilterId(FilterTypes.FilterId.SKETCH);
            currentFilter.setColorSketch(colorful);
            clearFilterTypes(FilterTypes.FilterId.LUT, FilterTypes.FilterId.FOGGED, true);
            updateFilterState(FilterTypes.FilterId.SKETCH, currentFilter);
            filterOptions.setOptions(false, true, false);
            List<PipelineRequest> requests = state.buildRequests(filterStates, filterOptions);
            if (requests.size() == 1) {
                editor.runRequest(requests.get(0));
            } else if (requests.size() > 1) {
                editor.runRequests(requests);
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(LayoutRes.editor_fragment_art_filter, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterSession != null)
            filterSession = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Item tap. Resetting the seek bar to 50 or 100 fires onIntensityChanged when the value
     * changes, so intensity becomes 0.5 or 1 before the filter is applied. savedGroupIndex moves
     * to the current group only once a group has been opened and currentItems is set.
     */
    @Override
    public void onIconSelected(int position, ArtItem item) {
        selectedIndex = position;
        selectedItem = item;
        if (filterSession != null) {
            if (inArtMode) {
                intensitySeekBar.setProgress(50);
                intensityText.setText("50");
            } else {
                intensitySeekBar.setProgress(100);
                intensityText.setText("100");
            }
            intensitySeekBar.setEnabled(selectedIndex != AdapterView.INVALID_POSITION);
        }
        if (currentItems != null) {
            savedGroupIndex = currentGroupIndex;
            if (inArtMode) {
                applyArtItem(item);
            } else {
                applyFilterItem(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and OK both set closing. Cancel reverts to the original filters, while OK commits
        // with commit false and registers the callback again.
        if (id == ResourceIds.filter_cancel) {
            closing = true;
            if (editor != null) {
                resetFilters();
            }
        } else if (id == ResourceIds.filter_ok) {
            closing = true;
            if (editor != null) {
                commitFilters(false);
                editor.registerCallback(this);
            }
        } else if (id == ResourceIds.filter_back) {
            // Back moves the group highlight to the group that owns the saved pick, not the group
            // just browsed.
            if (filterAdapter != null) {
                if (filterAdapter.getSelected() != savedGroupIndex)
                    filterAdapter.setSelected(savedGroupIndex);
            }
            titleText.setText(getResources().getString(EditorStringIds.editor_filter));
            // When no group holds a pick, the originals are restored so the browsed preview is
            // dropped.
            if (savedGroupIndex == 0 && selectedIndex == AdapterView.INVALID_POSITION) {
                if (editor != null) {
                    EditState state = editor.getState();
                    if (state != null) {
                        List<BaseFilterParams> filters = state.getOriginalFilters();
                        editor.applyFilters(filters, true);
                    }
                }
            }
            animatePanel(250, false, true);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Forwards every change, including programmatic setProgress calls.
        onIntensityChanged(progress);
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the thumb commits the final value.
        onIntensityCommitted(seekBar.getProgress());
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onIntensityCommitted(int progress) {
        // Art mode reapplies the selected art preset at the new strength, and other edit modes
        // reapply the LUT; Single mode outside art mode already previewed live in
        // onIntensityChanged.
        intensity = progress / 100f;
        if (inArtMode) {
            applyArtItem(selectedItem);
        } else if (editor.getEditMode() != EditorHost.EditMode.Single)
            applyCurrentFilter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
