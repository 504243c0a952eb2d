package editor;

import android.net.Uri;

import java.util.List;

import androidx.fragment.app.Fragment;

/**
 * What the photo editor's panels expect of the activity that hosts them
 * (com.fenvaro.lib.photos.editor.PhotoEditorActivity). Panels take their host with
 * {@code activity instanceof EditorHost}.
 */
public interface EditorHost {

    /** Colour scheme of the editor: the dark "default" style or the light "white" style. */
    enum BackgroundTheme {
        DEFAULT, WHITE;

        /** "white" gives WHITE; any other style name, or none, gives DEFAULT. */
        public static BackgroundTheme fromStyle(String style) {
            return "white".equalsIgnoreCase(style) ? WHITE : DEFAULT;
        }
    }

    /** What the editor is working on: one picture, or several in one of the collage modes. */
    enum EditMode {
        Single, Collage, Poster, Free, Splicing, Cutout
    }

    BackgroundTheme getBackgroundTheme();

    /** The same theme, under the name the save screen asks for. */
    default BackgroundTheme getStyleType() {
        return getBackgroundTheme();
    }

    EditMode getEditMode();

    /** Removes a panel (fragment) that the host showed. */
    void closeFragment(Fragment fragment);

    default void removeFragment(Fragment fragment) {
        closeFragment(fragment);
    }

    /** Who hears about collage ratio picks besides the ratio panel's activity; none by default. */
    default RatioListener getRatioListener() {
        return null;
    }

    /** The collage's layers (borders, cell shape), or null when the editor has none. */
    default collage.process.LayerHost getLayerHost() {
        return null;
    }

    /** The transform tools of the picture being edited, or null. */
    default r4.ToolActions getToolActions() {
        return null;
    }

    /** Next/done actions of the save screen. */
    default r4.ActionListener getActionListener() {
        return null;
    }

    /** The save screen was closed (close or home); uri is the saved picture, or null. */
    default void closeSaveResult(Uri uri) {
    }

    /** The pictures being edited, as the tool panels see them; null when there are none. */
    default EditState getEditState() {
        return null;
    }

    /** The editor's record of what the tool panels saved; null when the host keeps none. */
    default state.EditorState getEditorState() {
        return null;
    }

    /** true when the panels only show their settings and change nothing. */
    default boolean isReadOnly() {
        return false;
    }

    /** Keeps what a tool panel saved, so that it opens again where it was left. */
    default void saveInfo(state.CurveInfo info) {
        state.EditorState state = getEditorState();
        if (state != null) state.saveInfo(info);
    }

    /** Shows a preview of the pictures (a panel's edits in progress). */
    default void updatePreview(java.util.List<android.graphics.Bitmap> previews) {
    }

    /** Drops a panel's edits in progress: the pictures show as they stand again. */
    default void restoreImages(java.util.List<android.graphics.Bitmap> images, boolean changed) {
    }

    /** Keeps a panel's edits in progress as part of the pictures. */
    default void applyImages(java.util.List<android.graphics.Bitmap> images) {
    }

    // The same panel calls under the names the skin panels use.

    /** Shows a preview with the pending filter edits. */
    default void showPreview(java.util.List<app.filter.BaseFilterParams> edits) {
    }

    /** Keeps the pending filter edits (the panel's confirm). */
    default void confirmFilters(java.util.List<app.filter.BaseFilterParams> edits) {
        applyImages(null);
    }

    /** Leaves a panel: drops its pending edits. */
    default void exitEditing(java.util.List<app.filter.BaseFilterParams> edits, boolean changed) {
        restoreImages(null, changed);
    }

    default void saveCurveInfo(state.CurveInfo info) {
        saveInfo(info);
    }

    // The curves panel's calls.

    /** The tone-curve editor over the picture, or null when the host has none. */
    default com.fenvaro.lib.photos.editor.widget.EditorCurvesView getCurvesView() {
        return null;
    }

    /** Shows the pictures with the given (kept) filters only: a panel's pending edits are dropped. */
    default void applyFilters(java.util.List<app.filter.BaseFilterParams> filters, boolean refresh) {
        restoreImages(null, false);
    }

