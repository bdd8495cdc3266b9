/*
 * The reply to a blacklist lookup: whether it hit, and the reason. hit may be null.
 */
package cn.calraria.nanxj.model.api;

public class BlacklistSearchReponse {
    private Boolean hit;
    private String reason;

    public Boolean getHit() {
        return hit;
    }

    public String getReason() {
        return reason;
    }
}
