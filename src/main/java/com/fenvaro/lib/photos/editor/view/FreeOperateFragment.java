/*
 * Horizontal toolbar of seven icon-and-text tools that drive a ToolActions object obtained from
 * the EditorHost. onCreate looks up the host and fills items from the paired iconIds and labelIds
 * arrays. onViewCreated hands items to an IconTextAdapter and registers this fragment for clicks.
 * onIconClick turns the tapped index into a rotate, flip or reset call, or reads the current
 * opacity or saturation into sliderValue.
 */
package com.fenvaro.lib.photos.editor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import collage.process.IconTextItem;
import n4.DrawableRes2;
import n4.EditorStringIds;
import n4.LayoutRes;
import n4.ResourceIds;
import app.adapter2.IconTextAdapter;
import editor.EditorHost;
import r4.ToolActions;

public class FreeOperateFragment extends Fragment implements IconTextAdapter.IconClickListener {
    public final String TAG = "FreeOperateFragment";
    public EditorHost host;
    public RecyclerView toolList;
    public IconTextAdapter adapter;

    public List<IconTextItem> items = new ArrayList<>();
    /**
     * Holds EditorStringIds values, each passed to setIconId. Entry i pairs with entry i of
     * labelIds, so both arrays need the same length and the order that the ITEM_INDEX constants
     * and onIconClick expect. A shorter labelIds would throw during populateItems.
     */
    public int[] iconIds = {
            EditorStringIds.rotate_left,
            EditorStringIds.rotate_right,
            EditorStringIds.flip_horizontal,
            EditorStringIds.flip_vertical,
            EditorStringIds.reset,
            EditorStringIds.opacity,
            EditorStringIds.saturation,
    };
    /**
     * Holds DrawableRes2 values, each passed to setLabelId, in the same order as iconIds.
     */
    public int[] labelIds = {
            DrawableRes2.ic_rotate_left,
            DrawableRes2.ic_rotate_right,
            DrawableRes2.ic_flip_horizontal,
            DrawableRes2.ic_flip_vertical,
            DrawableRes2.ic_reset,
            DrawableRes2.ic_opacity,
            DrawableRes2.ic_saturation,
    };
    /**
     * Starts at 1 and is overwritten with the value read from ToolActions when item 5 or 6 is
     * tapped.
     */
    public float sliderValue = 1;

    /**
     * Positions in the arrays above. Items 5 and 6 are the adjustable ones, and each index selects
     * one branch in onIconClick.
     */
    public final int ITEM_INDEX_0 = 0;
    public final int ITEM_INDEX_1 = 1;
    public final int ITEM_INDEX_2 = 2;
    public final int ITEM_INDEX_3 = 3;
    public final int ITEM_INDEX_4 = 4;
    public final int ITEM_INDEX_5 = 5;
    public final int ITEM_INDEX_6 = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_free_operate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolList = view.findViewById(ResourceIds.free_operate_list);
        // items is passed to the adapter as it is, so the entries added by populateItems in onCreate are
        // what the list shows.
        adapter = new IconTextAdapter(getActivity(), items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        toolList.setLayoutManager(layoutManager);
        toolList.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            host = (EditorHost) activity;
        }
        populateItems();
    }

    /**
     * Builds one IconTextItem per array index and appends it to items. Only indexes 5 and 6 are
     * marked adjustable, so i = 5 gives true and i = 2 gives false.
     */
    private void populateItems() {
        for (int i = 0; i < iconIds.length; i++) {
            IconTextItem item = new IconTextItem();
            item.setIconId(iconIds[i]);
            item.setLabelId(labelIds[i]);
            if (i == ITEM_INDEX_5 || i == ITEM_INDEX_6) {
                item.setAdjustable(true);
            } else {
                item.setAdjustable(false);
            }
            items.add(item);
        }
    }

    @Override
    public void onIconClick(View v, int index) {
        // With no host, or a host that returns null ToolActions, the tap is ignored.
        if (host != null) {
            ToolActions actions = host.getToolActions();
            if (actions != null) {
                if (index == ITEM_INDEX_0) {
                    actions.rotateLeft();
                } else if (index == ITEM_INDEX_1) {
                    actions.rotateRight();
                } else if (index == ITEM_INDEX_2) {
                    actions.flipHorizontal();
                } else if (index == ITEM_INDEX_3) {
                    actions.flipVertical();
                } else if (index == ITEM_INDEX_4) {
                    actions.resetTransform();
                } else if (index == ITEM_INDEX_5) {
                    // Tapping the adjustable items calls no setter here. It only records the
                    // current value in sliderValue.
                    sliderValue = actions.getOpacity();
                } else if (index == ITEM_INDEX_6) {
                    sliderValue = actions.getSaturation();
                }
            }
        }
    }
}
