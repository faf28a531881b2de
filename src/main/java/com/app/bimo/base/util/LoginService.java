/*
 * Login contract, fetched through ARouter as an IProvider, that reports login state and starts
 * device login.
 */
package com.app.bimo.base.util;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface LoginService extends IProvider {
    boolean isLogin();

    void devicesLogin(boolean notify);
}
