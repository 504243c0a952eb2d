package adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.editor.R;

/**
 * A thumbnail row of the cutout composer's lists (backgrounds, stencils, strokes): the picture,
 * the chosen frame, and for a downloadable item its download mark or progress.
 */
class CutoutItemHolder extends RecyclerView.ViewHolder {
    final AppCompatImageView image;
    final View selected;
    final AppCompatImageView download;
    final AppCompatTextView progress;
    final AppCompatTextView name;

    CutoutItemHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.cutout_thumb_image);
        selected = itemView.findViewById(R.id.cutout_thumb_selected);
        download = itemView.findViewById(R.id.cutout_thumb_download);
        progress = itemView.findViewById(R.id.cutout_thumb_progress);
        name = itemView.findViewById(R.id.cutout_thumb_name);
    }

    /**
     * state 1 is an item not downloaded yet: it shows the download mark, or its progress while
     * downloadState is 1 (running).
     */
    void bindDownload(int state, int downloadState, int percent) {
        if (state == 1 && downloadState == 1) {
            download.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            progress.setText(percent + "%");
        } else if (state == 1) {
            download.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        } else {
            download.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        }
    }

    void bindSelected(boolean isSelected) {
        selected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    /** The downloaded file when there is one, else the item's thumbnail address. */
    void loadImage(String localPath, String thumbPath) {
        String source = localPath != null && !localPath.isEmpty() ? localPath : thumbPath;
        if (source == null || source.isEmpty()) {
            Glide.with(image).clear(image);
            image.setImageDrawable(null);
            return;
        }
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(image).load(source).into(image);
    }
}
