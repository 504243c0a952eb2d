/*
 * Shows a row of brush category images, each one sixth of the screen wide, and keeps one selected
 * index. Theme mode 0 and the other modes show a different image for each item and remember
 * separate choices, lightIndex and darkIndex, so switching modes brings back the choice last
 * clicked in that mode. A click moves the choice, rebinds only the two rows involved and informs
 * the listener; after setEnabled(false), clicks do nothing. In non-default background themes the
 * images are tinted: the accent colour for the chosen row and the style colour for the rest.
 */
package app.adapter2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.view.BrushCategoryFragment;

import java.util.List;

import app.editor.R;
import editor.EditorHost;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.FilterViewHolder> {

    public int selectedIndex = 0;
    /**
     * The remembered choice for mode 0; it starts at the first item.
     */
    public int lightIndex = 0;
    /**
     * The remembered choice for the other modes; it starts at index 2.
     */
    public int darkIndex = 2;
    public LayoutInflater inflater;
    public int thumbWidth, themeMode;
    public Context context;
    public List<BrushCategoryFragment.BrushSizeItem> items;
    public CategoryAdapterListener listener;
    /**
     * The choice before the last change, kept so that its row can be rebound.
     */
    public int previousIndex;

    public boolean enabled = true;

    public EditorHost.BackgroundTheme mode = EditorHost.BackgroundTheme.DEFAULT;
    public int color;
    public int unusedIndex;

    public CategoryAdapter(Context context, List<BrushCategoryFragment.BrushSizeItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // For example, a 1080 px screen gives 180 px thumbnails.
        thumbWidth = metrics.widthPixels / 6;
        themeMode = 0;
        this.items = items;
    }

    public void setThemeMode(int themeMode) {
        this.themeMode = themeMode;
        // Only clicks write to lightIndex and darkIndex, so a choice made through selectIndex is
        // lost once the mode is switched and then switched back.
        if (themeMode == 0) {
            selectedIndex = lightIndex;
        } else {
            selectedIndex = darkIndex;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.editor_navigation_list_item, parent, false);
        return new FilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(FilterViewHolder holder, int position) {
        if (position != RecyclerView.NO_POSITION) {
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            // The width is set on every bind because holders are reused.
            layoutParams.width = thumbWidth;
            holder.image.setLayoutParams(layoutParams);
            BrushCategoryFragment.BrushSizeItem item = items.get(position);
            // Mode 0 shows the item's title resource; every other mode shows its icon resource.
            if (themeMode == 0) {
                holder.image.setImageResource(item.getTitleRes());
            } else {
                holder.image.setImageResource(item.getIconRes());
            }
            if (mode == EditorHost.BackgroundTheme.DEFAULT) {
                holder.image.clearColorFilter();
            }
            if (position == selectedIndex) {
                holder.image.setSelected(true);
                // In the default theme no filter is set, so the choice shows only through the
                // selected state.
                if (mode != EditorHost.BackgroundTheme.DEFAULT) {
                    holder.image.setColorFilter(context.getResources().getColor(R.color.accent_color_dark));
                }
            } else {
                holder.image.setSelected(false);
                if (mode != EditorHost.BackgroundTheme.DEFAULT) {
                    holder.image.setColorFilter(color);
                }
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(CategoryAdapterListener listener) {
        this.listener = listener;
    }

    public void selectIndex(int index) {
        selectedIndex = index;
        // previousIndex gets the same value, so no other row counts as the previous choice; the
        // whole list is rebound instead.
        previousIndex = selectedIndex;
        notifyDataSetChanged();
    }

    // The brush panel's names: setCategory (0 the brush tab's pictures, 2 the shape tab's),
    // setItemsEnabled, setSelectedPosition, setTheme.

    public void setCategory(int themeMode) {
        setThemeMode(themeMode);
    }

    public void setItemsEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setSelectedPosition(int index) {
        selectIndex(index);
    }

    public void setTheme(EditorHost.BackgroundTheme mode, int color, int index) {
        setStyle(mode, color, index);
    }

    public void setStyle(EditorHost.BackgroundTheme mode, int color, int index) {
        this.mode = mode;
        this.color = color;
        this.unusedIndex = index;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView image;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
            if (mode != EditorHost.BackgroundTheme.DEFAULT) {
                image.clearColorFilter();
            }
        }

        @Override
        public void onClick(View v) {
            int index = getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && enabled) {
                // A click on the row already chosen changes nothing and is not reported.
                previousIndex = selectedIndex;
                if (selectedIndex != index) {
                    selectedIndex = index;
                    // Stores the click as the remembered choice of the current mode, so
                    // setThemeMode can bring it back later.
                    if (themeMode == 0) {
                        lightIndex = selectedIndex;
                    } else {
                        darkIndex = selectedIndex;
                    }
                    // Only the new and old rows are rebound; moving from 1 to 4 refreshes rows 4
                    // and 1.
                    notifyItemChanged(selectedIndex);
                    // previousIndex can be negative only if selectIndex was given a negative
                    // index.
                    if (previousIndex >= 0) {
                        notifyItemChanged(previousIndex);
                    }
                    if (listener != null) {
                        listener.onCategorySelected(index);
                    }
                }
            }
        }
    }

    public interface CategoryAdapterListener {
        void onCategorySelected(int index);
    }

}
