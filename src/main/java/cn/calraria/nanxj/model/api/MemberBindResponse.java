/*
 * Adds a token to the profile fields it inherits; Gson fills both.
 */
package cn.calraria.nanxj.model.api;

/**
 * The new member's profile and access token.
 */
public class MemberBindResponse extends MemberProfileResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
