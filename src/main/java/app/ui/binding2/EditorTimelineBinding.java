/*
 * Looks up the views of the editor timeline layout and keeps them in public final fields, so
 * callers reach each widget without their own findViewById calls. inflate builds the view tree
 * from LayoutIds.editorTimeline and passes its root to bind. bind fetches each required child by
 * its EditorUiIds id in a fixed order, then either returns a fully populated binding or throws an
 * exception naming the first id it could not find. The root ConstraintLayout is stored twice, as
 * rootLayout and as materialbButton, and getRoot returns it. A binding's fields are set once in
 * the constructor and never reassigned.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.fenvaro.covideoeditor.common.util.view.MarqueeTextView;
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineOverlaySeekbar;
import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;


/**
 * Each field is assigned exactly once in the constructor. A binding obtained from bind or inflate
 * holds only non-null views, so code using it can dereference any field without a null check.
 */
public final class EditorTimelineBinding {
    /**
     * The layout's root, returned by getRoot. bind sets this to the same object as
     * materialbButton, so a property change made through either field shows through the other.
     */
    public final ConstraintLayout rootLayout;

    public final AppCompatTextView endText;
    /**
     * The guidelines, groups and barrier are ConstraintLayout helpers that position other views or
     * control their visibility rather than draw content. They are kept so callers can adjust them;
     * for example, setting a Group's visibility applies it to every view the Group references.
     */
    public final Guideline leftGuide;
    public final Guideline rightGuide;
    /**
     * Typed as plain View because bind stores the lookup result without a cast, so any view class
     * under timelineDivider is accepted.
     */
    public final View divider;
    public final Group group1;
    public final Group group2;
    public final Group group3;
    public final AppCompatImageButton addButton;
    /**
     * The filter name, hint, speed, next, play/pause and redo labels use MarqueeTextView. bind
     * casts to that class, so the layout must declare it, or a subclass, under each of those ids.
     */
    public final MarqueeTextView filterNameText;
    /**
     * Not a child lookup: bind fills this by casting the root view itself. It therefore can never
     * be reported missing and is the same object as rootLayout.
     */
    public final ConstraintLayout materialbButton;
    public final AppCompatImageButton backButton;
    public final MarqueeTextView hintText;
    public final AppCompatImageButton closeButton;
    public final AppCompatImageButton deleteButton;
    public final AppCompatImageView frameImage;
    public final AppCompatImageButton filterNextButton;
    public final AppCompatImageButton filterPreviousButton;
    public final MarqueeTextView speedText;
    public final AppCompatTextView pageTitleText;
    public final AppCompatImageButton nextButton;
    public final MarqueeTextView nextText;
    public final AppCompatImageButton playPauseButton;
    public final MarqueeTextView playPauseText;
    /**
     * bind casts the view under timelineSeekbar to TimeLineOverlaySeekbar, so a plain SeekBar
     * under that id fails with ClassCastException rather than the missing-view message.
     */
    public final TimeLineOverlaySeekbar videoTimelineSeekbar;
    public final AppCompatTextView startText;
    public final AppCompatTextView currentTimeText;
    public final AppCompatImageButton prevButton;
    public final AppCompatImageButton redoButton;
    public final MarqueeTextView redoText;
    /**
     * Like divider, stored as a plain View with no cast, so its class in the layout is free.
     */
    public final View maskView;
    public final AppCompatImageView imageView2;
    public final Group group4;
    public final AppCompatTextView titleText;
    public final Barrier barrier;
    public final AppCompatTextView totalTimeText;

