/*
 * Maps this module's one data-bound layout, callshowbase_tab_viewpager_fragment, to its binding
 * class and lists the mappers of the modules and libraries it depends on. getDataBinder turns a
 * resource layout id into a local id through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag
 * and builds CallshowbaseTabViewpagerFragmentBindingImpl. getLayoutId runs the reverse lookup,
 * from tag string to resource id. Both tables are filled once in static initializers.
 */
package com.syvotia.module.callshowbase;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.databinding.CallshowbaseTabViewpagerFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local id for the tab view pager layout. It starts at 1 because 0 is what the SparseIntArray
   * returns for an absent key.
   */
  private static final int LAYOUT_CALLSHOWBASETABVIEWPAGERFRAGMENT = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.callshowbase_tab_viewpager_fragment, LAYOUT_CALLSHOWBASETABVIEWPAGERFRAGMENT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.syvotia.base.DataBinderMapperImpl());
    result.add(new com.syvotia.main.DataBinderMapperImpl());
    result.add(new com.syvotia.task.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case  LAYOUT_CALLSHOWBASETABVIEWPAGERFRAGMENT: {
          // Only this exact tag is accepted; any other non-null tag throws below instead of
          // returning null.
          if ("layout/callshowbase_tab_viewpager_fragment_0".equals(tag)) {
            return new CallshowbaseTabViewpagerFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for callshowbase_tab_viewpager_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case exists for this layout, so after the tag check this overload returns null even for
      // the registered layout.
      switch (localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      // Reverse of INTERNAL_LAYOUT_ID_LOOKUP: getLayoutId with this tag returns
      // R.layout.callshowbase_tab_viewpager_fragment, and any other tag returns 0.
      sKeys.put("layout/callshowbase_tab_viewpager_fragment_0", R.layout.callshowbase_tab_viewpager_fragment);
    }
  }
}
