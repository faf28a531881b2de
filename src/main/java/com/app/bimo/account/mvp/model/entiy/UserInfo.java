/*
 * Holds the token that Gson reads from the device-login JSON answer.
 */
package com.app.bimo.account.mvp.model.entiy;

public class UserInfo {
    private String token;

    public String getToken() {
        return token;
    }
}
