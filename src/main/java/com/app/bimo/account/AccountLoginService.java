/*
 * Implements the LoginService provider that ARouter serves at /account/Account. A non-empty stored
 * token counts as logged in. devicesLogin posts the device's ANDROID_ID and the saved fromChannel
 * to the API and stores the returned token; when notify is set, it posts a success or failure
 * event on RxBus. init must run before the other two methods, because both read preferences
 * through the saved context.
 */
package com.app.bimo.account;

import android.content.Context;
import android.provider.Settings;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.bimo.account.mvp.model.api.service.AccountService;
import com.app.bimo.account.mvp.model.entiy.UserInfo;
import com.app.bimo.base.eventdata.ErrorGetUserInfo;
import com.app.bimo.base.eventdata.FinishGetUserInfo;
import com.app.bimo.base.util.DataUtil;
import com.app.bimo.base.util.LoginService;
import com.app.bimo.base.util.RxBus;
import com.app.bimo.base.util.SharedPreUtils;
import com.app.bimo.networklib.RetrofitServiceManager;
import com.app.bimo.networklib.RxObservableUtil;
import com.app.bimo.service.BuildConfig;

import io.reactivex.observers.DefaultObserver;

@Route(path = "/account/Account")
public class AccountLoginService implements LoginService {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public boolean isLogin() {
        // getString gives an empty string for a missing key, so an absent token and an empty token
        // both count as logged out.
        return !DataUtil.isEmpty(SharedPreUtils.getInstance(context).getString("token"));
    }

    @Override
    public void devicesLogin(boolean notify) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // compose runs the request on the IO scheduler and delivers on the main thread, so this
        // method returns at once and the callbacks below run later on the main thread.
        RxObservableUtil.compose(RetrofitServiceManager.getInstance()
                .createRetrofit(BuildConfig.APPLICATION_ID, AccountService.class)
                .devicesLogin(deviceId, SharedPreUtils.getInstance(context).getString("fromChannel")))
                .subscribe(new DefaultObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        // The token is saved whether or not notify is set; an absent or empty
                        // token in the answer leaves isLogin false.
                        SharedPreUtils.getInstance(context).putString("token", userInfo.getToken());
                        if (notify) {
                            RxBus.getInstance().post(new FinishGetUserInfo());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed call, including a refused connection, leaves any stored token
                        // as it was and is only announced when notify is set.
                        if (notify) {
                            RxBus.getInstance().post(new ErrorGetUserInfo());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
