/*
 * Gives typed access to the tab list panel: a RecyclerView, a seek bar, a RelativeLayout panel, a
 * TabLayout, a Guideline, a separator view and a title text. inflate builds the layout from
 * LayoutIds.tabListPanel, and bind resolves the seven children in order, throwing a
 * NullPointerException for the first one missing. The root ConstraintLayout is stored twice, as
 * root and as content, so both fields refer to the same object.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.google.android.material.tabs.TabLayout;


public final class TabListPanelBinding {
    public final AppCompatSeekBar seekBar;
    public final RecyclerView list;
    public final ConstraintLayout root;
    public final TabLayout tabs;
    /**
     * The separator is held as a plain View, so any widget type in the layout under tabSeparator
     * is accepted without a cast.
     */
    public final View separator;
    /**
     * A Guideline is a ConstraintLayout helper view. It is found by ID like any other child, so
     * its absence also aborts bind.
     */
    public final Guideline guideline;
    public final RelativeLayout panel;
    public final AppCompatTextView titleText;
    public final ConstraintLayout content;

    public TabListPanelBinding(
        ConstraintLayout root,
        RecyclerView list,
        AppCompatSeekBar seekBar,
        RelativeLayout panel,
        ConstraintLayout content,
        TabLayout tabs,
        Guideline guideline,
        View separator,
        AppCompatTextView titleText) {
        this.root = root;
        this.list = list;
        this.seekBar = seekBar;
        this.panel = panel;
        this.content = content;
        this.tabs = tabs;
        this.guideline = guideline;
        this.separator = separator;
        this.titleText = titleText;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflation is done with false even when attachToParent is true. In that case the root is
     * added to parent afterwards, and parent must not be null.
     */
    public static TabListPanelBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(LayoutIds.tabListPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TabListPanelBinding bind(View root) {
        int id;
        // id is updated before each lookup, so at any failure it names the view that just came
        // back null.
        id = EditorUiIds.tabList;
        RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(root, id);
        if (list != null) {
            id = EditorUiIds.tabSeekBar;
            AppCompatSeekBar seekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(root, id);
            if (seekBar != null) {
                id = EditorUiIds.tabPanel;
                RelativeLayout panel = (RelativeLayout) ViewBindings.findChildViewById(root, id);
                if (panel != null) {
                    // This cast runs after the list, seek bar and panel are found. A root that is
                    // not a ConstraintLayout therefore throws ClassCastException only when those
                    // three views exist.
                    ConstraintLayout content = (ConstraintLayout) root;
                    id = EditorUiIds.tabLayout;
                    TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(root, id);
                    if (tabs != null) {
                        id = EditorUiIds.tabGuideline;
                        Guideline guideline = (Guideline) ViewBindings.findChildViewById(root, id);
                        if (guideline != null) {
                            id = EditorUiIds.tabSeparator;
                            View separator = ViewBindings.findChildViewById(root, id);
                            if (separator != null) {
                                id = EditorUiIds.tabTitleText;
                                AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                                if (titleText != null) {
                                    // content is passed for both the root and the content
                                    // parameters, so the two fields point to the same
                                    // ConstraintLayout.
                                    return new TabListPanelBinding(
                                            content,
                                            list,
                                            seekBar,
                                            panel,
                                            content,
                                            tabs,
                                            guideline,
                                            separator,
                                            titleText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message takes the resource name of whichever ID was last assigned. For example, a
        // layout lacking only the title text reports EditorUiIds.tabTitleText after the six
        // earlier lookups succeed.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

}
