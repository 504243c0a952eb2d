/*
 * Binds the filter panel layout. inflate creates the view tree from LayoutIds.filterPanel and
 * hands its root to bind, which looks up each required child by its EditorUiIds id. When all are
 * found, bind returns a binding whose public final fields hold those views. Lookups run in a fixed
 * order, and the first one that returns null ends the chain with a NullPointerException naming
 * that id. The root is cast to ConstraintLayout, stored as rootLayout, and returned by getRoot.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.fenvaro.video.editor.common.ui.widget.CenterRadioButton;


/**
 * Fields are set once by the constructor and never reassigned. A binding from bind or inflate
 * holds only non-null views, so no field needs a null check.
 */
public final class FilterPanelBinding {
    public final ConstraintLayout rootLayout;

    public final Group group;
    public final AppCompatImageView imageView2;
    /**
     * The four CenterRadioButton fields are found anywhere under the root by id. bind does not
     * check whether they sit inside eraseTypeGroup; that depends only on the layout.
     */
    public final CenterRadioButton eightRadio;
    public final CenterRadioButton elevenRadio;
    public final CenterRadioButton thirdRadio;
    public final CenterRadioButton fourthRadio;
    public final RadioGroup eraseTypeGroup;
    /**
     * bind only finds the two lists. No adapter or layout manager is attached here, so callers
     * must set them before either RecyclerView shows items.
     */
    public final RecyclerView filterGroup1List;
    public final RecyclerView filterGroup2List;
    public final AppCompatSeekBar eraseLevelSeek;
    public final AppCompatSeekBar eraseSizeSeek;
    public final AppCompatSeekBar thirdSeek;
    public final AppCompatTextView percentText;
    public final AppCompatTextView titleText;
    public final AppCompatTextView valueText;
    public final AppCompatTextView labelText;
    public final AppCompatTextView hintText;

    /**
     * Stores the arguments as given, with no checks. Several parameters share a type, such as the
     * three seek bars and five text views, so swapping them in a call compiles but wires the wrong
     * views.
     */
    public FilterPanelBinding(
            ConstraintLayout rootLayout,
            Group group,
            AppCompatImageView imageView2,
            CenterRadioButton eightRadio,
            CenterRadioButton elevenRadio,
            CenterRadioButton thirdRadio,
            CenterRadioButton fourthRadio,
            RadioGroup eraseTypeGroup,
            RecyclerView filterGroup1List,
            RecyclerView filterGroup2List,
            AppCompatSeekBar eraseLevelSeek,
            AppCompatSeekBar eraseSizeSeek,
            AppCompatSeekBar thirdSeek,
            AppCompatTextView percentText,
            AppCompatTextView titleText,
            AppCompatTextView valueText,
            AppCompatTextView labelText,
            AppCompatTextView hintText) {
        this.rootLayout = rootLayout;
        this.group = group;
        this.imageView2 = imageView2;
        this.eightRadio = eightRadio;
        this.elevenRadio = elevenRadio;
        this.thirdRadio = thirdRadio;
        this.fourthRadio = fourthRadio;
        this.eraseTypeGroup = eraseTypeGroup;
        this.filterGroup1List = filterGroup1List;
        this.filterGroup2List = filterGroup2List;
        this.eraseLevelSeek = eraseLevelSeek;
        this.eraseSizeSeek = eraseSizeSeek;
        this.thirdSeek = thirdSeek;
        this.percentText = percentText;
        this.titleText = titleText;
        this.valueText = valueText;
        this.labelText = labelText;
        this.hintText = hintText;
    }

