/*
 * A data-binding mapper for this module that holds no bindings of its own. Both getDataBinder
 * overloads end by returning null, and collectDependencies hands lookups on to the library's
 * base-adapters mapper. The only work done locally is a tag check against tagRequired, which
 * starts empty.
 */
package com.fenvaro.covideoeditor.common.utillib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Created empty, so get returns its default of 0 for every layout id. Neither tag check throws
     * unless entries are added to it.
     */
    public static final SparseIntArray tagRequired = new SparseIntArray(0);
    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        // Registering the base-adapters mapper lets the data-binding framework look there when
        // this mapper returns null.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int localizedLayoutId) {
        if (tagRequired.get(localizedLayoutId) > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int localizedLayoutId) {
        // A null or empty array returns null before views[0] is read.
        if(views == null || views.length==0) {
            return  null;
        }
        if (tagRequired.get(localizedLayoutId) > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
