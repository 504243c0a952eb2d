/*
 * Wraps a FrameLayout that holds one MaterialButton. inflate builds it from LayoutIds.frameButton,
 * optionally adds it to parent, and bind finds the button under frameButtonButton.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.google.android.material.button.MaterialButton;

public final class FrameButtonBinding {
  public final FrameLayout rootView;

  public final MaterialButton button;

  public FrameButtonBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameButtonBinding inflate(@NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.frameButton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single child there is no labeled block: the one lookup is checked inline, and a missing
   * button throws with its resource name before the root is ever cast.
   */
  @NonNull
  public static FrameButtonBinding bind(@NonNull View rootView) {
    int id = EditorUiIds.frameButtonButton;
    MaterialButton button = ViewBindings.findChildViewById(rootView, id);
    if (button == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // A root that is not a FrameLayout fails at this cast even when the button was found.
    return new FrameButtonBinding((FrameLayout) rootView, button);
  }
}
