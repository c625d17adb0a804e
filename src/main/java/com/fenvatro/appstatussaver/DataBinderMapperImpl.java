/*
 * Supplies a data-binding mapper that binds no layouts itself: every getDataBinder call returns
 * null, any tag maps to layout id 0 and no BR id has a name.
 */
package com.fenvatro.appstatussaver;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * mappings is empty. collectDependencies() returns only the base adapters mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Sized zero and never filled, so no layout id resolves to a binding here.
     */
    private static final SparseIntArray mappings = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity one matches the single dependency added below.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
