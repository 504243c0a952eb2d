/*
 * Holds typed references to the twenty-five named children of an editor layout rooted at a
 * RelativeLayout. These include a TemplateHorizontalScrollView, a progress bar and twelve text
 * labels. inflate creates the layout from LayoutIds.editorLayout and hands the new tree to bind,
 * and bind can also be called on a tree created elsewhere. bind looks every child id up under the
 * root in a fixed order and throws a NullPointerException naming the first id that is absent. Only
 * after all lookups does it cast the root and call the constructor. getRoot returns that root so
 * the caller can place it in a view hierarchy.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.template.editor.ui.simple.widget.TemplateHorizontalScrollView;

import resources.LayoutIds;
import resources.ResourceIds;

@SuppressWarnings("all")
public final class EditorBinding {
    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final AppCompatImageView imageFour;

    @NonNull
    public final AppCompatImageView imageOne;

    @NonNull
    public final AppCompatImageView imageThree;

    @NonNull
    public final AppCompatImageView imageTwo;

    /**
     * A nested RelativeLayout bound by editorLayoutTwo, distinct from root and from layoutThree.
     * All three share a type, so swapping them in a constructor call would compile.
     */
    @NonNull
    public final RelativeLayout layoutTwo;

    @NonNull
    public final LinearLayoutCompat footerRow;

    /**
     * Declared before rowOne but looked up much later in bind, after all ten of the first labels.
     */
    @NonNull
    public final LinearLayoutCompat rowTwo;

    @NonNull
    public final LinearLayoutCompat rowOne;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * The top of the bound tree as passed to bind. It is never looked up by id, only cast, so the
     * layout's top element must be a RelativeLayout.
     */
    @NonNull
    public final RelativeLayout root;

    /**
     * Typed as TemplateHorizontalScrollView, so the element with id editorScrollView must be that
     * class or a subclass of it. Any other view under that id makes bind throw ClassCastException.
     */
    @NonNull
    public final TemplateHorizontalScrollView scrollView;

    @NonNull
    public final RelativeLayout layoutThree;

    @NonNull
    public final AppCompatTextView labelEight;

    @NonNull
    public final AppCompatTextView labelEleven;

    @NonNull
    public final AppCompatTextView labelFive;

    @NonNull
    public final AppCompatTextView labelFour;

    @NonNull
    public final AppCompatTextView labelNine;

    @NonNull
    public final AppCompatTextView labelOne;

    @NonNull
    public final AppCompatTextView labelSeven;

    @NonNull
    public final AppCompatTextView labelSix;

    @NonNull
    public final AppCompatTextView labelTen;

    @NonNull
    public final AppCompatTextView labelThree;

    @NonNull
    public final AppCompatTextView labelTwelve;

    @NonNull
    public final AppCompatTextView labelTwo;

    /**
     * Parameter order follows the lookup order in bind rather than the field order. For example,
     * rowTwo comes after labelTen here although its field is declared before rowOne. Callers
     * building an instance by hand must keep this order, because twelve parameters are
     * AppCompatTextView and a swap would compile silently.
     */
    public EditorBinding(
        @NonNull RelativeLayout root,
        @NonNull FrameLayout frameOne,
        @NonNull AppCompatImageView imageOne,
        @NonNull LinearLayoutCompat rowOne,
        @NonNull AppCompatTextView labelOne,
        @NonNull AppCompatTextView labelTwo,
        @NonNull AppCompatTextView labelThree,
        @NonNull AppCompatTextView labelFour,
        @NonNull AppCompatTextView labelFive,
        @NonNull AppCompatTextView labelSix,
        @NonNull AppCompatTextView labelSeven,
        @NonNull AppCompatTextView labelEight,
        @NonNull AppCompatTextView labelNine,
        @NonNull AppCompatTextView labelTen,
        @NonNull LinearLayoutCompat rowTwo,
        @NonNull AppCompatImageView imageTwo,
        @NonNull AppCompatImageView imageThree,
        @NonNull RelativeLayout layoutTwo,
        @NonNull AppCompatTextView labelEleven,
        @NonNull AppCompatImageView imageFour,
        @NonNull FrameLayout frameTwo,
        @NonNull ProgressBar progressBar,
        @NonNull LinearLayoutCompat footerRow,
        @NonNull TemplateHorizontalScrollView scrollView,
        @NonNull RelativeLayout layoutThree,
        @NonNull AppCompatTextView labelTwelve
    ) {
        // Each assignment copies a reference only; the views stay owned by the tree under root,
        // and this object keeps them reachable as long as it lives.
        this.root = root;
        this.frameOne = frameOne;
        this.imageOne = imageOne;
        this.rowOne = rowOne;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
        this.labelNine = labelNine;
        this.labelTen = labelTen;
        this.rowTwo = rowTwo;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.layoutTwo = layoutTwo;
        this.labelEleven = labelEleven;
        this.imageFour = imageFour;
        this.frameTwo = frameTwo;
        this.progressBar = progressBar;
        this.footerRow = footerRow;
        this.scrollView = scrollView;
        this.layoutThree = layoutThree;
        this.labelTwelve = labelTwelve;
    }

    /**
     * Returns the same RelativeLayout that bind received. After inflate with attachToParent false,
     * adding it to a parent is still up to the caller.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * The id variable is reassigned before every lookup, so the failure message always resolves
     * the id that just missed. If only editorLabelSeven is absent, labels one to six are found,
     * the seventh lookup returns null, and the exception names editorLabelSeven. The views after
     * it are never searched.
     */
    @NonNull
    public static EditorBinding bind(@NonNull View root) {
        int id = ResourceIds.editorFrameOne;
        FrameLayout frameOne = (FrameLayout) ViewBindings.findChildViewById(root, id);
        if (frameOne == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorImageOne;
        AppCompatImageView imageOne = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (imageOne == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorRowOne;
        LinearLayoutCompat rowOne = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
        if (rowOne == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorLabelOne;
        AppCompatTextView labelOne = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelOne == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorLabelTwo;
        AppCompatTextView labelTwo = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorLabelThree;
        AppCompatTextView labelThree = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelThree == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorLabelFour;
        AppCompatTextView labelFour = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelFour == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorLabelFive;
        AppCompatTextView labelFive = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelFive == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorLabelSix;
        AppCompatTextView labelSix = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelSix == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorLabelSeven;
        AppCompatTextView labelSeven = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelSeven == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorLabelEight;
        AppCompatTextView labelEight = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelEight == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorLabelNine;
        AppCompatTextView labelNine = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelNine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorLabelTen;
        AppCompatTextView labelTen = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelTen == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        // Because rowTwo is searched after the ten labels, a missing label is reported ahead of a
        // missing rowTwo even when both are absent.
        id = ResourceIds.editorRowTwo;
        LinearLayoutCompat rowTwo = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
        if (rowTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorImageTwo;
        AppCompatImageView imageTwo = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (imageTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorImageThree;
        AppCompatImageView imageThree = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (imageThree == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorLayoutTwo;
        RelativeLayout layoutTwo = (RelativeLayout) ViewBindings.findChildViewById(root, id);
        if (layoutTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorLabelEleven;
        AppCompatTextView labelEleven = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelEleven == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorImageFour;
        AppCompatImageView imageFour = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (imageFour == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorFrameTwo;
        FrameLayout frameTwo = (FrameLayout) ViewBindings.findChildViewById(root, id);
        if (frameTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorProgressBar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(root, id);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorFooterRow;
        LinearLayoutCompat footerRow = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
        if (footerRow == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        // As at every step, an absent id gives a NullPointerException. A present element of
        // another class fails this cast instead, so for this custom type the layout must declare
        // exactly TemplateHorizontalScrollView or a subclass.
        id = ResourceIds.editorScrollView;
        TemplateHorizontalScrollView scrollView = (TemplateHorizontalScrollView) ViewBindings.findChildViewById(root, id);
        if (scrollView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.editorLayoutThree;
        RelativeLayout layoutThree = (RelativeLayout) ViewBindings.findChildViewById(root, id);
        if (layoutThree == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        // labelTwelve is the last lookup, so its absence surfaces only once all twenty-four
        // earlier children were found.
        id = ResourceIds.editorLabelTwelve;
        AppCompatTextView labelTwelve = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelTwelve == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        // The root cast runs only here, after all twenty-five children were found, so a wrong root
        // type is reported only when every child exists.
        return new EditorBinding(
            (RelativeLayout) root,
            frameOne,
            imageOne,
            rowOne,
            labelOne,
            labelTwo,
            labelThree,
            labelFour,
            labelFive,
            labelSix,
            labelSeven,
            labelEight,
            labelNine,
            labelTen,
            rowTwo,
            imageTwo,
            imageThree,
            layoutTwo,
            labelEleven,
            imageFour,
            frameTwo,
            progressBar,
            footerRow,
            scrollView,
            layoutThree,
            labelTwelve
        );
    }

    /**
     * Inflates with the parent but with attaching turned off, so the parent's layout params apply
     * to the new root while this method controls attaching. When attachToParent is true, addView
     * is called directly. That needs a non-null parent despite the Nullable annotation, since a
     * null parent there throws NullPointerException.
     */
    @NonNull
    public static EditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.editorLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attaching. If a child is missing and attachToParent was true, the
        // exception is thrown with the root already added to parent.
        return bind(root);
    }
}
