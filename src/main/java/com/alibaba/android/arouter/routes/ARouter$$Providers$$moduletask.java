package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.syvotia.task.login.services.ILoginServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$moduletask implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.syvotia.common.services.ILoginService", RouteMeta.build(RouteType.PROVIDER, ILoginServiceImpl.class, "/service/login", "service", null, -1, -2147483648));
  }
}
