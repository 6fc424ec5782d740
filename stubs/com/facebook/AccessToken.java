// Stand-in for the Facebook SDK's AccessToken.
package com.facebook;

public class AccessToken {
    private final String token, userId;

    /**
     * Takes only a token and a user id; the Facebook SDK's public constructor also needs the app
     * id, permissions and dates.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getUserId() { return userId; }

    public String getToken() { return token; }
}
