/*
 * Lists typeface samples, each row labelled from a fixed table of ten string ids and drawn in the
 * font file named by fontNames at that position. Tapping a row passes that row's fontNames entry
 * to the listener. No selection is tracked or drawn. Theme text color is applied when each holder
 * is created.
 */
package app.adapter2;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import editor.EditorHost;
import app.res.EditorResources;
import res.EditorStringIds;
import res.LayoutRes;

public class TypefaceAdapter extends RecyclerView.Adapter<TypefaceAdapter.TypefaceHolder> {


    public interface OnTypefaceSelectedListener {
        void onTypefaceSelected(String typeface);
    }
    public LayoutInflater inflater;
    /**
     * Asset paths passed to Typeface.createFromAsset; getItemCount follows this list.
     */
    public List fontNames = new ArrayList();
    public AssetManager assets;
    public OnTypefaceSelectedListener listener;
    public EditorHost.BackgroundTheme style = EditorHost.BackgroundTheme.DEFAULT;
    public int textColor;
    public int highlightColor;
    /**
     * bindItem reads labelIds[position], so fontNames must hold no more than ten entries.
     */
    public int[] labelIds = {
            EditorStringIds.typefaceName0,
            EditorStringIds.typefaceName1,
            EditorStringIds.typefaceName2,
            EditorStringIds.typefaceName3,
            EditorStringIds.typefaceName4,
            EditorStringIds.typefaceName5,
            EditorStringIds.typefaceName6,
            EditorStringIds.typefaceName7,
            EditorStringIds.typefaceName8,
            EditorStringIds.typefaceName9
    };


    public TypefaceAdapter(Context context, AssetManager assetManager) {
        inflater = LayoutInflater.from(context);
        assets = assetManager;
    }

    @Override
    public TypefaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.itemTypeface, parent, false);
        return new TypefaceHolder(view);
    }

    @Override
    public void onBindViewHolder(TypefaceHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Null is ignored; an empty list clears every row.
     */
    public void setFonts(List names) {
        if (names == null) {
            return;
        }
        fontNames.clear();
        fontNames.addAll(names);
        notifyDataSetChanged();
    }

    public void setOnTypefaceSelectedListener(OnTypefaceSelectedListener listener) {
        this.listener = listener;
    }

    public void setStyle(EditorHost.BackgroundTheme style, int textColor, int tintColor) {
        this.style = style;
        this.textColor = textColor;
        this.highlightColor = tintColor;
    }

    public void bindItem(TypefaceHolder holder, int position) {
        // Without an AssetManager the row is left as it is.
        if (position == -1 || assets == null) {
            return;
        }
        holder.textView.setText(labelIds[position]);
        // The first entry uses the system default typeface
        if (position != 0) {
            // The font file is read from assets on every bind, and an asset path that cannot be
            // read makes createFromAsset throw.
            holder.textView.setTypeface(Typeface.createFromAsset(assets, (String) fontNames.get(position)));
        }
        else {
            holder.textView.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public int getItemCount() {
        if (fontNames != null) {
            return fontNames.size();
        }
        return 0;
    }


    public class TypefaceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;

        public TypefaceHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(EditorResources.typefaceText);
            // Only the text view takes taps, not the whole row.
            textView.setOnClickListener(this);
            // setStyle only affects holders created after it.
            if (style != EditorHost.BackgroundTheme.DEFAULT) {
                textView.setTextColor(textColor);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // Row 0 still reports fontNames.get(0), though bindItem draws it in the default
            // typeface.
            if (listener != null) {
                listener.onTypefaceSelected((String) fontNames.get(position));
            }
        }
    }

}
