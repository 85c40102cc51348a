package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.syvotia.main.sample.FragmentLoaderActivity;

import java.util.Map;

public class ARouter$$Group$$sample implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/sample/LoaderFragment", RouteMeta.build(RouteType.ACTIVITY, FragmentLoaderActivity.class, "/sample/loaderfragment", "sample", new java.util.HashMap<String, Integer>(){{put("fragmentData", 10); }}, -1, -2147483648));
  }
}
