package com.syvolin.car.mirror.model;

/**
 * The new token pair given after a password change.
 */
public class ResetPswBean {
    private String token;
    private String token_secret;

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return token_secret;
    }
}
