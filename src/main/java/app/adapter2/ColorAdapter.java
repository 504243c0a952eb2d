/*
 * Shows colour swatches read from a JSON asset and keeps one selected index. The selected row is
 * drawn with outline and fill views in place of the plain swatch. Colours are kept as hex strings
 * and parsed with Color.parseColor when a row is bound or clicked. The choice can change through a
 * click, through selectIndex, or through selectColor, which maps an ARGB int back to a list index;
 * each of these rebinds only the old and new rows. A click also reports the colour to the
 * listener, first as a preview and then as a selection.
 */
package app.adapter2;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.fenvaro.lib.photos.editor.R;
import editor.EditorHost;
import util.StreamUtils;
import app.view.RoundOutlineProvider;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    public final String tag = "BrushColorAdapter";

    /**
     * selected starts at 1, the position always drawn with the none-colour background.
     * previousSelected holds the position chosen before the last change.
     */
    public int selected = 1, previousSelected;
    public LayoutInflater inflater;
    public ColorAdapterListener listener;
    public List<String> colors;
    /**
     * The last colour reported by a click; -1 until the first click.
     */
    public int selectedColor = -1;
    public boolean enabled = true;

    public EditorHost.BackgroundTheme mode = EditorHost.BackgroundTheme.DEFAULT;
    public int alpha;
    public int extra;
    public int defaultColor;

    public ColorAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        defaultColor = context.getResources().getColor(R.color.accent_color_dark);
        loadColors(context);
    }

    public void setListener(ColorAdapterListener listener) {
        this.listener = listener;
    }

    /** The background and brush panels' name for setListener. */
    public void setColorAdapterListener(ColorAdapterListener listener) {
        setListener(listener);
    }

    /** The colour at index, or -1 when there is none there. */
    public int getColor(int index) {
        return colors != null && index >= 0 && index < colors.size() ? Color.parseColor(colors.get(index)) : -1;
    }

    /** The panels' names for selectIndex and setEnabled. */
    public void setSelectedPosition(int index) {
        selectIndex(index);
    }

    public void selectPosition(int index) {
        selectIndex(index);
    }

    public void setSelectable(boolean selectable) {
        setEnabled(selectable);
    }

    /** Replaces the row's colours (the cutout composer gives its own); null keeps them. */
    public void setColors(int[] colors) {
        if (colors != null) {
            this.colors = new ArrayList<>();
            for (int color : colors) {
                this.colors.add(String.format("#%06x", color & 0xFFFFFF));
            }
            notifyDataSetChanged();
        }
    }

    public void setStyle(EditorHost.BackgroundTheme mode, int alpha, int index) {
        this.mode = mode;
        this.alpha = alpha;
        this.extra = index;
    }

    @Override
    public int getItemCount() {
        return colors != null ? colors.size() : 0;
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.editor_color_item, parent, false);
        return new ColorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getColor4(int index) {
        return this.colors != null && index < this.colors.size() && index >= 0 ? Color.parseColor(this.colors.get(index)) : -1;
    }

    public void selectColor(int color) {
        // A colour of -1 moves the choice back to position 1, the none-colour swatch.
        if (color == -1) {
            previousSelected = selected;
            selected = 1;
            notifyItemChanged(previousSelected);
            notifyItemChanged(selected);
        } else {
            // Turn the ARGB hex string into "#RRGGBB" by replacing the alpha byte
            String s = Integer.toHexString(color);
            StringBuilder sBuilder = new StringBuilder(s);
            sBuilder.replace(0, 2, "#");
            s = sBuilder.toString();
            int size = colors.size();
            for (int i = 0; i < size; i++) {
                // contains is case sensitive, so "#ff0000" matches a list entry "#ff0000" but not
                // "#FF0000". The first match wins, and a colour that matches no entry leaves the
                // choice unchanged.
                if (s.contains(colors.get(i))) {
                    // Matching the row already chosen rebinds nothing.
                    if (selected != i) {
                        previousSelected = selected;
                        notifyItemChanged(previousSelected);
                        selected = i;
                        notifyItemChanged(selected);
                    }
                    return;
                }
            }
        }
    }

    public final void loadColors(Context c) {
        colors = new ArrayList<>();
        AssetManager assetManager = c.getAssets();
        if (assetManager != null) {
            try {
                // Reads keys color0, color1 and onward, up to the object's key count. For example,
                // {"color0":"#000000","color1":"#ffffff"} gives two entries, and a missing key is
                // skipped.
                InputStream inputStream = assetManager.open("editor_color.json");
                String result = StreamUtils.readToString(inputStream, "UTF-8");
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject != null) {
                    for (int i = 0; i < jsonObject.size(); i++) {
                        String key = "color" + i;
                        String value = jsonObject.getString(key);
                        if (value != null) {
                            colors.add(value);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public void bindItem(ColorAdapter.ColorViewHolder holder, int position) {
        if (position != RecyclerView.NO_POSITION) {
            int color = Color.parseColor(colors.get(position));
            // The selected row hides its plain swatch and shows the outline and fill instead.
            if (position == selected) {
                holder.selectedOutline.setVisibility(View.VISIBLE);
                holder.selectedFill.setVisibility(View.VISIBLE);
                holder.swatch.setVisibility(View.GONE);
            } else {
                holder.swatch.setVisibility(View.VISIBLE);
                holder.selectedOutline.setVisibility(View.GONE);
                holder.selectedFill.setVisibility(View.GONE);
            }
            // Position 1 always draws the none-colour drawable instead of its parsed colour.
            if (position == 1) {
                holder.swatch.setBackgroundResource(R.drawable.text_none_color_bg);
            } else {
                holder.swatch.setBackgroundColor(color);
            }
            // The fill is always given the row's colour, so it is ready whenever the row becomes
            // the selected one.
            holder.selectedFill.setBackgroundColor(color);
        }

    }

    public void selectIndex(int index) {
        // Passing -1 while nothing is selected does nothing; every other call rebinds both the new
        // row and the old row.
        if (selected == -1 && index == -1) {
            return;
        }
        previousSelected = selected;
        selected = index;
        notifyItemChanged(selected);
        notifyItemChanged(previousSelected);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatTextView swatch;
        public AppCompatTextView selectedOutline;
        public AppCompatTextView selectedFill;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.color_swatch);
            selectedOutline = itemView.findViewById(R.id.color_selected_outline);
            selectedFill = itemView.findViewById(R.id.color_selected_fill);
            itemView.setOnClickListener(this);
            swatch.setOutlineProvider(new RoundOutlineProvider());
            swatch.setClipToOutline(true);
            selectedOutline.setOutlineProvider(new RoundOutlineProvider());
            selectedOutline.setClipToOutline(true);
            selectedFill.setOutlineProvider(new RoundOutlineProvider());
            selectedFill.setClipToOutline(true);
        }

        @Override
        public void onClick(View view) {
            int index = getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && enabled) {
                // A click on the row already chosen changes nothing and is not reported.
                previousSelected = selected;
                if (selected != index) {
                    selected = index;
                    notifyItemChanged(selected);
                    if (previousSelected >= 0) {
                        notifyItemChanged(previousSelected);
                    }
                    if (listener != null) {
                        // selected already equals the clicked index here, so this reads the
                        // clicked entry's colour.
                        String colorString = colors.get(selected);
                        int color = Color.parseColor(colorString);
                        selectedColor = color;
                        // Both callbacks get the same colour and index, with the preview always
                        // called first.
                        listener.onColorPreview(color, index);
                        listener.onColorSelected(color, index, colorString);
                    }
                }
            }
        }
    }

    public interface ColorAdapterListener {
        /**
         * Empty default bodies let an implementer override only the callback it needs.
         */
        default void onColorSelected(int color, int index, String colorString) {
            onColorSelected(color, index);
        }

        /** The panels' names for it: the colour and its place in the row. */
        default void onColorSelected(int color, int index) {
            onColorPicked(color, index);
        }

        default void onColorPicked(int color, int index) {
            onColorSelected(color);
        }

        /** The text panel's name for it: only the colour. */
        default void onColorSelected(int color) {
        }

        default void onColorPreview(int color, int index) {

        }
    }
}
