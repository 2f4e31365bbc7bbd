package com.pelmevex.app174478.event;

/**
 * Bus event posted when a city was picked; the home list reloads.
 */
public class TokenModel {
    private String token;

    public TokenModel(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
