/*
 * Shows an absolute path as a row of clickable segments, one per directory name. setPath splits
 * the path into segments and keeps the full string. A click rebuilds the path up to the clicked
 * segment, makes that the current path and reports it to the listener. Colours from setStyle are
 * applied when a holder is created.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import app.editor.R;

public class PathBreadcrumbAdapter extends RecyclerView.Adapter<PathBreadcrumbAdapter.PathViewHolder> {

    /**
     * Null until setPath is first called; getItemCount counts that as zero items.
     */
    public List<String> segments;

    public PathListener listener;
    public String path;
    public String theme = "default";

    public int textColor = -1;
    public int tintColor = -1;

    @Override
    public int getItemCount() {
        return segments == null ? 0 : segments.size();
    }

    @NonNull
    @Override
    public PathViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_path_item, parent, false);
        return new PathViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PathViewHolder holder, int position) {
        bindSegment(holder, position);
    }

    public void bindSegment(PathViewHolder holder, int position) {
        String text = segments.get(position);
        holder.label.setText(text);
    }

    public void setPath(String path) {
        // Expects a path that starts with "/" and holds at least one name. For
        // "/storage/emulated/0", split gives "", "storage", "emulated", "0", and the copy drops
        // the first, leaving three segments. split also drops trailing empty strings, so a
        // trailing slash adds no segment.
        String[] arr = path.split("/");
        // Skip the empty part before the leading slash
        String[] newArr = new String[arr.length - 1];
        for (int i = 0; i < arr.length - 1; i++) {
            newArr[i] = arr[i + 1];
        }
        this.segments = Arrays.asList(newArr);
        this.path = path;
        notifyDataSetChanged();
    }

    public void setStyle(String theme, int textColor, int tintColor) {
        this.theme = theme;
        this.textColor = textColor;
        this.tintColor = tintColor;
    }

    public void setListener(PathListener listener) {
        this.listener = listener;
    }

    public class PathViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView label;
        public ImageView icon;

        public PathViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            label = view.findViewById(R.id.path_text);
            icon = view.findViewById(R.id.path_icon);
            label.setOnClickListener(this);

            // In the default theme the text colour is -1, which as an ARGB int is opaque white.
            if (!"default".equals(theme)) {
                label.setTextColor(textColor);
                icon.setColorFilter(textColor);
            } else {
                label.setTextColor(-1);
            }
        }

        /**
         * Builds "/a/b" from the list "a", "b". An empty list gives an empty string.
         */
        public final String buildPath(List<String> segments) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < segments.size(); i++) {
                stringBuilder.append("/");
                stringBuilder.append(segments.get(i));
            }
            return stringBuilder.toString();
        }

        @Override
        public void onClick(View view) {
            // With segments storage, emulated, 0, a click where getBindingAdapterPosition() gives 1 takes the first two
            // segments and builds "/storage/emulated".
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            String clickPath = buildPath(segments.subList(0, position + 1));
            // Clicking the last segment rebuilds the current path, so nothing happens.
            if (clickPath.equals(path)) {
                return;
            }
            // These two parent folders can never be chosen, so the listener never receives them.
            if ("/storage/emulated".equals(clickPath) || "/storage".equals(clickPath)) {
                return;
            }
            // The breadcrumb is cut back to the clicked segment before the listener runs.
            setPath(clickPath);
            if (listener != null) {
                listener.onPathSelected(clickPath);
            }
        }
    }

    public interface PathListener {
        void onPathSelected(String path);
    }
}
