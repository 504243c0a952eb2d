/*
 * Binds a LinearLayout panel made of a back button, a title, a TabLayout, a toolbar layout, a
 * divider and a RecyclerView. inflate creates it from LayoutIds.tabPanel and defers to bind. bind
 * resolves the six children in order and reports only the first missing one by resource name.
 * Otherwise it returns a binding over the cast root.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.google.android.material.tabs.TabLayout;

public final class TabPanelBinding {
  public final LinearLayout rootView;

  public final AppCompatImageButton backButton;

  public final AppCompatTextView titleText;

  public final TabLayout tabLayout;

  public final LinearLayoutCompat toolbarLayout;

  /**
   * Typed as plain View, so callers get only View methods on the divider unless they cast it.
   */
  public final View dividerView;

  public final RecyclerView recyclerView;

  public TabPanelBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull AppCompatTextView titleText,
      @NonNull TabLayout tabLayout, @NonNull LinearLayoutCompat toolbarLayout,
      @NonNull View dividerView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleText = titleText;
    this.tabLayout = tabLayout;
    this.toolbarLayout = toolbarLayout;
    this.dividerView = dividerView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is built against parent for layout params but not attached; the addView below
    // attaches it only on request, and bind runs afterwards either way.
    View root = inflater.inflate(LayoutIds.tabPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = EditorUiIds.tabPanelBackButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = EditorUiIds.tabPanelTitleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = EditorUiIds.tabPanelTabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = EditorUiIds.tabPanelToolbarLayout;
      LinearLayoutCompat toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // With View as the target type, a view of any class under this id passes; the typed lookups
      // above would throw ClassCastException at assignment if their id held a different view
      // class.
      id = EditorUiIds.tabPanelDividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = EditorUiIds.tabPanelRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only after the recycler view, the last lookup, is found; a root that is not a
      // LinearLayout fails at this cast.
      return new TabPanelBinding((LinearLayout) rootView, backButton, titleText, tabLayout,
          toolbarLayout, dividerView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
