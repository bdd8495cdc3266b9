/*
 * Body of the account cancel request: the app version and the Location, both set once.
 */
package cn.calraria.nanxj.model.api;

public class UserCancelRequest {
    private String version;
    private Location location;

    public UserCancelRequest(String version, Location location) {
        this.version = version;
        this.location = location;
    }
}
