/*
 * Declares the device-login call: a form-encoded POST to account/devicesLogin, relative to the
 * base URL, whose JSON answer becomes UserInfo.
 */
package com.app.bimo.account.mvp.model.api.service;

import com.app.bimo.account.mvp.model.entiy.UserInfo;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AccountService {
    @FormUrlEncoded
    @POST("account/devicesLogin")
    Observable<UserInfo> devicesLogin(@Field("deviceId") String deviceId, @Field("fromChannel") String fromChannel);
}
