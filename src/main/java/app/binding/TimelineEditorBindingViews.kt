package app.binding

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvaro.videotoolui.ui.view.CTimeStepView

// The clip editor (VideoClipEditorFragment) names some of TimelineEditorBinding2's views
// differently from the binding; these are those names, on the binding's own views.

/** The start time stepper. */
val TimelineEditorBinding2.startStepView: CTimeStepView get() = stepViewStart

/** The end time stepper. */
val TimelineEditorBinding2.endStepView: CTimeStepView get() = stepViewEnd

/** The button that clears the name field (the layout's one image button). */
val TimelineEditorBinding2.clearButton: AppCompatImageButton get() = toggleButton

/** The percentage beside the volume bar. */
val TimelineEditorBinding2.volumePercentText: AppCompatTextView get() = endText

/** The volume shown on the volume card. */
val TimelineEditorBinding2.volumeLabel: AppCompatTextView get() = startText

/** The quality panel (the output scale bar's row), gone until the compress editor shows it. */
val TimelineEditorBinding2.qualityPanel: ConstraintLayout get() = topPanel

/** Clicks of the editor's buttons (clear name, volume, output size). */
fun TimelineEditorBinding2.setClickListener(listener: View.OnClickListener) = setClickHandler(listener)