    /** Keeps the panel's pending filter edits. */
    default void commitFilters(java.util.List<app.filter.BaseFilterParams> filters) {
        applyImages(null);
    }

    /** The poster panel's operations, or null outside poster mode. */
    default PosterActions getPosterActions() {
        return null;
    }

    /** The crop view over the picture (the crop tool draws on it), or null. */
    default CropImageView getCropImageView() {
        return null;
    }

    /** A tool confirmed: its edits (with those before) are to be applied to the pictures. */
    @SuppressWarnings("rawtypes")
    default void applyEditItems(List items) {
    }

    /** The pictures are to be shown again with the given applied edits. */
    @SuppressWarnings("rawtypes")
    default void applyItems(List items) {
    }

    /** A tool is about to apply an edit (the host stops other work on the picture). */
    default void prepareApply() {
    }

    /** Shows or hides the host's busy state while an edit is applied. */
    default void setProcessing(boolean processing) {
    }

    /** A slider of a tool is being dragged. */
    default void setTrackingTouch(boolean tracking) {
    }

    // The blur panel's calls.

    /** What the blur panel drives on the picture, or null when the host has no blur tools. */
    default BlurPresenter getBlurPresenter() {
        return null;
    }

    /** Who hears the undo/redo state of the brush panel shown. */
    default void setModeListener(ModeListener listener) {
    }

    /** Shows the pictures with these brush entries only (a panel's unkept work dropped). */
    default void setOperations(List<state.CurveInfo> operations, boolean refresh) {
    }

    /** The pictures show with these brush entries: they are the ones kept now. */
    default void applyOperations(List<state.CurveInfo> operations) {
    }

    /** Keeps these brush entries (those kept before and the panel's new ones). */
    default void applyEffects(List<state.CurveInfo> operations) {
    }

    // The skin brush panel's calls.

    /** The skin brush on the picture, or null when the host has none. */
    default SkinController getSkinController() {
        return null;
    }

    /** Shows the pictures with these brush entries kept only (the panel's pending work dropped). */
    @SuppressWarnings("rawtypes")
    default void restoreOperations(List operations, boolean refresh) {
    }

    /** Removes a panel; the same as closeFragment. */
    default void close(Fragment fragment) {
        closeFragment(fragment);
    }

    /** The brush entries given are the ones kept now. */
    @SuppressWarnings("rawtypes")
    default void commitOperations(List operations) {
    }

    /** Shows a preview with the given entries (brush entries, or the pending filter edits). */
    @SuppressWarnings("rawtypes")
    default void previewOperations(List operations) {
    }

    /** Keeps a brush entry that a panel confirmed. */
    default void addOperation(state.CurveInfo operation) {
    }

    /** What the text panel drives (the text being edited on the picture), or null when the host has none. */
    default host.EditorPresenter getPresenter() {
        return null;
    }

    /** Who offers the collage layouts and hears which one is picked (the layout list), or null. */
    default r4.ItemSelectListener getItemSelectListener() {
        return null;
    }

    /** What the sticker panel's tabs ask for, or null when the host places no stickers. */
    default r4.StickerListener stickerListener() {
        return null;
    }

    // The mosaic panel's calls.

    /** The mosaic brush on the picture, or null when the host has none. */
    default control.MosaicController getMosaicController() {
        return null;
    }

    /** The host's record of the kept brush layers while a brush panel is open, or null. */
    default control.ImageProcsCtrlListener getImageProcsCtrlListener() {
        return null;
    }

    /** Shows the pictures with the kept layers as in the snapshot (a panel's unkept work dropped). */
    default void applyEditState(Object snapshot, boolean refresh) {
    }

    /** The kept layers are now the given state (from ImageProcsCtrlListener.buildState). */
    default void applyState(Object state) {
    }

    /** Keeps a brush layer (a mosaic) that a panel confirmed. */
    default void addLayer(state.CurveInfo layer) {
    }

    /** Who hears the undo/redo state of the mosaic panel. */
    default control.UndoStateListener getUndoStateListener() {
        return null;
    }

