/*
 * Maps this module's single route group name to the class that fills in its routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$modulecallring implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The key equals the group string in ARouter$$Group$$callring's RouteMeta, so lookups by group
    // reach it.
    routes.put("callring", ARouter$$Group$$callring.class);
  }
}
