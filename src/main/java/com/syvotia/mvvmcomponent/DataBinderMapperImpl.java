/*
 * Data binding mapper for this module. It owns no layouts, so both of its lookups are empty, and
 * binding work for layouts is left to the other modules' mappers listed in collectDependencies.
 * The only binding id it knows is 0, named _all, matching BR.
 */
package com.syvotia.mvvmcomponent;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 11 matches the eleven mappers added below, this module's own included.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(11);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.syvotia.base.DataBinderMapperImpl());
        result.add(new com.syvotia.main.DataBinderMapperImpl());
        result.add(new com.syvotia.module.callring.DataBinderMapperImpl());
        result.add(new com.syvotia.module.callshow.DataBinderMapperImpl());
        result.add(new com.syvotia.module.callshowbase.DataBinderMapperImpl());
        result.add(new com.syvotia.module.calluser.DataBinderMapperImpl());
        result.add(new com.syvotia.module.callvideo.DataBinderMapperImpl());
        result.add(new com.syvotia.module.videocreation.DataBinderMapperImpl());
        result.add(new com.syvotia.task.DataBinderMapperImpl());
        result.add(new com.syvotia.mvvmcomponent.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
                                         int layoutId) {
        // INTERNAL_LAYOUT_ID_LOOKUP has no entries, so get returns the default 0 for any layoutId;
        // the branch is skipped and null is returned. For example, layoutId 42 gives 0, then null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
                                         int layoutId) {
        // A null or empty array returns null before views[0] is read.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag gives 0 without a map lookup; because InnerLayoutIdLookup is empty, every
        // other tag also gives 0.
        if (tag == null) {
            return 0;
        }
        final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 is registered and gives "_all"; any other id has no entry, so null is
        // returned.
        String id = InnerBrLookup.sKeys.get(localId);
        return id;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
    }
}
