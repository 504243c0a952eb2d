/*
 * Binds a RelativeLayout panel with a leading icon, two buttons, a label and an end icon. inflate
 * creates it from LayoutIds.imageButtonPanel and passes the root to bind. bind finds the five
 * children in written order under their EditorUiIds constants, stops at the first absent one and
 * throws naming it. On success it builds the binding from the cast root and the five views.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;

public final class ImageButtonPanelBinding {
  public final RelativeLayout rootView;

  public final AppCompatImageView iconView;

  public final AppCompatButton firstButton;

  public final AppCompatButton secondButton;

  public final AppCompatTextView labelText;

  /**
   * Kept apart from iconView only by its own id, imageButtonPanelEndIconView; both are
   * AppCompatImageView, so the type alone would not tell them apart.
   */
  public final AppCompatImageView endIconView;

  public ImageButtonPanelBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView iconView, @NonNull AppCompatButton firstButton,
      @NonNull AppCompatButton secondButton, @NonNull AppCompatTextView labelText,
      @NonNull AppCompatImageView endIconView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.labelText = labelText;
    this.endIconView = endIconView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only lends layout params; attachment, if asked for, is the
    // explicit addView that follows.
    View root = inflater.inflate(LayoutIds.imageButtonPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: with firstButton present but secondButton absent, the block is left with id equal to
   * imageButtonPanelSecondButton, and labelText and endIconView are never searched.
   */
  @NonNull
  public static ImageButtonPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = EditorUiIds.imageButtonPanelIconView;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = EditorUiIds.imageButtonPanelFirstButton;
      AppCompatButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = EditorUiIds.imageButtonPanelSecondButton;
      AppCompatButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = EditorUiIds.imageButtonPanelLabelText;
      AppCompatTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = EditorUiIds.imageButtonPanelEndIconView;
      AppCompatImageView endIconView = ViewBindings.findChildViewById(rootView, id);
      if (endIconView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after all five lookups
      // have passed.
      return new ImageButtonPanelBinding((RelativeLayout) rootView, iconView, firstButton,
          secondButton, labelText, endIconView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
