/*
 * Data binding mapper for a module with no layout entries. Its empty lookup table sends every
 * layout id to a null binding. collectDependencies names only the androidx base adapters mapper.
 */
package com.fenvaro.videotools.commomlib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public List collectDependencies() {
        // Capacity 1 fits the single base adapters mapper; a fresh list is returned each call.
        List<DataBinderMapper> mappers = new ArrayList<>(1);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return mappers;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An id missing from the table reads as 0, and the table holds nothing, so the tag check
        // is skipped and null comes back.
        int localizedLayoutId = layoutIdToIndex.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Guarding null and zero length first keeps views[0] from being indexed on an empty array.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdToIndex.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Never filled in this class, so every lookup uses SparseIntArray's 0 default.
     */
    public static final SparseIntArray layoutIdToIndex =
            new SparseIntArray(0);
}