    @NonNull
    public static FilterPanelBinding bind(@NonNull View rootView) {
        // id tracks the most recent lookup, so when any check below fails, the code after the
        // nested ifs still knows which id was missing. Only the first missing view in this order
        // is reported.
        int id = EditorUiIds.filterPanelGroup;
        // findChildViewById looks among the root's descendants and returns null when rootView is
        // not a ViewGroup. In that case this lookup fails first, and the error names
        // filterPanelGroup.
        Group group = (Group) ViewBindings.findChildViewById(rootView, id);
        if (group != null) {
            id = EditorUiIds.filterPanelImageView2;
            AppCompatImageView imageView2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView2 != null) {
                id = EditorUiIds.filterPanelEightRadio;
                CenterRadioButton eightRadio = (CenterRadioButton) ViewBindings.findChildViewById(rootView, id);
                if (eightRadio != null) {
                    id = EditorUiIds.filterPanelElevenRadio;
                    CenterRadioButton elevenRadio = (CenterRadioButton) ViewBindings.findChildViewById(rootView, id);
                    if (elevenRadio != null) {
                        id = EditorUiIds.filterPanelThirdRadio;
                        CenterRadioButton thirdRadio = (CenterRadioButton) ViewBindings.findChildViewById(rootView, id);
                        if (thirdRadio != null) {
                            id = EditorUiIds.filterPanelFourthRadio;
                            CenterRadioButton fourthRadio = (CenterRadioButton) ViewBindings.findChildViewById(rootView, id);
                            if (fourthRadio != null) {
                                id = EditorUiIds.filterPanelEraseTypeGroup;
                                // Cast to the framework RadioGroup. A view of another class under
                                // this id throws ClassCastException instead of the missing-view
                                // message.
                                RadioGroup eraseTypeGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
                                if (eraseTypeGroup != null) {
                                    id = EditorUiIds.filterPanelGroup1List;
                                    RecyclerView filterGroup1List = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                    if (filterGroup1List != null) {
                                        id = EditorUiIds.filterPanelGroup2List;
                                        RecyclerView filterGroup2List = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                        if (filterGroup2List != null) {
                                            id = EditorUiIds.filterPanelEraseLevelSeek;
                                            AppCompatSeekBar eraseLevelSeek = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
                                            if (eraseLevelSeek != null) {
                                                id = EditorUiIds.filterPanelEraseSizeSeek;
                                                AppCompatSeekBar eraseSizeSeek = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
                                                if (eraseSizeSeek != null) {
                                                    id = EditorUiIds.filterPanelThirdSeek;
                                                    AppCompatSeekBar thirdSeek = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
                                                    if (thirdSeek != null) {
                                                        id = EditorUiIds.filterPanelPercentText;
                                                        AppCompatTextView percentText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (percentText != null) {
                                                            id = EditorUiIds.filterPanelTitleText;
                                                            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (titleText != null) {
                                                                id = EditorUiIds.filterPanelValueText;
                                                                AppCompatTextView valueText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (valueText != null) {
                                                                    id = EditorUiIds.filterPanelLabelText;
                                                                    AppCompatTextView labelText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (labelText != null) {
                                                                        id = EditorUiIds.filterPanelHintText;
                                                                        AppCompatTextView hintText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                        // Last lookup. Only when hintText is also found does
                                                                        // control reach the constructor.
                                                                        if (hintText != null) {
                                                                            // The root is cast here, after all lookups succeed.
                                                                            // A root that is not a ConstraintLayout passes every
                                                                            // lookup and then fails with ClassCastException at
                                                                            // this point.
                                                                            return new FilterPanelBinding((ConstraintLayout) rootView, group, imageView2, eightRadio, elevenRadio, thirdRadio, fourthRadio, eraseTypeGroup, filterGroup1List, filterGroup2List, eraseLevelSeek, eraseSizeSeek, thirdSeek, percentText, titleText, valueText, labelText, hintText);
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

        // Reached only after a null lookup. getResourceName turns id into a "package:type/entry"
        // string and throws Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FilterPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so parent only supplies layout params for the root.
        // Attaching happens explicitly below.
        View root = inflater.inflate(LayoutIds.filterPanel, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly. The view is added before bind, so it stays in parent even if bind then throws.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
