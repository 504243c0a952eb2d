/*
 * Data binding mapper with no layout entries of its own. Its lookup table is empty, so both
 * getDataBinder overloads return null. collectDependencies names two other mappers: the androidx
 * base adapters mapper and the commomlib mapper.
 */
package com.fenvaro.videotools;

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
        // A new list is built on every call, sized for the two mappers added.
        List<DataBinderMapper> mappers = new ArrayList<>(2);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        mappers.add(new com.fenvaro.videotools.commomlib.DataBinderMapperImpl());
        return mappers;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get yields 0 for an absent key, and since nothing is stored, every layout
        // id takes that path to null.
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
        // An absent or empty array returns here, before views[0] is read and could throw.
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
     * Created with capacity 0 and filled nowhere in this class; a key would be a layout id and its
     * value a 1-based index.
     */
    public static final SparseIntArray layoutIdToIndex =
            new SparseIntArray(0);
}
