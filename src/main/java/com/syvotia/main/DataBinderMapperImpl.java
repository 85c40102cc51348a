/*
 * Maps layout resource ids and view tags to data-binding classes for six activity layouts.
 * getDataBinder turns a layout resource id into a local code from 1 to 6 through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected
 * "layout/<name>_0" string before building the matching binding. getLayoutId works the other way,
 * from tag to resource id. collectDependencies supplies three further mappers for layouts not
 * listed here, and convertBrIdToString resolves variable ids to names.
 */
package com.syvotia.main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.syvotia.main.databinding.MainActivityGuideBindingImpl;
import com.syvotia.main.databinding.MainActivitySampleBindingImpl;
import com.syvotia.main.databinding.MainActivitySettingAboutBindingImpl;
import com.syvotia.main.databinding.MainActivitySettingMainBindingImpl;
import com.syvotia.main.databinding.MainActivitySettingPrivacyBindingImpl;
import com.syvotia.main.databinding.MainActivityUserwebBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes 1 to 6 name the six layouts; the static block and the switch below use the same
   * numbers as literals, so all three must stay in step.
   */
  private static final int LAYOUT_MAINACTIVITYGUIDE = 1;
  
  private static final int LAYOUT_MAINACTIVITYSAMPLE = 2;
  
  private static final int LAYOUT_MAINACTIVITYSETTINGABOUT = 3;
  
  private static final int LAYOUT_MAINACTIVITYSETTINGMAIN = 4;
  
  private static final int LAYOUT_MAINACTIVITYSETTINGPRIVACY = 5;
  
  private static final int LAYOUT_MAINACTIVITYUSERWEB = 6;
  
  /**
   * SparseIntArray.get returns 0 for a missing key, so codes start at 1 and 0 means the layout is
   * not one of this package's.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);
  
  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity_guide, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity_sample, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity_setting_about, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity_setting_main, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity_setting_privacy, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity_userweb, 6);
  }
  
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.syvotia.base.DataBinderMapperImpl());
    result.add(new com.syvotia.task.DataBinderMapperImpl());
    return result;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, R.layout.main_activity_sample gives 2, while a layout id not in the table gives
    // 0 and the method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      Object tag = view.getTag();
      // A known layout whose root view has no tag throws instead of returning null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      } 
      switch (localizedLayoutId) {
        case 1:
          // The tag must equal the expected string exactly; any other value throws
          // IllegalArgumentException, with the received tag in the message.
          if ("layout/main_activity_guide_0".equals(tag))
            return new MainActivityGuideBindingImpl(bindingComponent, view); 
          throw new IllegalArgumentException("The tag for main_activity_guide is invalid. Received: " + tag);
        case 2:
          if ("layout/main_activity_sample_0".equals(tag))
            return new MainActivitySampleBindingImpl(bindingComponent, view); 
          throw new IllegalArgumentException("The tag for main_activity_sample is invalid. Received: " + tag);
        case 3:
          if ("layout/main_activity_setting_about_0".equals(tag))
            return new MainActivitySettingAboutBindingImpl(bindingComponent, view); 
          throw new IllegalArgumentException("The tag for main_activity_setting_about is invalid. Received: " + tag);
        case 4:
          if ("layout/main_activity_setting_main_0".equals(tag))
            return new MainActivitySettingMainBindingImpl(bindingComponent, view); 
          throw new IllegalArgumentException("The tag for main_activity_setting_main is invalid. Received: " + tag);
        case 5:
          if ("layout/main_activity_setting_privacy_0".equals(tag))
            return new MainActivitySettingPrivacyBindingImpl(bindingComponent, view); 
          throw new IllegalArgumentException("The tag for main_activity_setting_privacy is invalid. Received: " + tag);
        case 6:
          if ("layout/main_activity_userweb_0".equals(tag))
            return new MainActivityUserwebBindingImpl(bindingComponent, view); 
          throw new IllegalArgumentException("The tag for main_activity_userweb is invalid. Received: " + tag);
      } 
    } 
    // Reached only when the layout id is not in the lookup table.
    return null;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty input returns null before views[0] is read.
    if (views == null || views.length == 0)
      return null; 
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For known layouts this only checks that the first view has a tag, so the method either
    // throws or returns null and never builds a binding.
    if (localizedLayoutId > 0 && 
      views[0].getTag() == null)
      throw new RuntimeException("view must have a tag"); 
    return null;
  }
  
  @Override
  public int getLayoutId(String tag) {
    int tmpVal;
    // A null tag gives 0, the same result as an unrecognised tag.
    if (tag == null)
      return 0; 
    // For example, "layout/main_activity_guide_0" gives R.layout.main_activity_guide, and any
    // unlisted tag gives 0.
    Integer localizedLayoutId = InnerLayoutIdLookup.sKeys.get(tag);
    if (localizedLayoutId != null) {
      tmpVal = localizedLayoutId.intValue();
    } else {
      tmpVal = 0;
    } 
    return tmpVal;
  }
  
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so every id except 0 yields null.
    String tmpStr = InnerBrLookup.sKeys.get(localId);
    return tmpStr;
  }
  
  /**
   * Nested holder classes build their tables the first time they are accessed.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);
    
    static {
      sKeys.put(0, "_all");
    }
  }
  
  private static class InnerLayoutIdLookup {
    /**
     * These keys must match the tag strings checked in getDataBinder, or a tag accepted there
     * would give 0 here.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);
    
    static {
      sKeys.put("layout/main_activity_guide_0", Integer.valueOf(R.layout.main_activity_guide));
      sKeys.put("layout/main_activity_sample_0", Integer.valueOf(R.layout.main_activity_sample));
      sKeys.put("layout/main_activity_setting_about_0", Integer.valueOf(R.layout.main_activity_setting_about));
      sKeys.put("layout/main_activity_setting_main_0", Integer.valueOf(R.layout.main_activity_setting_main));
      sKeys.put("layout/main_activity_setting_privacy_0", Integer.valueOf(R.layout.main_activity_setting_privacy));
      sKeys.put("layout/main_activity_userweb_0", Integer.valueOf(R.layout.main_activity_userweb));
    }
  }
}
