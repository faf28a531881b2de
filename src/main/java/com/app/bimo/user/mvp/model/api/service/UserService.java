/*
 * Declares the GET user/signWeb call, whose JSON answer becomes OtherResult.
 */
package com.app.bimo.user.mvp.model.api.service;

import com.app.bimo.user.mvp.model.entiy.OtherResult;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface UserService {
    @GET("user/signWeb")
    Observable<OtherResult> getSignWeb();
}
