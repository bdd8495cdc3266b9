/*
 * Body of the unbind request, the same shape as the cancel one: app version and Location.
 */
package cn.calraria.nanxj.model.api;

public class UserUnbindRequest {
    private String version;
    private Location location;

    public UserUnbindRequest(String version, Location location) {
        this.version = version;
        this.location = location;
    }
}
