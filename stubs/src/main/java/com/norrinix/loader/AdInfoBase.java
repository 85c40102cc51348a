// Stand-in for the ad SDK's ad description: the params of a loaded ad (keys such as
// adCacheStartTime, expire_time) and its ad space id. The stand-in loads no ad, so nothing
// implements it.
package com.norrinix.loader;

import java.util.Map;

public interface AdInfoBase {

    Map<String, Object> getParams();

    String getAdPosId();
}
