/*
 * Request body for setting a new password; the three fields are fixed at construction and have no
 * getters or setters.
 */
package cn.calraria.nanxj.model.api;

/**
 * token is the one the SMS check gave for phoneNumber.
 */
public class ResetPassword {
    private String phoneNumber;
    private String token;
    private String password;

    public ResetPassword(String phoneNumber, String token, String password) {
        this.phoneNumber = phoneNumber;
        this.token = token;
        this.password = password;
    }
}
