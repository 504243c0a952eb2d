/*
 * Binds a LinearLayout that holds two MaterialButtons. inflate builds it from LayoutIds.twoButton
 * and calls bind, which finds the first button, then the second, and throws naming the first id it
 * cannot resolve.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.google.android.material.button.MaterialButton;

public final class TwoButtonBinding {
  public final LinearLayout rootView;

  public final MaterialButton firstButton;

  public final MaterialButton secondButton;

  public TwoButtonBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton firstButton,
      @NonNull MaterialButton secondButton) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoButtonBinding inflate(@NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only lends layout params; addView runs next only when
    // attachToParent is true, before bind looks up the buttons.
    View root = inflater.inflate(LayoutIds.twoButton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = EditorUiIds.twoButtonFirstButton;
      MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      // Reached only after firstButton was found; if both buttons are missing, the message names
      // twoButtonFirstButton and this lookup never runs.
      id = EditorUiIds.twoButtonSecondButton;
      MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type fails this cast after both buttons were
      // found.
      return new TwoButtonBinding((LinearLayout) rootView, firstButton, secondButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
