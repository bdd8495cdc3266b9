/*
 * Reply of the SMS code check, read only for the token it carries.
 */
package cn.calraria.nanxj.model.api;

public class SmsVerifyTokenResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
