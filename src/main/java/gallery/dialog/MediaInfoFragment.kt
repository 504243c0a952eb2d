/*
 * Displays the details of one MediaItem in a dialog. newInstance stores the item in the arguments
 * under "media_item". onCreateView inflates the layout and binds every text view and row layout,
 * and onViewCreated reads the item back and fills them. An image gets its resolution and, for
 * EXIF-capable MIME types, camera device, focal length and aperture read from the file. A video
 * gets its resolution and duration. Both then get size, path and an optional location line, and
 * onStart centres the window and sizes it from dimension resources.
 */
package gallery.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.DialogFragment
import util.ColorResolver
import app.ui.permission.ResourceStrings
import app.utils.MimeTypeChecker
import media.util.TimeFormatter
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.DimenIds
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ViewIds
import java.io.File

class MediaInfoFragment : DialogFragment() {

    private lateinit var nameView: AppCompatTextView
    private lateinit var timeView: AppCompatTextView
    private lateinit var locationView: AppCompatTextView
    private lateinit var resolutionView: AppCompatTextView
    private lateinit var sizeView: AppCompatTextView
    private lateinit var pathView: AppCompatTextView
    private lateinit var deviceView: AppCompatTextView
    private lateinit var focalLengthView: AppCompatTextView
    private lateinit var apertureView: AppCompatTextView
    private lateinit var durationView: AppCompatTextView
    private lateinit var resolutionLayout: LinearLayout
    private lateinit var deviceLayout: LinearLayout
    private lateinit var locationLayout: LinearLayout
    private lateinit var focalLengthLayout: LinearLayout
    private lateinit var apertureLayout: LinearLayout
    private lateinit var durationLayout: LinearLayout

