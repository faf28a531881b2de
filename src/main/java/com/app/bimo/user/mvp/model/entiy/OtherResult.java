/*
 * Holds the sign that Gson reads from the signWeb answer.
 */
package com.app.bimo.user.mvp.model.entiy;

public class OtherResult {
    private String sign;

    public String getSign() {
        return sign;
    }
}
