/*
 * Shows a list of file paths as rows, each with a name label and a checkbox, and keeps one current
 * choice in selectedPath, which every view holder reads and writes. Binding shows only the last
 * name in each path and checks the box whose name equals selectedPath. Toggling a box updates
 * selectedPath and then informs the listener. The theme and tint from setStyle are read when a
 * holder is created, so they reach only rows built after setStyle is called.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.editor.R;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    public FileSelectListener listener;
    /**
     * The constructor and setItems copy into this list rather than keeping the caller's list, so
     * later edits to that list do not show here.
     */
    public List<String> items = new ArrayList<>();
    /**
     * Compared with the file name stored in each checkbox tag, so it holds a name such as "a.txt"
     * and not a full path.
     */
    public String selectedPath = null;

    public String theme;
    public int tintColor;
    public int extra;

    public FileListAdapter(Context context, List<String> items) {
        this.context = context;
        // A null or empty argument leaves this list empty.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<String> items) {
        // A null argument keeps the current items but still rebinds every row.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setListener(FileSelectListener listener) {
        this.listener = listener;
    }

    public void setStyle(String theme, int tintColor, int extra) {
        this.theme = theme;
        this.tintColor = tintColor;
        this.extra = extra;
    }

    @Override
    public int getItemCount() {
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_file_item, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(FileViewHolder holder, int position) {
        // For "/sdcard/docs/a.txt", getName gives "a.txt", which is both shown and stored as the
        // tag that onCheckedChanged reads back.
        String path = items.get(position);
        File f = new File(path);
        String text = f.getName();
        // The tag is set before setChecked because setChecked can fire the change listener; this
        // way a reused holder reports the new row's name and not the old one's.
        holder.checkBox.setTag(text);
        holder.nameLabel.setText(text);
        // The checked state is set on every bind because holders are reused and would otherwise
        // keep the previous row's state.
        if (selectedPath != null && selectedPath.equals(text)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    public String getSelectedPath() {
        return selectedPath;
    }


    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView icon;
        public TextView nameLabel;
        public CheckBox checkBox;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.file_icon);
            nameLabel = itemView.findViewById(R.id.file_name);
            checkBox = itemView.findViewById(R.id.file_checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // While no listener is set, toggles are ignored and selectedPath is not
                    // changed.
                    if (listener != null) {
                        String text = (String) buttonView.getTag();
                        if (isChecked) {
                            String previous = selectedPath;
                            selectedPath = text;
                            // The row that held the choice before is rebound, which unchecks it.
                            if (previous != null && !previous.equals(text)) {
                                notifyDataSetChanged();
                            }
                        } else {
                            // Unchecking clears the choice only when this row held it, so
                            // unchecking some other row keeps the current choice.
                            if (selectedPath != null && selectedPath.equals(text)) {
                                selectedPath = null;
                            }
                        }
                        // The listener is called only when this row is now the choice, so it only
                        // ever hears about checks and never about unchecks.
                        if (selectedPath != null && selectedPath.equals(text)) {
                            listener.onItemChecked(buttonView, getBindingAdapterPosition(), isChecked, selectedPath);
                        }
                    }
                }
            });
            itemView.setOnClickListener(this);
            // Read once, when the holder is created.
            if (!"default".equals(theme) && context != null) {
                nameLabel.setTextColor(tintColor);
                icon.setColorFilter(tintColor);
                checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.selector_file));
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(getBindingAdapterPosition());
            }
        }
    }

    public interface FileSelectListener {
        void onItemClick(int pos);

        void onItemChecked(View view, int pos, boolean isChecked, String selectedPath);
    }
}
