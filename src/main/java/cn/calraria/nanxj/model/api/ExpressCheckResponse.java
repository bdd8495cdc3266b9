/*
 * The reply to an express check. ScanActivity reads collected and collectDate, and expressNumber
 * has no getter.
 */
package cn.calraria.nanxj.model.api;

public class ExpressCheckResponse {
    private String expressNumber;
    private Boolean collected;
    private String collectDate;

    public Boolean getCollected() {
        return collected;
    }

    public String getCollectDate() {
        return collectDate;
    }
}
