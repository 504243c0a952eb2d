/*
 * Binds the editor panel: a ConstraintLayout holding a title, a RecyclerView, a guideline, two
 * image buttons, a seek bar, a constraint Group, label and value texts and an icon. inflate
 * creates it from LayoutIds.editorPanel and hands the root to bind. bind resolves ten children in
 * a fixed order and throws with the name of the first missing one. The container field is the root
 * itself rather than a looked-up child.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;

public final class EditorPanelBinding {
  public final ConstraintLayout rootView;

  public final AppCompatTextView titleText;

  public final RecyclerView recyclerView;

  public final Guideline guideline;

  public final AppCompatImageButton firstButton;

  public final AppCompatImageButton secondButton;

  public final AppCompatSeekBar seekBar;

  /**
   * Same object as rootView: bind assigns the cast root here instead of searching for an id.
   */
  public final ConstraintLayout container;

  /**
   * The Group is resolved like any other child, so it must be present under its id or bind fails.
   */
  public final Group group;

  public final AppCompatTextView labelText;

  public final AppCompatTextView valueText;

  public final AppCompatImageView iconView;

  public EditorPanelBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView titleText,
      @NonNull RecyclerView recyclerView, @NonNull Guideline guideline,
      @NonNull AppCompatImageButton firstButton, @NonNull AppCompatImageButton secondButton,
      @NonNull AppCompatSeekBar seekBar, @NonNull ConstraintLayout container,
      @NonNull Group group, @NonNull AppCompatTextView labelText,
      @NonNull AppCompatTextView valueText, @NonNull AppCompatImageView iconView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
    this.guideline = guideline;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.seekBar = seekBar;
    this.container = container;
    this.group = group;
    this.labelText = labelText;
    this.valueText = valueText;
    this.iconView = iconView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorPanelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.editorPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = EditorUiIds.editorPanelTitleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = EditorUiIds.editorPanelRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = EditorUiIds.editorPanelGuideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = EditorUiIds.editorPanelFirstButton;
      AppCompatImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = EditorUiIds.editorPanelSecondButton;
      AppCompatImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = EditorUiIds.editorPanelSeekBar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // container needs no lookup, so id is left unchanged; a root that is not a ConstraintLayout
      // throws ClassCastException here, before the remaining four children are searched.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // id moves on to the group only now, so a missing group reports editorPanelGroup and never
      // the seek bar id.
      id = EditorUiIds.editorPanelGroup;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = EditorUiIds.editorPanelLabelText;
      AppCompatTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = EditorUiIds.editorPanelValueText;
      AppCompatTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = EditorUiIds.editorPanelIconView;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // The same root reaches the constructor twice, as rootView and as container, so both fields
      // hold one reference.
      return new EditorPanelBinding((ConstraintLayout) rootView, titleText, recyclerView,
          guideline, firstButton, secondButton, seekBar, container, group, labelText, valueText,
          iconView);
    }
    // id holds the constant of the first failed lookup; for example it is editorPanelFirstButton
    // when the title, recycler view and guideline were found but the first button was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
