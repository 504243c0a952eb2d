/*
 * Holds typed references to the views of the adjust panel: a progress view, a header with title,
 * value and unit texts, three seek bars, three tool layouts and twelve row layouts, all under one
 * RelativeLayout root. The static bind method looks each child up by its EditorUiIds constant in a
 * fixed order. It stops at the first child it cannot find and throws with that view's resource
 * name. Only when every lookup succeeds does it pass all references to the constructor, and
 * callers then read the public final fields instead of searching the hierarchy again.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.widget.AdjustProgressView;
import com.fenvaro.video.editor.common.ui.widget.CoEditorSeekbar;

public final class AdjustPanelBinding {
  /**
   * The view given to bind, cast to RelativeLayout; every other field was found under it, so all
   * references belong to one hierarchy.
   */
  public final RelativeLayout rootView;

  public final AdjustProgressView adjustProgress;

  public final LinearLayoutCompat headerLayout;

  public final AppCompatTextView titleText;

  public final AppCompatTextView valueText;

  public final CoEditorSeekbar seekBar;

  public final AppCompatTextView unitText;

  public final LinearLayoutCompat toolLayout1;

  public final LinearLayoutCompat toolLayout2;

  public final LinearLayoutCompat toolLayout3;

  public final CoEditorSeekbar brightnessSeekBar;

  public final CoEditorSeekbar contrastSeekBar;

  public final LinearLayoutCompat rowLayout1;

  public final LinearLayoutCompat rowLayout2;

  public final LinearLayoutCompat rowLayout3;

  public final LinearLayoutCompat rowLayout4;

  public final LinearLayoutCompat rowLayout5;

  public final LinearLayoutCompat rowLayout6;

  public final LinearLayoutCompat rowLayout7;

  public final LinearLayoutCompat rowLayout8;

  public final LinearLayoutCompat rowLayout9;

  public final LinearLayoutCompat rowLayout10;

  public final LinearLayoutCompat rowLayout11;

  public final LinearLayoutCompat rowLayout12;

  /**
   * Stores the given views as they are, without checking them; bind is what makes them come from
   * one root, by finding each one under the same view.
   */
  public AdjustPanelBinding(@NonNull RelativeLayout rootView,
      @NonNull AdjustProgressView adjustProgress, @NonNull LinearLayoutCompat headerLayout,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView valueText,
      @NonNull CoEditorSeekbar seekBar, @NonNull AppCompatTextView unitText,
      @NonNull LinearLayoutCompat toolLayout1, @NonNull LinearLayoutCompat toolLayout2,
      @NonNull LinearLayoutCompat toolLayout3, @NonNull CoEditorSeekbar brightnessSeekBar,
      @NonNull CoEditorSeekbar contrastSeekBar, @NonNull LinearLayoutCompat rowLayout1,
      @NonNull LinearLayoutCompat rowLayout2, @NonNull LinearLayoutCompat rowLayout3,
      @NonNull LinearLayoutCompat rowLayout4, @NonNull LinearLayoutCompat rowLayout5,
      @NonNull LinearLayoutCompat rowLayout6, @NonNull LinearLayoutCompat rowLayout7,
      @NonNull LinearLayoutCompat rowLayout8, @NonNull LinearLayoutCompat rowLayout9,
      @NonNull LinearLayoutCompat rowLayout10, @NonNull LinearLayoutCompat rowLayout11,
      @NonNull LinearLayoutCompat rowLayout12) {
    this.rootView = rootView;
    this.adjustProgress = adjustProgress;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.valueText = valueText;
    this.seekBar = seekBar;
    this.unitText = unitText;
    this.toolLayout1 = toolLayout1;
    this.toolLayout2 = toolLayout2;
    this.toolLayout3 = toolLayout3;
    this.brightnessSeekBar = brightnessSeekBar;
    this.contrastSeekBar = contrastSeekBar;
    this.rowLayout1 = rowLayout1;
    this.rowLayout2 = rowLayout2;
    this.rowLayout3 = rowLayout3;
    this.rowLayout4 = rowLayout4;
    this.rowLayout5 = rowLayout5;
    this.rowLayout6 = rowLayout6;
    this.rowLayout7 = rowLayout7;
    this.rowLayout8 = rowLayout8;
    this.rowLayout9 = rowLayout9;
    this.rowLayout10 = rowLayout10;
    this.rowLayout11 = rowLayout11;
    this.rowLayout12 = rowLayout12;
  }

  /**
   * Resolves twenty-three children under rootView in the order written below and wraps them with
   * rootView in a new binding. The first absent view ends the search, so a call reports at most
   * one missing id. For example, if both titleText and valueText are absent, id still holds
   * adjustPanelTitleText when the block is left, because that check runs first and valueText is
   * never looked up.
   */
  @NonNull
  public static AdjustPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // id is reassigned before every lookup, so at each break it names the lookup that just
      // returned null.
      id = EditorUiIds.adjustPanelProgress;
      AdjustProgressView adjustProgress = ViewBindings.findChildViewById(rootView, id);
      if (adjustProgress == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelHeaderLayout;
      LinearLayoutCompat headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelTitleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelValueText;
      AppCompatTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelSeekBar;
      CoEditorSeekbar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelUnitText;
      AppCompatTextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelToolLayout1;
      LinearLayoutCompat toolLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (toolLayout1 == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelToolLayout2;
      LinearLayoutCompat toolLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (toolLayout2 == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelToolLayout3;
      LinearLayoutCompat toolLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (toolLayout3 == null) {
        break missingId;
      }

      // The two extra seek bars are checked after the three tool layouts; reordering these blocks
      // would change which id is reported when several views are missing, but not the result on
      // success.
      id = EditorUiIds.adjustPanelBrightnessSeekBar;
      CoEditorSeekbar brightnessSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSeekBar == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelContrastSeekBar;
      CoEditorSeekbar contrastSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (contrastSeekBar == null) {
        break missingId;
      }

      // The twelve row layouts are checked in number order, rowLayout1 first, and each must exist;
      // a layout with only eleven rows fails here at adjustPanelRowLayout12.
      id = EditorUiIds.adjustPanelRowLayout1;
      LinearLayoutCompat rowLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout1 == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelRowLayout2;
      LinearLayoutCompat rowLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout2 == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelRowLayout3;
      LinearLayoutCompat rowLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout3 == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelRowLayout4;
      LinearLayoutCompat rowLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout4 == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelRowLayout5;
      LinearLayoutCompat rowLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout5 == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelRowLayout6;
      LinearLayoutCompat rowLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout6 == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelRowLayout7;
      LinearLayoutCompat rowLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout7 == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelRowLayout8;
      LinearLayoutCompat rowLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout8 == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelRowLayout9;
      LinearLayoutCompat rowLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout9 == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelRowLayout10;
      LinearLayoutCompat rowLayout10 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout10 == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelRowLayout11;
      LinearLayoutCompat rowLayout11 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout11 == null) {
        break missingId;
      }

      id = EditorUiIds.adjustPanelRowLayout12;
      LinearLayoutCompat rowLayout12 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout12 == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups returned non-null; a root that is not a
      // RelativeLayout throws ClassCastException at this cast even though every child was found.
      return new AdjustPanelBinding((RelativeLayout) rootView, adjustProgress, headerLayout,
          titleText, valueText, seekBar, unitText, toolLayout1, toolLayout2, toolLayout3,
          brightnessSeekBar, contrastSeekBar, rowLayout1, rowLayout2, rowLayout3, rowLayout4,
          rowLayout5, rowLayout6, rowLayout7, rowLayout8, rowLayout9, rowLayout10, rowLayout11,
          rowLayout12);
    }
    // Turns the numeric id into its resource name so the message names the view rather than an
    // integer; the label missingId and this local share a name but live in separate Java
    // namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Ends bind without returning anything, so no partly filled binding ever reaches a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
