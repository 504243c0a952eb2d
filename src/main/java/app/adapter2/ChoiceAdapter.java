/*
 * Lists ChoiceItem entries as an icon, loaded through the shared request builder, and a name. The
 * row at selectedPosition gets the selected background. The constructor copies the given list into
 * the adapter's own ArrayList. Taps on a row's container reach the ChoiceListener as the adapter
 * position. Nothing in this class writes selectedPosition, and it starts at -1, so no row is
 * highlighted unless a caller sets the field and refreshes rows.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import choice.ChoiceItem;
import res.DrawableRes;
import res.LayoutRes;
import res.ResourceIds;

public class ChoiceAdapter extends RecyclerView.Adapter{

    public com.bumptech.glide.RequestBuilder requestManager;

    public LayoutInflater inflater;

    /**
     * The adapter's own list, filled once in the constructor from the caller's data.
     */
    public List items = new ArrayList();

    /**
     * -1 matches no position, so every row gets the normal background until a caller writes a real
     * index here.
     */
    public int selectedPosition = -1;
    public int previousPosition = -1;

    public ChoiceListener listener;

    public class ChoiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView image;
        public AppCompatTextView label;
        public LinearLayoutCompat container;

        public ChoiceHolder(View v) {
            super(v);

            image = v.findViewById(ResourceIds.choiceImage);
            label = v.findViewById(ResourceIds.choiceLabel);

            container = v.findViewById(ResourceIds.choiceContainer);

            // The listener is attached to the container alone, which is why onClick compares the
            // clicked view's id with the container id.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == ResourceIds.choiceContainer) {
                int position = getBindingAdapterPosition();
                // Taps whose position equals NO_POSITION are never passed to the listener.
                if (position != RecyclerView.NO_POSITION) {

                    if (listener!= null){
                        listener.onChoose(position);
                    }
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        if (items!= null) {
            return items.size();
        }
        return 0;
    }

    @NonNull
    @Override
    public ChoiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(LayoutRes.choiceItem, parent, false);

        return new ChoiceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ChoiceHolder h = (ChoiceHolder) holder;
        bindChoice(h, position);
    }

    public void bindChoice(ChoiceHolder holder, int position) {

        // Every entry must be a ChoiceItem, or this cast throws.
        ChoiceItem item = (ChoiceItem) items.get(position);

        requestManager.load(item.getIconRes()).into(holder.image);
        holder.label.setText(item.getName());

        // 选中item显示选中背景
        if (position == selectedPosition) {

            holder.container.setBackgroundResource(DrawableRes.bgSelected);

        } else {
            holder.container.setBackgroundResource(DrawableRes.bgNormal);
        }

    }

    public ChoiceAdapter(Context context, com.bumptech.glide.RequestBuilder manager, List data) {

        inflater = LayoutInflater.from(context);

        this.requestManager = manager;

        // Clearing and then copying gives the adapter its own list, so later edits to data do not
        // reach it. A null data argument makes addAll throw.
        this.items.clear();
        items.addAll(data);
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    public interface ChoiceListener {
        void onChoose(int chose);
    }
}
