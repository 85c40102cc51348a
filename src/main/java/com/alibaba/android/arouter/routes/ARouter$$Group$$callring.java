/*
 * Adds the callring route, mapping one path to a fragment class, into the atlas map passed in by
 * the caller.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.syvotia.module.callring.CallringMainFragment;

import java.util.Map;

public class ARouter$$Group$$callring implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the capitalised path while the stored path is lowercase; null means no
    // declared parameters, -1 is the priority and Integer.MIN_VALUE the extra value.
    atlas.put("/callring/Ring", RouteMeta.build(RouteType.FRAGMENT, CallringMainFragment.class, "/callring/ring", "callring", null, -1, -2147483648));
  }
}
