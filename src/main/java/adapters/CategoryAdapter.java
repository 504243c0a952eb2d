package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.fenvaro.lib.photos.editor.R;

import model.ArtCategory;

/**
 * The art filter panel's category row (ArtFilterFragment): one name per model.ArtCategory, the
 * selected one in the category's colour. A tap selects and tells the listener; selectPosition only
 * moves the highlight.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {

    public interface OnCategorySelectedListener {
        void onCategorySelected(int position);
    }

    private final Context context;
    private final List<ArtCategory> categories = new ArrayList<>();
    private OnCategorySelectedListener listener;
    private int selectedPosition = -1;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public CategoryAdapter(Context context, List categories) {
        this.context = context;
        if (categories != null) this.categories.addAll(categories);
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void selectPosition(int position) {
        if (position == selectedPosition) return;
        int previous = selectedPosition;
        selectedPosition = position;
        if (previous >= 0) notifyItemChanged(previous);
        if (position >= 0) notifyItemChanged(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.photo_editor_item_art_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ArtCategory category = categories.get(position);
        holder.name.setText(category.getNameRes());
        holder.name.setTextColor(position == selectedPosition
                ? context.getResources().getColor(category.getColor(), null)
                : context.getResources().getColor(R.color.photo_editor_filter_category_text, null));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.art_category_name);
            itemView.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                selectPosition(position);
                if (listener != null) listener.onCategorySelected(position);
            });
        }
    }
}
