/*
 * Re-exports the string resource ids of this module's generated R.string class as plain int
 * constants, one field per resource, so editor screens can name a string through StringRes rather
 * than through R directly. Each field is read from R.string once, when the class is first
 * initialized, and holds the same id. No text is resolved here, so callers still pass the id to a
 * Context or Resources lookup such as getString. The class holds nothing else and cannot be
 * instantiated.
 */
package com.fenvaro.video.editor.common.ui;

/** Resource ids the editor screens use (StringRes); the resources are in res/values/video_ui_*.xml. */
public final class StringRes {
    /**
     * Private and empty so the class is never instantiated; it exists only to hold the static id
     * fields.
     */
    private StringRes() {
    }

    /**
     * Each field name matches its resource name exactly, so renaming a resource in the XML means
     * changing both the field and the R reference on the right. If a resource is removed, R.string
     * no longer has that field and the build fails at its line.
     */
    public static final int ad_not_ready = com.fenvaro.video.editor.common.ui.R.string.ad_not_ready;
    public static final int animatedSticker = com.fenvaro.video.editor.common.ui.R.string.animatedSticker;
    public static final int applyAllConfirm = com.fenvaro.video.editor.common.ui.R.string.applyAllConfirm;
    public static final int applyAllTip = com.fenvaro.video.editor.common.ui.R.string.applyAllTip;
    public static final int applyAllVolumeTip = com.fenvaro.video.editor.common.ui.R.string.applyAllVolumeTip;
    public static final int borderSize = com.fenvaro.video.editor.common.ui.R.string.borderSize;
    public static final int checkBoxLabel = com.fenvaro.video.editor.common.ui.R.string.checkBoxLabel;
    public static final int countdownStart = com.fenvaro.video.editor.common.ui.R.string.countdownStart;
    public static final int defaultCounter = com.fenvaro.video.editor.common.ui.R.string.defaultCounter;
    public static final int dialogTitle = com.fenvaro.video.editor.common.ui.R.string.dialogTitle;
    public static final int discardCancel = com.fenvaro.video.editor.common.ui.R.string.discardCancel;
    public static final int discardConfirm = com.fenvaro.video.editor.common.ui.R.string.discardConfirm;
    public static final int discardExportMessage = com.fenvaro.video.editor.common.ui.R.string.discardExportMessage;
    public static final int discardExportTitle = com.fenvaro.video.editor.common.ui.R.string.discardExportTitle;
    public static final int durationPrefix = com.fenvaro.video.editor.common.ui.R.string.durationPrefix;
    public static final int effectTitle = com.fenvaro.video.editor.common.ui.R.string.effectTitle;
    public static final int elementAddHistory = com.fenvaro.video.editor.common.ui.R.string.elementAddHistory;
    public static final int exportCompleted = com.fenvaro.video.editor.common.ui.R.string.exportCompleted;
    public static final int exportSavedHint = com.fenvaro.video.editor.common.ui.R.string.exportSavedHint;
    public static final int firstButtonLabel = com.fenvaro.video.editor.common.ui.R.string.firstButtonLabel;
    /**
     * Snake_case names such as this one are kept as the resources spell them, not converted to
     * camelCase, because the right-hand side must name the real R field.
     */
    public static final int go_to_settings = com.fenvaro.video.editor.common.ui.R.string.go_to_settings;
    /**
     * The two numbered tips are separate resources with separate ids; code that shows both must
     * look up each one in turn.
     */
    public static final int limit_content_tip_1 = com.fenvaro.video.editor.common.ui.R.string.limit_content_tip_1;
    public static final int limit_content_tip_2 = com.fenvaro.video.editor.common.ui.R.string.limit_content_tip_2;
    public static final int imageModeLabel = com.fenvaro.video.editor.common.ui.R.string.imageModeLabel;
    public static final int musicTitle = com.fenvaro.video.editor.common.ui.R.string.musicTitle;
    public static final int music_end_adjusted = com.fenvaro.video.editor.common.ui.R.string.music_end_adjusted;
    public static final int opacity = com.fenvaro.video.editor.common.ui.R.string.opacity;
    public static final int originalRatio = com.fenvaro.video.editor.common.ui.R.string.originalRatio;
    /**
     * The permission_* and record_permission_* ids are grouped only by their names; the order of
     * the fields has no effect on the ids, which come from the resource build.
     */
    public static final int permission_microphone = com.fenvaro.video.editor.common.ui.R.string.permission_microphone;
    public static final int permission_required_title = com.fenvaro.video.editor.common.ui.R.string.permission_required_title;
    public static final int playFailed = com.fenvaro.video.editor.common.ui.R.string.playFailed;
    public static final int recordTitle = com.fenvaro.video.editor.common.ui.R.string.recordTitle;
    public static final int record_permission_cancelled = com.fenvaro.video.editor.common.ui.R.string.record_permission_cancelled;
    public static final int record_permission_denied = com.fenvaro.video.editor.common.ui.R.string.record_permission_denied;
    public static final int record_permission_rationale = com.fenvaro.video.editor.common.ui.R.string.record_permission_rationale;
    public static final int redo = com.fenvaro.video.editor.common.ui.R.string.redo;
    /**
     * reset_title and reset_message are two separate ids, listed message first; a dialog that uses
     * both reads each from its own field.
     */
    public static final int reset_message = com.fenvaro.video.editor.common.ui.R.string.reset_message;
    public static final int reset_title = com.fenvaro.video.editor.common.ui.R.string.reset_title;
    public static final int reorder = com.fenvaro.video.editor.common.ui.R.string.reorder;
    public static final int reverse_failed = com.fenvaro.video.editor.common.ui.R.string.reverse_failed;
    public static final int shadowSize = com.fenvaro.video.editor.common.ui.R.string.shadowSize;
    public static final int shareChooserTitle = com.fenvaro.video.editor.common.ui.R.string.shareChooserTitle;
    public static final int shareEmailBody = com.fenvaro.video.editor.common.ui.R.string.shareEmailBody;
    public static final int speed_range_max_speed_label = com.fenvaro.video.editor.common.ui.R.string.speed_range_max_speed_label;
    public static final int sticker = com.fenvaro.video.editor.common.ui.R.string.sticker;
    public static final int stickerCategory = com.fenvaro.video.editor.common.ui.R.string.stickerCategory;
    public static final int stickerEditRecord = com.fenvaro.video.editor.common.ui.R.string.stickerEditRecord;
    public static final int stickerRecord = com.fenvaro.video.editor.common.ui.R.string.stickerRecord;
    public static final int text = com.fenvaro.video.editor.common.ui.R.string.text;
    public static final int textEdit = com.fenvaro.video.editor.common.ui.R.string.textEdit;
    public static final int undo = com.fenvaro.video.editor.common.ui.R.string.undo;
    public static final int upgradeLabel = com.fenvaro.video.editor.common.ui.R.string.upgradeLabel;
}