    default void setUndoStateListener(control.UndoStateListener listener) {
    }

    // The collage panel's (CollageLayoutFragment) and the collage settings panel's calls.

    /** What the collage panel changes on the collage (layout, border, ratio), or null. */
    default r4.LifecycleCallback lifecycleCallback() {
        return null;
    }

    /** The collage's background settings, or null when the editor has no collage. */
    default app.splicing.BackgroundSettings getBackgroundSettings() {
        return null;
    }

    default app.splicing.BackgroundSettings backgroundSettings() {
        return getBackgroundSettings();
    }

    default RatioListener ratioListener() {
        return getRatioListener();
    }

    /** Removes a panel; the same as closeFragment. */
    default void dismissFragment(Fragment fragment) {
        closeFragment(fragment);
    }

    // The double-exposure panel's (DualExposureFragment) calls.

    /** What the double-exposure panel drives on the picture, or null when the host has none. */
    default EditCallback getEditCallback() {
        return null;
    }

    /** Shows the pictures with only the given kept entries (the panel's work dropped). */
    default void revertHistory(List<state.CurveInfo> history, boolean refresh) {
    }

    /** The given entries (those kept before and the panel's new ones) are the ones kept now. */
    default void commitHistory(List<state.CurveInfo> history) {
    }

    /** Shows the pictures with the given kept entries again. */
    default void applyHistory(List<state.CurveInfo> history) {
        revertHistory(history, true);
    }

    // The art filter panel's calls (ArtFilterFragment).

    /** The strength slider and compare button the host shows for a filter panel, or null for none. */
    default host.PreviewController getPreviewController() {
        return null;
    }

    /** Shows the pictures with the given (kept) filters only: the panel's pending edits are dropped. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    default void saveFilterList(List filters, boolean refresh) {
        applyFilters(filters, refresh);
    }

    /** Keeps the panel's pending filter edits. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    default void saveFilters(List filters) {
        commitFilters(filters);
    }

    /** The panel is done (cancel or confirm): the host removes it. */
    default void registerFragment(Fragment fragment) {
        closeFragment(fragment);
    }

    /** Shows the pictures with the filters of the request (a panel's pending edits). */
    default void applyPipelineRequest(app.pipeline.PipelineRequest request) {
        if (request instanceof app.pipeline.FilterListRequest) {
            app.pipeline.FilterListRequest filters = (app.pipeline.FilterListRequest) request;
            EditState state = getEditState();
            if (state != null) showPreview(state.createPreviewFilters(filters.getFilters(), filters.getOptions()));
        }
    }

    /** Shows the pictures with the filters of all the requests. */
    @SuppressWarnings("rawtypes")
    default void applyPipelineRequests(List requests) {
        if (requests == null) return;
        for (Object request : requests) {
            if (request instanceof app.pipeline.PipelineRequest) applyPipelineRequest((app.pipeline.PipelineRequest) request);
        }
    }

    /** Previews of the given styles (the style row's thumbnails); the host may show none. */
    @SuppressWarnings("rawtypes")
    default void updatePreview(List requests, List styles) {
    }

    /** The doodle brush on the picture (BrushCategoryFragment), or null when the host has none. */
    default BrushController getBrushController() {
        return null;
    }

    // The background panels' calls (FreeBackgroundFragment, FreeBackgroundFragment2).

    /** What the second background panel drives: the editor's presenter. */
    default callback.FreeBackgroundPresenter getCallback() {
        return getPresenter();
    }

    /** The panel the presenter's confirm and close are for. */
    default void attach(Fragment fragment) {
    }

    /** Keeps what the art filter panel saved, so that it opens again where it was left. */
    default void setEditorState(state.CurveInfo info) {
        saveInfo(info);
    }

    // The collage background panel's calls (CategoryBackgroundFragment): each choice is shown
    // through the presenter at once and kept in the collage's background settings.

    /** true when the panel shows inline, without its title bar. */
    default boolean isCompactMode() {
        return false;
    }

    /** Keeps (confirm) or drops (cancel) the background the panel showed. */
    default callback.FreeBackgroundPresenter getNavigationController() {
        return getCallback();
    }