    companion object {

        /**
         * The key written here must match the one onViewCreated reads, or the dialog opens with
         * only the layout's default text.
         */
        fun newInstance(mediaItem: MediaItem) = MediaInfoFragment().apply {
            arguments = Bundle().apply {
                putParcelable("media_item", mediaItem)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = View.inflate(context, LayoutIds.dialogMediaInfo, container).apply {
            nameView = findViewById(ViewIds.infoName)
            timeView = findViewById(ViewIds.infoTime)
            locationView = findViewById(ViewIds.infoLocation)
            resolutionView = findViewById(ViewIds.infoResolution)
            durationView = findViewById(ViewIds.infoDuration)
            sizeView = findViewById(ViewIds.infoSize)
            pathView = findViewById(ViewIds.infoPath)
            deviceView = findViewById(ViewIds.infoDevice)
            focalLengthView = findViewById(ViewIds.infoFocalLength)
            apertureView = findViewById(ViewIds.infoAperture)

            resolutionLayout = findViewById(ViewIds.infoResolutionLayout)
            deviceLayout = findViewById(ViewIds.infoDeviceLayout)
            locationLayout = findViewById(ViewIds.infoLocationLayout)
            focalLengthLayout = findViewById(ViewIds.infoFocalLengthLayout)
            apertureLayout = findViewById(ViewIds.infoApertureLayout)
            durationLayout = findViewById(ViewIds.infoDurationLayout)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Together with clearing the decor view background in onStart, this leaves only the
        // inflated layout's own background visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        arguments?.getParcelable<MediaItem>("media_item")?.let { mediaItem ->
            val path = mediaItem.getFilePath() ?: return@let
            val file = File(path)
            // A missing file shows a toast and dismisses the dialog, but the dismiss only happens
            // while the fragment still has a context; either way no fields are filled.
            if (!file.exists()) {
                context?.let {
                    Toast.makeText(it, ResourceStrings.fileNotExist, Toast.LENGTH_SHORT).show()
                    dismiss()
                }
                return@let
            }
            nameView.text = file.name
            timeView.text = TimeFormatter.formatDate(mediaItem.getDateTaken())
            if (mediaItem is ImageItem) {
                // Both dimensions must be non-zero to show the row, e.g. 4000 and 3000 give "4000
                // x 3000"; a zero in either hides the resolution row.
                if (mediaItem.getWidth() != 0 && mediaItem.getHeight() != 0) {
                    resolutionView.text = "${mediaItem.getWidth()} x ${mediaItem.getHeight()}"
                } else {
                    resolutionLayout.isVisible = false
                }
                // EXIF is read from the file only for MIME types MimeTypeChecker accepts; the
                // device, focal length and aperture rows are only ever made visible here, so they
                // otherwise keep their layout visibility.
                if (MimeTypeChecker.isExifSupported(mediaItem.getMimeType())) {
                    ExifInterface(path).apply {
                        val make = getAttribute(ExifInterface.TAG_MAKE)
                        val model = getAttribute(ExifInterface.TAG_MODEL)
                        // The device row needs both tags, joined with one space; a make without a
                        // model shows nothing.
                        if (make != null && model != null) {
                            deviceLayout.isVisible = true
                            deviceView.text = "$make $model"
                        }
                        // A missing tag reads as the 0.0 default, so only a real non-zero value
                        // shows, e.g. 4.25 becomes "4.25mm".
                        if (getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0.0) != 0.0) {
                            focalLengthLayout.isVisible = true
                            focalLengthView.text =
                                "${getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0.0)}mm"
                        }
                        // The f-number is shown as the raw tag string, e.g. "1.8" becomes "f/1.8".
                        getAttribute(ExifInterface.TAG_F_NUMBER)?.let {
                            apertureLayout.isVisible = true
                            apertureView.text = "f/$it"
                        }

                    }
                }

            } else if (mediaItem is VideoItem) {
                // A video prefers the toString of getResolution, then falls back to width by
                // height, and hides the row only when neither is available.
                if (mediaItem.getResolution() != null) {
                    resolutionView.text = mediaItem.getResolution().toString()
                    resolutionLayout.isVisible = true
                } else if (mediaItem.getWidth() != 0 && mediaItem.getHeight() != 0) {
                    resolutionView.text = "${mediaItem.getWidth()} x ${mediaItem.getHeight()}"
                    resolutionLayout.isVisible = true
                } else {
                    resolutionLayout.isVisible = false
                }
                durationLayout.isVisible = true
                durationView.text = TimeFormatter.formatDuration(mediaItem.getDuration())
            }
            // An unknown stored size falls back to the length of the file on disk
            val size = if (mediaItem.getSize() >= 0 || mediaItem.getPath() == null) {
                mediaItem.getSize()
            } else {
                // A negative stored size with a null path is passed on unchanged; otherwise the
                // current on-disk length of the file is used.
                File(mediaItem.getPath()!!).length()
            }
            sizeView.text = ColorResolver.formatFileSize(size)
            // Private items show a fixed folder label instead of their real path.
            if (mediaItem.isPrivate()) {
                pathView.setText(ResourceStrings.privateFolder)
            } else pathView.text = mediaItem.getPath()
            // Location text appears only when getLocation is non-null; the present parts are
            // joined in country, province, city, street order with ", ", e.g. country "A",
            // province null and city "C" give "A, C".
            mediaItem.getLocation()?.let {
                val stringBuilder = StringBuilder()
                val country = mediaItem.getCountry()
                if (country != null) {
                    stringBuilder.append(country)
                }
                val province = mediaItem.getProvince()
                if (province != null) {
                    stringBuilder.append(", $province")
                }
                val city = mediaItem.getCity()
                if (city != null) {
                    stringBuilder.append(", $city")
                }
                val street = mediaItem.getStreet()
                if (street != null) {
                    stringBuilder.append(", $street")
                }
                locationLayout.isVisible = true
                locationView.text = stringBuilder.toString()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.CENTER)
        context?.apply {
            // The width and height come from fixed dimension resources; this runs on every start,
            // after the dialog window exists.
            dialog?.window?.setLayout(
                resources.getDimensionPixelSize(DimenIds.mediaInfoDialogWidth),
                resources.getDimensionPixelSize(DimenIds.mediaInfoDialogHeight)
            )
        }
        dialog?.window?.decorView?.setBackgroundResource(0)
    }

}
