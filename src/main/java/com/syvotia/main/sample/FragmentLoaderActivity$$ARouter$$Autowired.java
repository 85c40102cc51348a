/*
 * Injects fields into FragmentLoaderActivity when ARouter.inject is called on it. It copies the
 * "fragmentData" parcelable extra from the activity's launching intent into the public field.
 */
package com.syvotia.main.sample;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.syvotia.main.product.FragmentData;

public class FragmentLoaderActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FragmentLoaderActivity substitute = (FragmentLoaderActivity)target;
    // The key must equal the one senders pass to withParcelable. The field is null when the extra
    // is absent, for example after FragmentLoaderActivity.start.
    substitute.fragmentData = (FragmentData) substitute.getIntent().getParcelableExtra("fragmentData");
  }
}
