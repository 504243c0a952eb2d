/*
 * Gathers layout resource ids from the generated R.layout class so the editor's view-binding
 * classes and dialogs inflate their layouts through one holder. Each field copies the R.layout id
 * named on its right when the class initializes. The field name is often not the resource name, so
 * check the right-hand side when tracing which XML file a binding inflates. The ids are passed to
 * LayoutInflater.inflate and, being build-time ids, must not be persisted.
 */
package com.fenvaro.video.editor.common.ui;

/** Layout ids of the editor's view-binding classes. */
public final class LayoutIds {
    /**
     * Private constructor: the class only holds static ids.
     */
    private LayoutIds() {
    }
    /**
     * Field names mix camelCase and snake_case and do not always follow the resource name.
     * Renaming a layout file changes its R.layout name and breaks the matching line here at
     * compile time.
     */
    public static final int adjustRow = com.fenvaro.video.editor.common.ui.R.layout.adjust_row;
    public static final int bottomPanel = com.fenvaro.video.editor.common.ui.R.layout.bottom_panel;
    public static final int bubbleSeek = com.fenvaro.video.editor.common.ui.R.layout.bubble_seek;
    public static final int checkBoxItem = com.fenvaro.video.editor.common.ui.R.layout.check_box_item;
    public static final int constraintDual = com.fenvaro.video.editor.common.ui.R.layout.constraint_dual;
    public static final int constraintDualAlt = com.fenvaro.video.editor.common.ui.R.layout.constraint_dual_alt;
    public static final int constraintPanel = com.fenvaro.video.editor.common.ui.R.layout.constraint_panel;
    public static final int constraintSeekBar = com.fenvaro.video.editor.common.ui.R.layout.constraint_seek_bar;
    public static final int constraintSix = com.fenvaro.video.editor.common.ui.R.layout.constraint_six;
    public static final int editorLayout = com.fenvaro.video.editor.common.ui.R.layout.editor_layout;
    /**
     * editorPanel inflates volume_editor_panel, while editor_panel two lines down inflates
     * editor_panel. The two names point at different layouts, so choose by the resource on the
     * right, not by the field name.
     */
    public static final int editorPanel = com.fenvaro.video.editor.common.ui.R.layout.volume_editor_panel;
    public static final int editorTimeline = com.fenvaro.video.editor.common.ui.R.layout.editor_timeline;
    public static final int editor_panel = com.fenvaro.video.editor.common.ui.R.layout.editor_panel;
    public static final int effectList = com.fenvaro.video.editor.common.ui.R.layout.effect_list;
    public static final int effect_item = com.fenvaro.video.editor.common.ui.R.layout.effect_item;
    public static final int filterPanel = com.fenvaro.video.editor.common.ui.R.layout.filter_panel;
    public static final int frameButton = com.fenvaro.video.editor.common.ui.R.layout.frame_button;
    public static final int frameCard = com.fenvaro.video.editor.common.ui.R.layout.frame_card;
    public static final int frameLottie = com.fenvaro.video.editor.common.ui.R.layout.frame_lottie;
    public static final int frameProgress = com.fenvaro.video.editor.common.ui.R.layout.frame_progress;
    public static final int frameRecycler = com.fenvaro.video.editor.common.ui.R.layout.frame_recycler;
    public static final int frameRoot = com.fenvaro.video.editor.common.ui.R.layout.frame_root;
    public static final int frameShapeImage = com.fenvaro.video.editor.common.ui.R.layout.frame_shape_image;
    public static final int frameShapeImageOnly = com.fenvaro.video.editor.common.ui.R.layout.frame_shape_image_only;
    public static final int frame_item = com.fenvaro.video.editor.common.ui.R.layout.frame_item;
    public static final int imageButtonPanel = com.fenvaro.video.editor.common.ui.R.layout.image_button_panel;
    public static final int imageLabelRow = com.fenvaro.video.editor.common.ui.R.layout.image_label_row;
    /**
     * imageOnly and image_only both hold R.layout.image_only, so either one inflates the same
     * file, and a change to that layout reaches every caller of both.
     */
    public static final int imageOnly = com.fenvaro.video.editor.common.ui.R.layout.image_only;
    public static final int image_only = com.fenvaro.video.editor.common.ui.R.layout.image_only;
    public static final int layoutBottomBar = com.fenvaro.video.editor.common.ui.R.layout.layout_bottom_bar;
    public static final int layoutDualList = com.fenvaro.video.editor.common.ui.R.layout.layout_dual_list;
    public static final int layoutEditorTabs = com.fenvaro.video.editor.common.ui.R.layout.layout_editor_tabs;
    public static final int layoutListScreen = com.fenvaro.video.editor.common.ui.R.layout.layout_list_screen;
    public static final int layoutRangeEdit = com.fenvaro.video.editor.common.ui.R.layout.layout_range_edit;
    public static final int layoutVideoEdit = com.fenvaro.video.editor.common.ui.R.layout.layout_video_edit;
    public static final int linearCard = com.fenvaro.video.editor.common.ui.R.layout.linear_card;
    public static final int marquee_item = com.fenvaro.video.editor.common.ui.R.layout.marquee_item;
    public static final int multiListPanel = com.fenvaro.video.editor.common.ui.R.layout.multi_list_panel;
    /**
     * pag_preview and the other snake_case fields keep the resource name unchanged, so each can be
     * matched to its XML file by name.
     */
    public static final int pag_preview = com.fenvaro.video.editor.common.ui.R.layout.pag_preview;
    public static final int playerTimeline = com.fenvaro.video.editor.common.ui.R.layout.player_timeline;
    public static final int recyclerViewLayout = com.fenvaro.video.editor.common.ui.R.layout.recycler_view_layout;
    public static final int relativeSeven = com.fenvaro.video.editor.common.ui.R.layout.relative_seven;
    public static final int relative_item = com.fenvaro.video.editor.common.ui.R.layout.relative_item;
    public static final int view_adjust = com.fenvaro.video.editor.common.ui.R.layout.view_adjust;
    public static final int speedEdit = com.fenvaro.video.editor.common.ui.R.layout.speed_edit;
    public static final int speedPanel = com.fenvaro.video.editor.common.ui.R.layout.speed_panel;
    /**
     * tabItem reads editor_text_tab_item, whose name differs from the field's.
     */
    public static final int tabItem = com.fenvaro.video.editor.common.ui.R.layout.editor_text_tab_item;
    public static final int tabListPanel = com.fenvaro.video.editor.common.ui.R.layout.tab_list_panel;
    public static final int tabPager = com.fenvaro.video.editor.common.ui.R.layout.tab_pager;
    public static final int tabPanel = com.fenvaro.video.editor.common.ui.R.layout.tab_panel;
    public static final int textInputPanel = com.fenvaro.video.editor.common.ui.R.layout.text_input_panel;
    public static final int timelineOverlayPanel = com.fenvaro.video.editor.common.ui.R.layout.timeline_overlay_panel;
    public static final int toolPanel = com.fenvaro.video.editor.common.ui.R.layout.tool_panel;
    public static final int twoButton = com.fenvaro.video.editor.common.ui.R.layout.two_button;
    public static final int volumeAdjust = com.fenvaro.video.editor.common.ui.R.layout.volume_adjust;
    /**
     * dialog_progress is a separate layout from the two dialog layouts below. The id only selects
     * which XML file is inflated; the views inside it are reached through that layout's own view
     * ids.
     */
    public static final int dialog_progress = com.fenvaro.video.editor.common.ui.R.layout.dialog_progress;
    /** The blocking progress dialogs (CommonDialogs). */
    public static final int primaryDialogLayout = com.fenvaro.video.editor.common.ui.R.layout.primary_dialog_layout;
    /**
     * secondaryDialogLayout is its own resource, not an alias of primaryDialogLayout, so changing
     * one file leaves the other dialog as it was.
     */
    public static final int secondaryDialogLayout = com.fenvaro.video.editor.common.ui.R.layout.secondary_dialog_layout;
    /** The colour picker popup (widget.color.ColorPopupWindow). */
    public static final int colorPopup = com.fenvaro.video.editor.common.ui.R.layout.color_popup;
}
