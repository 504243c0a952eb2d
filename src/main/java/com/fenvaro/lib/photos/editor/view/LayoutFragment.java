/*
 * Builds a horizontal list of eight poster operations, or seven when the layoutSize argument is 1,
 * and forwards taps to the host activity's PosterActions. onCreate reads the argument and builds
 * the items, and onViewCreated attaches them to an IconTextAdapter. onIconClick maps the tapped
 * list position back to its operation index before calling the action. The two zoom operations
 * also read back the resulting scale and show a toast at the limits.
 */
package com.fenvaro.lib.photos.editor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.IconTextAdapter;
import collage.process.IconTextItem;
import com.fenvaro.lib.photos.editor.R;
import editor.EditorHost;
import editor.PosterActions;

public class LayoutFragment extends Fragment implements IconTextAdapter.IconClickListener {
    public final String logTag = "PosterOperateFragment";
    public List items = new ArrayList<>();
    public RecyclerView recyclerView;
    public IconTextAdapter adapter;
    public EditorHost callback;
    /**
     * Title string ids and icon ids are parallel arrays: index i of each forms one item. They must
     * stay the same length and order.
     */
    public int[] selectedIconIds = {R.string.a_poster_move_zero, R.string.a_poster_qr_code,
            R.string.a_poster_move_one, R.string.a_poster_move_two, R.string.a_poster_move_four,
            R.string.a_poster_move_three, R.string.a_poster_zoom_up, R.string.a_poster_zoom_down};
    public int[] iconIds = {R.mipmap.a_operate_top_bottom_ic,
            R.mipmap.a_operate_qr_code_ic, R.mipmap.a_operate_copy_ic,
            R.mipmap.a_operate_left_right_ic, R.mipmap.a_operate_rotate_90_ic,
            R.mipmap.a_operate_rotate_ic, R.mipmap.a_operate_zoom_up_ic,
            R.mipmap.a_operate_zoom_down_ic};

    /**
     * These are operation indexes into the two arrays, not list positions. The two differ when
     * layoutSize is 1.
     */
    public final int indexZero = 0;
    public final int indexOne = 1;
    public final int indexTwo = 2;
    public final int indexThree = 3;
    public final int indexFour = 4;
    public final int indexFive = 5;
    public final int indexSix = 6;
    public final int indexSeven = 7;
    public int layoutSize = 0;
    /**
     * While true, every tap is ignored. It is set from outside through setLocked.
     */
    public boolean locked = false;
    public float scale = 0;

    private void initItems() {
        for (int i = 0; i < selectedIconIds.length; i++) {
            IconTextItem item = new IconTextItem();
            item.setTitleRes(selectedIconIds[i]);
            item.setIconRes(iconIds[i]);
            // Entries 6 and 7, the zoom operations, carry the locked flag on the item itself. Only
            // IconTextAdapter reads it.
            if (i == indexSix || i == indexSeven) {
                item.setLocked(true);
            } else {
                item.setLocked(false);
            }
            // With a layout size of 1 the second entry is left out
            if ((layoutSize != 1) || (i != indexOne)) {
                items.add(item);
            }
        }
    }

    private void showScaleWarning(float scale) {
        // Both limits are inclusive. A scale of 3.0 shows the maximum toast, 0.5 shows the minimum
        // toast, and 1.0 shows nothing.
        if (scale >= 3.0F) {
            Toast.makeText(getActivity(), R.string.a_poster_scale_max, Toast.LENGTH_SHORT).show();
        } else if (scale <= 0.5F) {
            Toast.makeText(getActivity(), R.string.a_poster_scale_min, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.operate_list);
        adapter = new IconTextAdapter(getActivity(), items);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onIconClick(View view, int position) {
        if (locked) {
            return;
        }
        // Undoes the gap left by initItems. With layoutSize 1, tapping list position 1 becomes
        // index 2 and calls actionTwo, and position 6 becomes 7, the zoom-down entry.
        if ((layoutSize == 1) && (position >= indexOne)) {
            position += 1;
        }
        // Without a host or PosterActions, the tap does nothing.
        if (callback != null) {
            PosterActions action = callback.getPosterActions();
            if (action != null) {
                if (position == indexZero) {
                    action.actionZero();
                } else if (position == indexOne) {
                    action.actionOne();
                } else if (position == indexTwo) {
                    action.actionTwo();
                } else if (position == indexThree) {
                    action.actionThree();
                } else if (position == indexFour) {
                    action.actionFour();
                } else if (position == indexFive) {
                    action.actionFive();
                } else if (position == indexSix) {
                    // The returned scale is stored in scale and checked against the limits.
                    scale = action.getScaleMax();
                    showScaleWarning(scale);
                } else if (position == indexSeven) {
                    scale = action.getScaleMin();
                    showScaleWarning(scale);
                }
            }
        }


    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            this.callback = (EditorHost) activity;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields 0, which keeps all eight items.
            layoutSize = bundle.getInt("layoutSize");
        }
        // Items are built here, before onViewCreated hands the same list to the adapter.
        initItems();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a_fragment_horizontal_view, container, false);
    }
}