    /** A background group (position, -1: none) and its background (page, -1: none) were picked. */
    default void onBackgroundSelected(int position, int page) {
        app.splicing.BackgroundSettings settings = getBackgroundSettings();
        if (settings != null) settings.setSelection(position, page);
    }

    /** A preset colour at its place in the colour row. */
    default void onBackgroundColorSelected(int color, int position) {
        app.splicing.BackgroundSettings settings = getBackgroundSettings();
        if (settings != null) settings.setColor(color, position, false, settings.getCustomColorItem());
        callback.FreeBackgroundPresenter presenter = getCallback();
        if (presenter != null) presenter.applyColor(color, position);
    }

    /** A colour from the colour picker (position -1) with its place in the picker. */
    default void onCustomColorSelected(int color, int position, model.BrushInfo brushInfo) {
        app.splicing.BackgroundSettings settings = getBackgroundSettings();
        if (settings != null) settings.setColor(color, position, true, brushInfo);
        callback.FreeBackgroundPresenter presenter = getCallback();
        if (presenter != null) presenter.applyCustomColor(color, position, brushInfo);
    }

    /** The picture behind the collage, blurred by radius. */
    default void onBlurRadiusChanged(int radius) {
        app.splicing.BackgroundSettings settings = getBackgroundSettings();
        if (settings != null) settings.setBlur(radius);
        callback.FreeBackgroundPresenter presenter = getCallback();
        if (presenter != null) presenter.applyRadius(radius);
    }

    /** Asks for a picture from the device as the background. */
    default void openImagePicker() {
        callback.FreeBackgroundPresenter presenter = getCallback();
        if (presenter != null) presenter.pickCustomImage();
    }

    /** What the layouts panel (LayoutsFragment) asks of the editor, or null when the host has no layouts panel. */
    default callback.EditorCallback getEditorCallback() {
        return null;
    }

    // The second art filter panel's calls (ArtFilterFragment2).

    /** getEditState under that panel's name. */
    default EditState getState() {
        return getEditState();
    }

    /** The host's strength slider session, or null when the host shows no slider of its own. */
    default host.FilterSession getFilterSession() {
        return getPreviewController();
    }

    /** The host's own strength slider (when it has one) reports to this panel; a host without one ignores it. */
    default void registerCallback(host.EditorCallback callback) {
    }

    /** Previews of the art styles (updatePreview under that panel's name). */
    default void applyRequests(List<app.pipeline.PipelineRequest> requests, List<app.filter.BaseFilterParams> styles) {
        updatePreview(requests, styles);
    }

    /** Shows the pictures with the filters of the request (the panel's pending edits). */
    default void runRequest(app.pipeline.PipelineRequest request) {
        applyPipelineRequest(request);
    }

    default void runRequests(List<app.pipeline.PipelineRequest> requests) {
        applyPipelineRequests(requests);
    }

    /** Keeps the panel's pending filter edits. */
    default void commitFilterList(List<app.filter.BaseFilterParams> filters) {
        commitFilters(filters);
    }

    /** Keeps what the panel saved, so that it opens again where it was left. */
    default void setFilterState(state.CurveInfo info) {
        setEditorState(info);
    }

    // The single picture layer's (app.splicing.SingleImageLayer) calls.

    /** Records a layer's finished edit (a focus blur or white balance entry). */
    default void submitCurve(state.CurveInfo info) {
        state.EditorState state = getEditorState();
        if (state != null) state.push(info);
    }

    /** Runs a layer's processes (its edits) on the picture; the host may run none. */
    @SuppressWarnings("rawtypes")
    default void submitProcess(List processes) {
    }

    /** The picture's edit track, or null when it has none. */
    default clip.ClipTrack findClipTrack(Uri uri) {
        return null;
    }

    // The collage settings' calls (BorderFragment).

    /** What the collage settings change on the collage (borders, ratio, background page), or null. */
    default listener.BorderListener getBorderListener() {
        return null;
    }

    /** The collage's cell layer (its borders as the settings show them), or null outside collage mode. */
    default app.splicing.CollageLayer getCollageLayer() {
        return null;
    }
}
