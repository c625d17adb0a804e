package com.fenvatro.appstatussaver;

import android.util.SparseIntArray;

import androidx.databinding.d_2;

import java.util.ArrayList;
import java.util.List;

/**
 * mappings is empty. a() returns only the base adapters mapper.
 */
public class DataBinderMapperImpl extends d_2 {
    private static final SparseIntArray mappings = new SparseIntArray(0);

    @Override // androidx.databinding.d_2
    public List<d_2> a() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }
}
