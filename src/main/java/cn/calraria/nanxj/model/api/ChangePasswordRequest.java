/*
 * A request body pairing the old and new passwords. Gson reads the private fields directly, so no
 * getters are needed.
 */
package cn.calraria.nanxj.model.api;

public class ChangePasswordRequest {
    private String oldPassword;
    private String newPassword;

    public ChangePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