    /**
     * Stores the arguments exactly as given, with no null or type checks. Many parameters share a
     * type, such as the AppCompatImageButton and MarqueeTextView ones, so swapping two of them in
     * a call still compiles but wires the wrong views. Only bind's null checks guarantee non-null
     * fields.
     */
    public EditorTimelineBinding(
            ConstraintLayout rootLayout,
            AppCompatTextView endText,
            Guideline leftGuide,
            Guideline rightGuide,
            View divider,
            Group group1,
            Group group2,
            Group group3,
            AppCompatImageButton addButton,
            MarqueeTextView filterNameText,
            ConstraintLayout materialbButton,
            AppCompatImageButton backButton,
            MarqueeTextView hintText,
            AppCompatImageButton closeButton,
            AppCompatImageButton deleteButton,
            AppCompatImageView frameImage,
            AppCompatImageButton filterNextButton,
            AppCompatImageButton filterPreviousButton,
            MarqueeTextView speedText,
            AppCompatTextView pageTitleText,
            AppCompatImageButton nextButton,
            MarqueeTextView nextText,
            AppCompatImageButton playPauseButton,
            MarqueeTextView playPauseText,
            TimeLineOverlaySeekbar videoTimelineSeekbar,
            AppCompatTextView startText,
            AppCompatTextView currentTimeText,
            AppCompatImageButton prevButton,
            AppCompatImageButton redoButton,
            MarqueeTextView redoText,
            View maskView,
            AppCompatImageView imageView2,
            Group group4,
            AppCompatTextView titleText,
            Barrier barrier,
            AppCompatTextView totalTimeText) {
        this.rootLayout = rootLayout;
        this.endText = endText;
        this.leftGuide = leftGuide;
        this.rightGuide = rightGuide;
        this.divider = divider;
        this.group1 = group1;
        this.group2 = group2;
        this.group3 = group3;
        this.addButton = addButton;
        this.filterNameText = filterNameText;
        this.materialbButton = materialbButton;
        this.backButton = backButton;
        this.hintText = hintText;
        this.closeButton = closeButton;
        this.deleteButton = deleteButton;
        this.frameImage = frameImage;
        this.filterNextButton = filterNextButton;
        this.filterPreviousButton = filterPreviousButton;
        this.speedText = speedText;
        this.pageTitleText = pageTitleText;
        this.nextButton = nextButton;
        this.nextText = nextText;
        this.playPauseButton = playPauseButton;
        this.playPauseText = playPauseText;
        this.videoTimelineSeekbar = videoTimelineSeekbar;
        this.startText = startText;
        this.currentTimeText = currentTimeText;
        this.prevButton = prevButton;
        this.redoButton = redoButton;
        this.redoText = redoText;
        this.maskView = maskView;
        this.imageView2 = imageView2;
        this.group4 = group4;
        this.titleText = titleText;
        this.barrier = barrier;
        this.totalTimeText = totalTimeText;
    }

