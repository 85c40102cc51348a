/*
 * Adds the videocreation route, mapping one path to a fragment class, into the atlas map passed in
 * by the caller.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.syvotia.module.videocreation.VideocreationMainFragment;

import java.util.Map;

public class ARouter$$Group$$videocreation implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps "Main" capitalised while the stored path is lowercase; null means no declared
    // parameters, -1 is the priority and Integer.MIN_VALUE the extra value.
    atlas.put("/videocreation/Main", RouteMeta.build(RouteType.FRAGMENT, VideocreationMainFragment.class, "/videocreation/main", "videocreation", null, -1, -2147483648));
  }
}
