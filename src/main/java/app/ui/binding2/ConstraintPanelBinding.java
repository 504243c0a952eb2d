/*
 * Gives typed access to a panel whose root is a ConstraintLayout holding 26 required descendants:
 * five image buttons, a divider typed as plain View, a seek bar, eight text labels, four
 * RecyclerViews, four RelativeLayouts, and the ConstraintLayout helpers Group, Barrier and
 * Guideline. inflate builds the tree from LayoutIds.constraintPanel and hands it to bind. bind
 * checks each id in a fixed order, stops at the first absent view, and otherwise returns an
 * instance with every field non-null. root and constraintRoot both hold the single cast of
 * rootView made in bind. The class keeps no state beyond these final references.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;


public final class ConstraintPanelBinding {

    /**
     * Same object as constraintRoot when the instance comes from bind; getRoot returns it.
     */
    public final ConstraintLayout root;

    /**
     * Found under editorResourceId028, the first id bind checks, so a layout lacking it is
     * reported before any other view is examined.
     */
    public final AppCompatImageButton buttonA;

    public final AppCompatImageButton buttonB;

    /**
     * Declared as plain View, so a view of any class with this id satisfies bind without a cast
     * failure.
     */
    public final View divider;

    /**
     * Found under editorResourceId055, fourth in lookup order; bind sets no range, progress or
     * listener on it.
     */
    public final AppCompatSeekBar seekBar;

    public final AppCompatTextView labelA;

    public final AppCompatTextView labelB;

    /**
     * bind only locates this RecyclerView and sets no adapter or layout manager on it, so both are
     * left to the caller; the same holds for listB, listC and listD.
     */
    public final RecyclerView listA;

    /**
     * Found under editorResourceId108, eighth in bind's lookup order, right after listA.
     */
    public final RelativeLayout layoutA;

    public final AppCompatTextView labelC;

    public final AppCompatImageButton buttonC;

    public final AppCompatImageButton buttonD;

    public final RecyclerView listB;

    public final RelativeLayout layoutB;

    public final AppCompatTextView labelD;

    public final AppCompatImageButton buttonE;

    public final RecyclerView listC;

    public final RelativeLayout layoutC;

    public final AppCompatTextView labelE;

    public final RecyclerView listD;

    /**
     * A ConstraintLayout Group: visibility and elevation set on it are applied to each view it
     * references, so changing it can also change views held in other fields.
     */
    public final Group group;

    public final RelativeLayout layoutD;

    public final AppCompatTextView labelF;

    /**
     * Set from the cast of rootView in bind rather than from a lookup, so for bound instances it
     * is the same object as root.
     */
    public final ConstraintLayout constraintRoot;

    public final AppCompatTextView labelG;

    /**
     * A positioning helper that is still a child view, so it must be present in the layout for
     * bind to succeed.
     */
    public final Barrier barrier;

    public final AppCompatTextView labelH;

    /**
     * Found under editorResourceId412, the last id bind checks; like barrier, it must exist even
     * though it only serves positioning.
     */
    public final Guideline guideline;

    /**
     * Stores the given references as they are, with no null or type checks. The guarantees that
     * every field is non-null and that root equals constraintRoot hold only for instances returned
     * by bind.
     */
    public ConstraintPanelBinding(
            ConstraintLayout root,
            AppCompatImageButton buttonA,
            AppCompatImageButton buttonB,
            View divider,
            AppCompatSeekBar seekBar,
            AppCompatTextView labelA,
            AppCompatTextView labelB,
            RecyclerView listA,
            RelativeLayout layoutA,
            AppCompatTextView labelC,
            AppCompatImageButton buttonC,
            AppCompatImageButton buttonD,
            RecyclerView listB,
            RelativeLayout layoutB,
            AppCompatTextView labelD,
            AppCompatImageButton buttonE,
            RecyclerView listC,
            RelativeLayout layoutC,
            AppCompatTextView labelE,
            RecyclerView listD,
            Group group,
            RelativeLayout layoutD,
            AppCompatTextView labelF,
            ConstraintLayout constraintRoot,
            AppCompatTextView labelG,
            Barrier barrier,
            AppCompatTextView labelH,
            Guideline guideline
    ) {
        this.root = root;
        this.buttonA = buttonA;
        this.buttonB = buttonB;
        this.divider = divider;
        this.seekBar = seekBar;
        this.labelA = labelA;
        this.labelB = labelB;
        this.listA = listA;
        this.layoutA = layoutA;
        this.labelC = labelC;
        this.buttonC = buttonC;
        this.buttonD = buttonD;
        this.listB = listB;
        this.layoutB = layoutB;
        this.labelD = labelD;
        this.buttonE = buttonE;
        this.listC = listC;
        this.layoutC = layoutC;
        this.labelE = labelE;
        this.listD = listD;
        this.group = group;
        this.layoutD = layoutD;
        this.labelF = labelF;
        this.constraintRoot = constraintRoot;
        this.labelG = labelG;
        this.barrier = barrier;
        this.labelH = labelH;
        this.guideline = guideline;
    }

    /**
     * Returns the top-level ConstraintLayout, the view a caller attaches or displays; it is the
     * same object as constraintRoot.
     */
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Checks 26 ids in the fixed order of the nested ifs and reassigns viewId before each lookup,
     * so the code after the nest can name whichever lookup failed. findChildViewById searches the
     * descendants of rootView, not rootView itself. It returns null when rootView is not a
     * ViewGroup, and in that case the first id is reported as missing. Example: if buttonA and
     * buttonB are found but divider is not, viewId is editorResourceId046 when control falls out
     * of the nest, and the exception names that resource.
     */
    public static ConstraintPanelBinding bind(View rootView) {
        int viewId = EditorUiIds.editorResourceId028;
        // The generic result is cast to the declared type at this assignment. A view with this id
        // but a different class therefore throws ClassCastException here instead of reaching the
        // missing-view path; every typed lookup below behaves the same way.
        AppCompatImageButton buttonA = ViewBindings.findChildViewById(rootView, viewId);
        if (buttonA != null) {
            viewId = EditorUiIds.editorResourceId037;
            AppCompatImageButton buttonB = ViewBindings.findChildViewById(rootView, viewId);
            if (buttonB != null) {
                viewId = EditorUiIds.editorResourceId046;
                // As the only lookup declared as View, this one cannot fail on the view's class,
                // only on its absence.
                View divider = ViewBindings.findChildViewById(rootView, viewId);
                if (divider != null) {
                    viewId = EditorUiIds.editorResourceId055;
                    AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, viewId);
                    if (seekBar != null) {
                        viewId = EditorUiIds.editorResourceId064;
                        AppCompatTextView labelA = ViewBindings.findChildViewById(rootView, viewId);
                        if (labelA != null) {
                            viewId = EditorUiIds.editorResourceId073;
                            AppCompatTextView labelB = ViewBindings.findChildViewById(rootView, viewId);
                            if (labelB != null) {
                                viewId = EditorUiIds.editorResourceId082;
                                RecyclerView listA = ViewBindings.findChildViewById(rootView, viewId);
                                if (listA != null) {
                                    viewId = EditorUiIds.editorResourceId108;
                                    RelativeLayout layoutA = ViewBindings.findChildViewById(rootView, viewId);
                                    if (layoutA != null) {
                                        viewId = EditorUiIds.editorResourceId116;
                                        AppCompatTextView labelC = ViewBindings.findChildViewById(rootView, viewId);
                                        if (labelC != null) {
                                            viewId = EditorUiIds.editorResourceId124;
                                            AppCompatImageButton buttonC = ViewBindings.findChildViewById(rootView, viewId);
                                            if (buttonC != null) {
                                                viewId = EditorUiIds.editorResourceId132;
                                                AppCompatImageButton buttonD = ViewBindings.findChildViewById(rootView, viewId);
                                                if (buttonD != null) {
                                                    viewId = EditorUiIds.editorResourceId156;
                                                    RecyclerView listB = ViewBindings.findChildViewById(rootView, viewId);
                                                    if (listB != null) {
                                                        viewId = EditorUiIds.editorResourceId172;
                                                        RelativeLayout layoutB = ViewBindings.findChildViewById(rootView, viewId);
                                                        if (layoutB != null) {
                                                            viewId = EditorUiIds.editorResourceId180;
                                                            AppCompatTextView labelD = ViewBindings.findChildViewById(rootView, viewId);
                                                            if (labelD != null) {
                                                                viewId = EditorUiIds.editorResourceId196;
                                                                AppCompatImageButton buttonE = ViewBindings.findChildViewById(rootView, viewId);
                                                                if (buttonE != null) {
                                                                    viewId = EditorUiIds.editorResourceId204;
                                                                    RecyclerView listC = ViewBindings.findChildViewById(rootView, viewId);
                                                                    if (listC != null) {
                                                                        viewId = EditorUiIds.editorResourceId230;
                                                                        RelativeLayout layoutC = ViewBindings.findChildViewById(rootView, viewId);
                                                                        if (layoutC != null) {
                                                                            viewId = EditorUiIds.editorResourceId239;
                                                                            AppCompatTextView labelE = ViewBindings.findChildViewById(rootView, viewId);
                                                                            if (labelE != null) {
                                                                                viewId = EditorUiIds.editorResourceId248;
                                                                                RecyclerView listD = ViewBindings.findChildViewById(rootView, viewId);
                                                                                if (listD != null) {
                                                                                    viewId = EditorUiIds.editorResourceId257;
                                                                                    // ConstraintLayout helpers such as this Group sit in
                                                                                    // the hierarchy as ordinary child views, so the same
                                                                                    // descendant search finds them.
                                                                                    Group group = ViewBindings.findChildViewById(rootView, viewId);
                                                                                    if (group != null) {
                                                                                        viewId = EditorUiIds.editorResourceId266;
                                                                                        RelativeLayout layoutD = ViewBindings.findChildViewById(rootView, viewId);
                                                                                        if (layoutD != null) {
                                                                                            viewId = EditorUiIds.editorResourceId275;
                                                                                            AppCompatTextView labelF = ViewBindings.findChildViewById(rootView, viewId);
                                                                                            if (labelF != null) {
                                                                                                // This cast comes after 22 successful lookups and
                                                                                                // before labelG. A rootView that holds those views
                                                                                                // but is not a ConstraintLayout therefore throws
                                                                                                // ClassCastException here, not at the start. The one
                                                                                                // cast result later becomes both root and
                                                                                                // constraintRoot.
                                                                                                ConstraintLayout constraintRoot = (ConstraintLayout) rootView;
                                                                                                viewId = EditorUiIds.editorResourceId284;
                                                                                                AppCompatTextView labelG = ViewBindings.findChildViewById(rootView, viewId);
                                                                                                if (labelG != null) {
                                                                                                    viewId = EditorUiIds.editorResourceId311;
                                                                                                    Barrier barrier = ViewBindings.findChildViewById(rootView, viewId);
                                                                                                    if (barrier != null) {
                                                                                                        viewId = EditorUiIds.editorResourceId320;
                                                                                                        AppCompatTextView labelH = ViewBindings.findChildViewById(rootView, viewId);
                                                                                                        if (labelH != null) {
                                                                                                            viewId = EditorUiIds.editorResourceId412;
                                                                                                            // Reaching the constructor below requires all 26
                                                                                                            // lookups to have returned non-null views.
                                                                                                            Guideline guideline = ViewBindings.findChildViewById(rootView, viewId);
                                                                                                            if (guideline != null) {
                                                                                                                // Argument order must match the constructor's
                                                                                                                // parameter order exactly. Neighbouring parameters
                                                                                                                // often share a type, such as labelA and labelB or
                                                                                                                // buttonC and buttonD, so a swap would still compile
                                                                                                                // and bind the wrong views. constraintRoot is passed
                                                                                                                // first and twenty-fourth, filling root and
                                                                                                                // constraintRoot.
                                                                                                                return new ConstraintPanelBinding(
                                                                                                                        constraintRoot,
                                                                                                                        buttonA,
                                                                                                                        buttonB,
                                                                                                                        divider,
                                                                                                                        seekBar,
                                                                                                                        labelA,
                                                                                                                        labelB,
                                                                                                                        listA,
                                                                                                                        layoutA,
                                                                                                                        labelC,
                                                                                                                        buttonC,
                                                                                                                        buttonD,
                                                                                                                        listB,
                                                                                                                        layoutB,
                                                                                                                        labelD,
                                                                                                                        buttonE,
                                                                                                                        listC,
                                                                                                                        layoutC,
                                                                                                                        labelE,
                                                                                                                        listD,
                                                                                                                        group,
                                                                                                                        layoutD,
                                                                                                                        labelF,
                                                                                                                        constraintRoot,
                                                                                                                        labelG,
                                                                                                                        barrier,
                                                                                                                        labelH,
                                                                                                                        guideline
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
                }
            }
        }
        // viewId still holds the id of the first view that was not found
        String resourceName = rootView.getResources().getResourceName(viewId);
        // Reaching here means one lookup returned null. getResourceName turns viewId into a
        // package-qualified resource name of the form package:type/entry, so the message
        // identifies the view as it is named in resources rather than as a raw integer.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates with attachToRoot false so that inflate returns the panel's own root rather than
     * parent. parent still supplies the layout parameters for that root. When attachToParent is
     * true the view is added by hand, which requires parent to be non-null.
     */
    public static ConstraintPanelBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        View rootView = inflater.inflate(LayoutIds.constraintPanel, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        // bind runs after any addView, so when a required view is missing the inflated panel may
        // already sit inside parent as the exception propagates.
        return bind(rootView);
    }
}
