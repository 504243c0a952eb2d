/*
 * Gives typed access to a panel whose root is a RelativeLayout holding 23 required descendants: a
 * LinearLayoutCompat header, five AppCompatTextViews, three FrameLayouts, seven RelativeLayouts,
 * three AppCompatImageViews, two AppCompatButtons and three RecyclerViews. inflate builds the tree
 * from LayoutIds.multiListPanel and passes it to bind. bind checks each id in the same order as
 * the fields are declared and throws a NullPointerException naming the first absent view. Every
 * field of an instance returned by bind is non-null, and the class keeps no other state.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;


public final class MultiListPanelBinding {

    /**
     * The inflated top-level view, set from the cast of rootView at the end of bind rather than
     * from a lookup.
     */
    public final RelativeLayout root;

    /**
     * Found under editorResourceId276, the first id bind checks, so a layout without it fails
     * before any other lookup.
     */
    public final LinearLayoutCompat header;

    public final AppCompatTextView title;

    public final FrameLayout leftFrame;

    public final RelativeLayout leftLayout;

    public final FrameLayout centerFrame;

    public final RelativeLayout centerLayout;

    public final AppCompatImageView iconA;

    public final AppCompatImageView iconB;

    public final AppCompatImageView iconC;

    /**
     * buttonOk and buttonCancel are both AppCompatButton, so confusing them in the constructor
     * call compiles but binds each reference to the other view.
     */
    public final AppCompatButton buttonOk;

    public final AppCompatButton buttonCancel;

    public final FrameLayout bottomFrame;

    public final RelativeLayout bottomLayout;

    /**
     * bind only locates the three RecyclerViews and sets no adapter or layout manager on them;
     * both are left to the caller.
     */
    public final RecyclerView listTop;

    public final RelativeLayout layoutTop;

    public final RecyclerView listMiddle;

    public final RelativeLayout layoutMiddle;

    public final RecyclerView listBottom;

    public final RelativeLayout layoutBottom;

    /**
     * The four labels are the last ids bind checks, so they are reported only when every frame,
     * layout, icon, button and list before them was found.
     */
    public final AppCompatTextView labelA;

    public final AppCompatTextView labelB;

    public final AppCompatTextView labelC;

    public final AppCompatTextView labelD;

    /**
     * Stores the given references as they are, with no null or type checks. Only instances built
     * by bind are guaranteed to have every field non-null.
     */
    public MultiListPanelBinding(
            RelativeLayout root,
            LinearLayoutCompat header,
            AppCompatTextView title,
            FrameLayout leftFrame,
            RelativeLayout leftLayout,
            FrameLayout centerFrame,
            RelativeLayout centerLayout,
            AppCompatImageView iconA,
            AppCompatImageView iconB,
            AppCompatImageView iconC,
            AppCompatButton buttonOk,
            AppCompatButton buttonCancel,
            FrameLayout bottomFrame,
            RelativeLayout bottomLayout,
            RecyclerView listTop,
            RelativeLayout layoutTop,
            RecyclerView listMiddle,
            RelativeLayout layoutMiddle,
            RecyclerView listBottom,
            RelativeLayout layoutBottom,
            AppCompatTextView labelA,
            AppCompatTextView labelB,
            AppCompatTextView labelC,
            AppCompatTextView labelD
    ) {
        this.root = root;
        this.header = header;
        this.title = title;
        this.leftFrame = leftFrame;
        this.leftLayout = leftLayout;
        this.centerFrame = centerFrame;
        this.centerLayout = centerLayout;
        this.iconA = iconA;
        this.iconB = iconB;
        this.iconC = iconC;
        this.buttonOk = buttonOk;
        this.buttonCancel = buttonCancel;
        this.bottomFrame = bottomFrame;
        this.bottomLayout = bottomLayout;
        this.listTop = listTop;
        this.layoutTop = layoutTop;
        this.listMiddle = listMiddle;
        this.layoutMiddle = layoutMiddle;
        this.listBottom = listBottom;
        this.layoutBottom = layoutBottom;
        this.labelA = labelA;
        this.labelB = labelB;
        this.labelC = labelC;
        this.labelD = labelD;
    }

    /**
     * Returns the top-level RelativeLayout, the view a caller attaches or displays.
     */
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Checks 23 ids in a fixed order, reassigning viewId before each lookup so the code after the
     * nest can name whichever one failed. findChildViewById looks only below rootView and returns
     * null if rootView is not a ViewGroup, in which case the header id is reported. Example: if
     * header, title and leftFrame are found but leftLayout is not, viewId is editorResourceId322
     * when control leaves the nest.
     */
    public static MultiListPanelBinding bind(View rootView) {
        int viewId = EditorUiIds.editorResourceId276;
        // The generic result is cast to the declared type at this assignment. A view with this id
        // but another class throws ClassCastException here rather than producing the missing-view
        // message; each later lookup behaves the same.
        LinearLayoutCompat header = ViewBindings.findChildViewById(rootView, viewId);
        if (header != null) {
            viewId = EditorUiIds.editorResourceId232;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, viewId);
            if (title != null) {
                viewId = EditorUiIds.editorResourceId313;
                FrameLayout leftFrame = ViewBindings.findChildViewById(rootView, viewId);
                if (leftFrame != null) {
                    viewId = EditorUiIds.editorResourceId322;
                    RelativeLayout leftLayout = ViewBindings.findChildViewById(rootView, viewId);
                    if (leftLayout != null) {
                        viewId = EditorUiIds.editorResourceId349;
                        FrameLayout centerFrame = ViewBindings.findChildViewById(rootView, viewId);
                        if (centerFrame != null) {
                            viewId = EditorUiIds.editorResourceId358;
                            RelativeLayout centerLayout = ViewBindings.findChildViewById(rootView, viewId);
                            if (centerLayout != null) {
                                viewId = EditorUiIds.editorResourceId058;
                                // Lookups resume with the three image views once the three frame
                                // and layout pairs are all present.
                                AppCompatImageView iconA = ViewBindings.findChildViewById(rootView, viewId);
                                if (iconA != null) {
                                    viewId = EditorUiIds.editorResourceId067;
                                    AppCompatImageView iconB = ViewBindings.findChildViewById(rootView, viewId);
                                    if (iconB != null) {
                                        viewId = EditorUiIds.editorResourceId076;
                                        AppCompatImageView iconC = ViewBindings.findChildViewById(rootView, viewId);
                                        if (iconC != null) {
                                            viewId = EditorUiIds.editorResourceId184;
                                            AppCompatButton buttonOk = ViewBindings.findChildViewById(rootView, viewId);
                                            if (buttonOk != null) {
                                                viewId = EditorUiIds.editorResourceId324;
                                                AppCompatButton buttonCancel = ViewBindings.findChildViewById(rootView, viewId);
                                                if (buttonCancel != null) {
                                                    viewId = EditorUiIds.editorResourceId105;
                                                    FrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, viewId);
                                                    if (bottomFrame != null) {
                                                        viewId = EditorUiIds.editorResourceId113;
                                                        RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, viewId);
                                                        if (bottomLayout != null) {
                                                            viewId = EditorUiIds.editorResourceId169;
                                                            // The three RecyclerView lookups alternate with
                                                            // RelativeLayout lookups, so a missing layout is
                                                            // reported before the next list is checked.
                                                            RecyclerView listTop = ViewBindings.findChildViewById(rootView, viewId);
                                                            if (listTop != null) {
                                                                viewId = EditorUiIds.editorResourceId177;
                                                                RelativeLayout layoutTop = ViewBindings.findChildViewById(rootView, viewId);
                                                                if (layoutTop != null) {
                                                                    viewId = EditorUiIds.editorResourceId185;
                                                                    RecyclerView listMiddle = ViewBindings.findChildViewById(rootView, viewId);
                                                                    if (listMiddle != null) {
                                                                        viewId = EditorUiIds.editorResourceId193;
                                                                        RelativeLayout layoutMiddle = ViewBindings.findChildViewById(rootView, viewId);
                                                                        if (layoutMiddle != null) {
                                                                            viewId = EditorUiIds.editorResourceId209;
                                                                            RecyclerView listBottom = ViewBindings.findChildViewById(rootView, viewId);
                                                                            if (listBottom != null) {
                                                                                viewId = EditorUiIds.editorResourceId217;
                                                                                RelativeLayout layoutBottom = ViewBindings.findChildViewById(rootView, viewId);
                                                                                if (layoutBottom != null) {
                                                                                    viewId = EditorUiIds.editorResourceId053;
                                                                                    AppCompatTextView labelA = ViewBindings.findChildViewById(rootView, viewId);
                                                                                    if (labelA != null) {
                                                                                        viewId = EditorUiIds.editorResourceId071;
                                                                                        AppCompatTextView labelB = ViewBindings.findChildViewById(rootView, viewId);
                                                                                        if (labelB != null) {
                                                                                            viewId = EditorUiIds.editorResourceId080;
                                                                                            AppCompatTextView labelC = ViewBindings.findChildViewById(rootView, viewId);
                                                                                            if (labelC != null) {
                                                                                                viewId = EditorUiIds.editorResourceId155;
                                                                                                AppCompatTextView labelD = ViewBindings.findChildViewById(rootView, viewId);
                                                                                                // Reaching the constructor below requires all 23
                                                                                                // lookups to have returned non-null views.
                                                                                                if (labelD != null) {
                                                                                                    // The root cast runs only after every lookup
                                                                                                    // succeeds, so a root of another class that holds
                                                                                                    // all 23 children throws ClassCastException here.
                                                                                                    // Argument order must match the constructor exactly:
                                                                                                    // many neighbours share a type, such as iconA
                                                                                                    // through iconC or labelA through labelD, so a swap
                                                                                                    // would still compile.
                                                                                                    return new MultiListPanelBinding(
                                                                                                            (RelativeLayout) rootView,
                                                                                                            header,
                                                                                                            title,
                                                                                                            leftFrame,
                                                                                                            leftLayout,
                                                                                                            centerFrame,
                                                                                                            centerLayout,
                                                                                                            iconA,
                                                                                                            iconB,
                                                                                                            iconC,
                                                                                                            buttonOk,
                                                                                                            buttonCancel,
                                                                                                            bottomFrame,
                                                                                                            bottomLayout,
                                                                                                            listTop,
                                                                                                            layoutTop,
                                                                                                            listMiddle,
                                                                                                            layoutMiddle,
                                                                                                            listBottom,
                                                                                                            layoutBottom,
                                                                                                            labelA,
                                                                                                            labelB,
                                                                                                            labelC,
                                                                                                            labelD
                                                                                                    );
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // viewId still holds the id of the first view that was not found
        String resourceName = rootView.getResources().getResourceName(viewId);
        // Reaching here means one lookup returned null. getResourceName turns viewId into a
        // package-qualified resource name, so the message names the view as it appears in
        // resources rather than as an integer.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * attachToRoot is false so that inflate returns the panel's own root instead of parent. parent
     * still provides the layout parameters for that root and must be non-null when attachToParent
     * is true, since addView is then called on it.
     */
    public static MultiListPanelBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        View rootView = inflater.inflate(LayoutIds.multiListPanel, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        // bind runs after any addView, so a panel missing a required view may already be a child
        // of parent when the exception propagates.
        return bind(rootView);
    }
}
