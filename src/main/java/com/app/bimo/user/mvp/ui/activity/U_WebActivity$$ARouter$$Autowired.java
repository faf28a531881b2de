/*
 * Router injector for U_WebActivity: inject, called through ARouter.inject in the activity's
 * onCreate, copies the launching intent's "url" string extra into its url field, leaving null when
 * the extra is absent.
 */
package com.app.bimo.user.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class U_WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    U_WebActivity substitute = (U_WebActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
