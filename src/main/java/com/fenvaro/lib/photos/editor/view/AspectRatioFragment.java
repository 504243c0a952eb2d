/*
 * Shows a horizontal strip of nine fixed aspect ratios and reports the one the user taps. onCreate
 * takes the host activity as EditorHost and RatioListener and resolves the theme colours.
 * onViewCreated builds the adapter, restores the starting selection from the "radioSelectPosition"
 * argument and applies the background. A tap goes from the view holder to adapter.selectItem,
 * which notifies the listeners and then redraws the old and new selected cells.
 */
package com.fenvaro.lib.photos.editor.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import collage.process.AspectRatio;
import com.fenvaro.lib.photos.editor.R;
import editor.EditorHost;
import editor.RatioListener;

public class AspectRatioFragment extends Fragment {
    public RecyclerView recyclerView;
    public RelativeLayout rootLayout;
    public EditorHost callback;
    public RatioListener listener;
    /**
     * One fifth of the screen width. For example, a 1080 px wide display gives 216.
     */
    public int itemWidth;

    /**
     * This order is the adapter position. The position passed to listeners and stored in
     * radioSelectPosition indexes this array, so 0 is OneToOne and 8 is SixteenToNine.
     */
    public final AspectRatio[] ratios = new AspectRatio[]{
            AspectRatio.OneToOne,
            AspectRatio.TwoToThree,
            AspectRatio.ThreeToTwo,
            AspectRatio.ThreeToFour,
            AspectRatio.FourToThree,
            AspectRatio.FourToFive,
            AspectRatio.FiveToFour,
            AspectRatio.NineToSixteen,
            AspectRatio.SixteenToNine
    };
    public AspectRatioAdapter adapter;
    public EditorHost.BackgroundTheme backgroundType = EditorHost.BackgroundTheme.DEFAULT;
    public int tintColor = Color.BLACK;
    /**
     * Becomes the root background for any theme other than DEFAULT. It changes from white only for
     * the WHITE theme.
     */
    public int selectedColor = Color.WHITE;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.ratio_list);
        rootLayout = view.findViewById(R.id.rv_root_layout);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new AspectRatioAdapter(getContext(), ratios);
        recyclerView.setAdapter(adapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The first ratio is used when the key is absent. selectPosition only marks the cell
            // and notifies no listener.
            int position = bundle.getInt("radioSelectPosition", 0);
            adapter.selectPosition(position);
        }
        applyBackground();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wnd = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics m = new DisplayMetrics();
        wnd.getDefaultDisplay().getMetrics(m);
        int totalWidth = m.widthPixels;
        itemWidth = totalWidth / 5;
        FragmentActivity activity = getActivity();
        // Both roles are optional. If the host implements neither, the list still shows but taps
        // reach no listener.
        if (activity instanceof EditorHost) {
            this.callback = (EditorHost) activity;
        }
        if (activity instanceof RatioListener) {
            this.listener = (RatioListener) activity;
        }
        if (callback != null) {
            backgroundType = callback.getBackgroundTheme();
        }
        if (backgroundType == EditorHost.BackgroundTheme.WHITE) {
            this.tintColor = getResources().getColor(R.color.a_color_black);
            this.selectedColor = getResources().getColor(R.color.a_divide_line_color);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a_fragment_ratio_view, container, false);
    }

    /**
     * Needs rootLayout, so it runs at the end of onViewCreated, after onCreate has already set
     * backgroundType.
     */
    private void applyBackground() {
        if (backgroundType != EditorHost.BackgroundTheme.DEFAULT) {
            rootLayout.setBackgroundColor(selectedColor);
        }
    }

    public class AspectRatioAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public AspectRatio[] ratios;
        /**
         * selectedIndex is the cell to draw as selected, with -1 meaning none. lastSelected
         * remembers the cell last drawn as selected, so the next selection can redraw it as
         * unselected.
         */
        public int selectedIndex = -1;
        public int lastSelected = -1;

        public AspectRatioAdapter(Context context, AspectRatio[] ratios) {
            this.inflater = LayoutInflater.from(context);
            this.ratios = ratios;
        }

        @NonNull
        @Override
        public AspectRatioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.a_item_ratio, parent, false);
            return new AspectRatioViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((AspectRatioViewHolder) holder, position);
        }

        public void bindViewHolder(final AspectRatioViewHolder holder, final int position) {
            AspectRatio ratio = ratios[position];
            // Binding the selected cell records it in lastSelected. For example, after cell 2 is
            // drawn selected and cell 5 is tapped, selectItem refreshes 5 and 2. Cell 2 then
            // rebinds with its plain icon, and cell 5 becomes the new lastSelected.
            if (selectedIndex == position) {
                lastSelected = selectedIndex;
                holder.imageView.setImageResource(ratio.resSelectIconId);
            } else {
                holder.imageView.setImageResource(ratio.resIconId);
            }
        }

        @Override
        public int getItemCount() {
            return ratios != null ? ratios.length : 0;
        }

        /**
         * Listeners are told first, through the host's ratio listener and then through the
         * activity itself as RatioListener. Only after that is the selection redrawn.
         */
        public void selectItem(int position) {
            AspectRatio mode = ratios[position];
            if (callback != null) {
                RatioListener listener = callback.getRatioListener();
                if (listener != null) {
                    listener.onRatioSelected(position, mode);
                }
            }
            if (AspectRatioFragment.this.listener != null) {
                AspectRatioFragment.this.listener.onRatioSelected(position, mode);
            }
            selectedIndex = position;
            notifyItemChanged(selectedIndex);
            notifyItemChanged(lastSelected);
        }

        /**
         * Used for the starting selection. lastSelected is updated later, when the cell binds.
         */
        public void selectPosition(int position) {
            selectedIndex = position;
            notifyItemChanged(selectedIndex);
        }

    }

    public class AspectRatioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView imageView;


        public AspectRatioViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_ratio);
            imageView.setOnClickListener(this);
            // Holders are created after onCreate has set backgroundType, so themes other than
            // DEFAULT get the rounded background.
            if (backgroundType != EditorHost.BackgroundTheme.DEFAULT) {
                imageView.setBackgroundResource(R.drawable.a_shape_round_corner_45dp);
            }

        }

        @Override
        public void onClick(View v) {
            // A holder without a current adapter position yields NO_POSITION, and that tap is
            // ignored.
            int position = this.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && adapter != null) {
                adapter.selectItem(position);
            }

        }

    }
}
