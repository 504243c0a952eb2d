/*
 * Gives typed access to the list-screen layout: six RecyclerViews, a title and a footer text, two
 * image buttons, a linear container, a nested scroll view, and the ConstraintLayout helpers
 * Barrier and Guideline. inflate builds LayoutIds.layoutListScreen and passes its root to bind.
 * bind looks up each child in a fixed sequence and builds the binding only when every lookup
 * succeeds; a null result ends the sequence with an exception naming that id. The root is cast
 * only when the constructor is called, so it is checked after all the children.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;


public final class ListScreenBinding {
    /**
     * The cast root view passed by bind; unlike the other bindings, this one has no second field
     * for the root.
     */
    public final ConstraintLayout rootLayout;

    /**
     * The Barrier is a ConstraintLayout helper with no drawing of its own. It is still a View, so
     * bind finds it by id like the other children.
     */
    public final Barrier barrier;

    public final AppCompatImageButton buttonOne;

    public final AppCompatImageButton buttonTwo;

    public final Guideline guideline;

    public final AppCompatTextView footerText;

    public final LinearLayout linearContainer;

    public final RecyclerView listFive;

    public final RecyclerView listFour;

    public final RecyclerView listOne;

    public final RecyclerView listSix;

    public final RecyclerView listThree;

    public final RecyclerView listTwo;

    public final NestedScrollView scrollView;

    public final AppCompatTextView titleText;

    /**
     * Parameters are positional, and the six RecyclerViews share one type. Changing the order of
     * listOne through listSix in either this signature or the call in bind still compiles, but
     * silently swaps which list each field refers to.
     */
    public ListScreenBinding(ConstraintLayout rootLayout,
            RecyclerView listOne,
            RecyclerView listTwo,
            Barrier barrier,
            AppCompatTextView titleText,
            RecyclerView listThree,
            Guideline guideline,
            RecyclerView listFour,
            RecyclerView listFive,
            RecyclerView listSix,
            AppCompatImageButton buttonOne,
            AppCompatImageButton buttonTwo,
            LinearLayout linearContainer,
            NestedScrollView scrollView,
            AppCompatTextView footerText) {
        this.rootLayout = rootLayout;
        this.listOne = listOne;
        this.listTwo = listTwo;
        this.barrier = barrier;
        this.titleText = titleText;
        this.listThree = listThree;
        this.guideline = guideline;
        this.listFour = listFour;
        this.listFive = listFive;
        this.listSix = listSix;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.linearContainer = linearContainer;
        this.scrollView = scrollView;
        this.footerText = footerText;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static ListScreenBinding inflate(LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so the layout's own root comes back; attaching afterwards
        // requires a non-null parent.
        View root = inflater.inflate(LayoutIds.layoutListScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListScreenBinding bind(View rootView) {
        // Records the id of the current lookup. Because each check nests inside the previous one,
        // a null at any depth falls out to the throw with id still set to the view that failed.
        // Example: if listFour is missing, the message names EditorUiIds.listFour and later
        // lookups are never tried.
        int id;
        id = EditorUiIds.listOne;
        RecyclerView listOne = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (listOne != null) {
            id = EditorUiIds.listTwo;
            RecyclerView listTwo = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (listTwo != null) {
                // The Barrier is resolved under EditorUiIds.bottomAnchor. The lookup is confined
                // to this root's tree, so the same constant being used in another layout does not
                // collide here.
                id = EditorUiIds.bottomAnchor;
                Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
                if (barrier != null) {
                    id = EditorUiIds.titleText;
                    AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        id = EditorUiIds.listThree;
                        RecyclerView listThree = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                        if (listThree != null) {
                            id = EditorUiIds.guideline;
                            // The cast to Guideline must match the class declared in the layout; a
                            // different class with this id throws ClassCastException rather than
                            // falling through to the missing-view message.
                            Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                            if (guideline != null) {
                                id = EditorUiIds.listFour;
                                RecyclerView listFour = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                if (listFour != null) {
                                    id = EditorUiIds.listFive;
                                    RecyclerView listFive = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                    if (listFive != null) {
                                        id = EditorUiIds.listSix;
                                        RecyclerView listSix = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                        if (listSix != null) {
                                            id = EditorUiIds.buttonOne;
                                            AppCompatImageButton buttonOne = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                            if (buttonOne != null) {
                                                id = EditorUiIds.buttonTwo;
                                                AppCompatImageButton buttonTwo = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                                if (buttonTwo != null) {
                                                    id = EditorUiIds.linearContainer;
                                                    LinearLayout linearContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (linearContainer != null) {
                                                        id = EditorUiIds.scrollView;
                                                        NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
                                                        if (scrollView != null) {
                                                            id = EditorUiIds.footerText;
                                                            AppCompatTextView footerText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (footerText != null) {
                                                                // The root is cast here, once every child is found.
                                                                // A root that is not a ConstraintLayout fails with
                                                                // ClassCastException, not the missing-view message.
                                                                return new ListScreenBinding((ConstraintLayout) rootView,
                                                                        listOne, listTwo, barrier, titleText, listThree, guideline,
                                                                        listFour, listFive, listSix, buttonOne, buttonTwo,
                                                                        linearContainer, scrollView, footerText);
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
        // Reached only when a lookup returned null; getResourceName converts the recorded id into
        // its resource name.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
