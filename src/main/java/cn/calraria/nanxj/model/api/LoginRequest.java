/*
 * The login body of phone number and password, which Gson reads from the fields.
 */
package cn.calraria.nanxj.model.api;

public class LoginRequest {
    private String phoneNumber;
    private String password;

    public LoginRequest(String phoneNumber, String password) {
        this.phoneNumber = phoneNumber;
        this.password = password;
    }
}
