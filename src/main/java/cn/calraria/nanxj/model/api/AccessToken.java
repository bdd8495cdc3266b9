/*
 * Holds the access and refresh token pair. Only the access token has a getter.
 */
package cn.calraria.nanxj.model.api;

/**
 * The member's access token, sent as the Authorization header.
 */
public class AccessToken {
    private String accessToken;
    private String refreshToken;

    public AccessToken(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    /**
     * NanxjAPIHolder puts this value, unchanged, into the Authorization header.
     */
    public String getAccessToken() {
        return accessToken;
    }
}