    @NonNull
    public static EditorTimelineBinding bind(@NonNull View rootView) {
        // id always holds the id of the most recent lookup. When a lookup returns null, the nested
        // ifs fall through to the end, where id still names that view for the error message.
        // Lookups stop at the first missing view, so only that one is reported even if several are
        // absent.
        int id = EditorUiIds.timelineEndText;
        // findChildViewById searches the descendants of rootView's children and returns null when
        // rootView is not a ViewGroup. In that case this first lookup already fails, and the error
        // names timelineEndText. If a view exists under the id but has an incompatible class, the
        // cast throws ClassCastException instead.
        AppCompatTextView endText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (endText != null) {
            id = EditorUiIds.timelineLeftGuide;
            Guideline leftGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (leftGuide != null) {
                id = EditorUiIds.timelineRightGuide;
                Guideline rightGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
                if (rightGuide != null) {
                    id = EditorUiIds.timelineDivider;
                    // No cast here, since the divider field only needs a View.
                    View divider = ViewBindings.findChildViewById(rootView, id);
                    if (divider != null) {
                        id = EditorUiIds.timelineGroup1;
                        // The groups are checked one after another. For example, if group1 is
                        // found but group2 is absent, the chain stops at this level's else path
                        // and the message names timelineGroup2.
                        Group group1 = (Group) ViewBindings.findChildViewById(rootView, id);
                        if (group1 != null) {
                            id = EditorUiIds.timelineGroup2;
                            Group group2 = (Group) ViewBindings.findChildViewById(rootView, id);
                            if (group2 != null) {
                                id = EditorUiIds.timelineGroup3;
                                Group group3 = (Group) ViewBindings.findChildViewById(rootView, id);
                                if (group3 != null) {
                                    id = EditorUiIds.timelineAddButton;
                                    AppCompatImageButton addButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                    if (addButton != null) {
                                        id = EditorUiIds.timelineFilterNameText;
                                        MarqueeTextView filterNameText = (MarqueeTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (filterNameText != null) {
                                            // The root view is also exposed under its own id.
                                            ConstraintLayout materialbButton = (ConstraintLayout) rootView;
                                            // The root cast just above uses no id, so until this
                                            // assignment id still holds timelineFilterNameText. If
                                            // the root is not a ConstraintLayout, that cast throws
                                            // ClassCastException, but only after endText through
                                            // filterNameText were all found.
                                            id = EditorUiIds.timelineBackButton;
                                            AppCompatImageButton backButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                            if (backButton != null) {
                                                id = EditorUiIds.timelineHintText;
                                                MarqueeTextView hintText = (MarqueeTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (hintText != null) {
                                                    id = EditorUiIds.timelineCloseButton;
                                                    AppCompatImageButton closeButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                                    if (closeButton != null) {
                                                        id = EditorUiIds.timelineDeleteButton;
                                                        AppCompatImageButton deleteButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                                        if (deleteButton != null) {
                                                            id = EditorUiIds.timelineFrameImage;
                                                            AppCompatImageView frameImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                            if (frameImage != null) {
                                                                id = EditorUiIds.timelineFilterNextButton;
                                                                AppCompatImageButton filterNextButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                if (filterNextButton != null) {
                                                                    id = EditorUiIds.timelineFilterPreviousButton;
                                                                    AppCompatImageButton filterPreviousButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                    if (filterPreviousButton != null) {
                                                                        id = EditorUiIds.timelineSpeedText;
                                                                        MarqueeTextView speedText = (MarqueeTextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (speedText != null) {
                                                                            id = EditorUiIds.timelinePageTitleText;
                                                                            AppCompatTextView pageTitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (pageTitleText != null) {
                                                                                id = EditorUiIds.timelineNextButton;
                                                                                AppCompatImageButton nextButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                                if (nextButton != null) {
                                                                                    id = EditorUiIds.timelineNextText;
                                                                                    MarqueeTextView nextText = (MarqueeTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (nextText != null) {
                                                                                        id = EditorUiIds.timelinePlayPauseButton;
                                                                                        AppCompatImageButton playPauseButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (playPauseButton != null) {
                                                                                            id = EditorUiIds.timelinePlayPauseText;
                                                                                            MarqueeTextView playPauseText = (MarqueeTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (playPauseText != null) {
                                                                                                id = EditorUiIds.timelineSeekbar;
                                                                                                // Cast to the seek bar type from the media library.
                                                                                                // This is the only lookup in bind whose target class
                                                                                                // comes from that package.
                                                                                                TimeLineOverlaySeekbar videoTimelineSeekbar = (TimeLineOverlaySeekbar) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (videoTimelineSeekbar != null) {
                                                                                                    id = EditorUiIds.timelineStartText;
                                                                                                    AppCompatTextView startText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (startText != null) {
                                                                                                        id = EditorUiIds.timelineCurrentTimeText;
                                                                                                        AppCompatTextView currentTimeText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (currentTimeText != null) {
                                                                                                            id = EditorUiIds.timelinePrevButton;
                                                                                                            AppCompatImageButton prevButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (prevButton != null) {
                                                                                                                id = EditorUiIds.timelineRedoButton;
                                                                                                                AppCompatImageButton redoButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (redoButton != null) {
                                                                                                                    id = EditorUiIds.timelineRedoText;
                                                                                                                    MarqueeTextView redoText = (MarqueeTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (redoText != null) {
                                                                                                                        id = EditorUiIds.timelineMaskView;
                                                                                                                        // Second uncast lookup, stored as a plain View like
                                                                                                                        // divider.
                                                                                                                        View maskView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (maskView != null) {
                                                                                                                            id = EditorUiIds.timelineImageView2;
                                                                                                                            AppCompatImageView imageView2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (imageView2 != null) {
                                                                                                                                id = EditorUiIds.timelineGroup4;
                                                                                                                                Group group4 = (Group) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (group4 != null) {
                                                                                                                                    id = EditorUiIds.timelineTitleText;
                                                                                                                                    AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (titleText != null) {
                                                                                                                                        id = EditorUiIds.timelineBarrier;
                                                                                                                                        // The barrier is fetched near the end of the chain,
                                                                                                                                        // so a layout missing it still passes every earlier
                                                                                                                                        // check before failing with timelineBarrier in the
                                                                                                                                        // message.
                                                                                                                                        Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (barrier != null) {
                                                                                                                                            id = EditorUiIds.timelineTotalTimeText;
                                                                                                                                            // Last lookup. Control reaches the constructor only
                                                                                                                                            // when this view and every earlier one were found.
                                                                                                                                            AppCompatTextView totalTimeText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (totalTimeText != null) {
                                                                                                                                                // materialbButton is passed for both the first and
                                                                                                                                                // the eleventh parameter, so rootLayout and
                                                                                                                                                // materialbButton end up referencing the same root
                                                                                                                                                // view. Arguments are matched by position, so their
                                                                                                                                                // order must follow the constructor's parameter list
                                                                                                                                                // exactly.
                                                                                                                                                return new EditorTimelineBinding(materialbButton, endText, leftGuide, rightGuide, divider, group1, group2, group3, addButton, filterNameText, materialbButton, backButton, hintText, closeButton, deleteButton, frameImage, filterNextButton, filterPreviousButton, speedText, pageTitleText, nextButton, nextText, playPauseButton, playPauseText, videoTimelineSeekbar, startText, currentTimeText, prevButton, redoButton, redoText, maskView, imageView2, group4, titleText, barrier, totalTimeText);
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
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null. getResourceName turns the numeric id into a
        // "package:type/entry" string for the message. It throws Resources.NotFoundException
        // instead if the id has no resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // Failure is reported as a NullPointerException carrying the resource name, and no
        // partially filled binding is ever returned. Callers that want to recover from a
        // mismatched layout must catch NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static EditorTimelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater build the root's layout
        // params from the layout's attributes for that parent type, without attaching it.
        // Attaching is done separately below. With a null parent, no such layout params are
        // created.
        View root = inflater.inflate(LayoutIds.editorTimeline, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly. The root is added before bind runs, so if bind throws, the inflated view
        // remains inside parent.
        if (attachToParent) {
            parent.addView(root);
        }

        // Binds the freshly inflated root, so every id bind requires must be present in
        // LayoutIds.editorTimeline.
        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same object as materialbButton.
        return rootLayout;
    }
}
