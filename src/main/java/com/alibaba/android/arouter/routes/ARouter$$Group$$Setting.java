package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.syvotia.main.ui.SettingActivity;

import java.util.Map;

public class ARouter$$Group$$Setting implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Setting/Main", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/setting/main", "Setting", null, -1, -2147483648));
  }
}
