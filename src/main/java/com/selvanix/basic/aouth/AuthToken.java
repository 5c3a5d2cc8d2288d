/*
 * Serializable holder of an access token, its refresh token and an expiry in epoch milliseconds.
 * Only isExpired interprets the fields.
 */
package com.selvanix.basic.aouth;

import java.io.Serializable;

/** A user's access token with its refresh token and expiry (epoch millis; 0 = never expires). */
public class AuthToken implements Serializable {
    private String accessToken;
    private String refreshToken;
    private long expireTime;

    public AuthToken() {
    }

    public AuthToken(String accessToken, String refreshToken, long expireTime) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expireTime = expireTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isExpired(long now) {
        // An expiry of zero or less never expires. The expiry instant itself counts as expired:
        // with expireTime 1000, now 999 gives false and now 1000 gives true.
        return expireTime > 0 && now >= expireTime;
    }
}
