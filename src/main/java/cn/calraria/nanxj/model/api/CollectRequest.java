/*
 * The request body for one collected parcel: its express number, the sender's card and where it
 * was recorded.
 */
package cn.calraria.nanxj.model.api;

import cn.calraria.nanxj.model.idcardapi.IdCardCollect;

public class CollectRequest {
    private String expressNumber;
    private IdCardCollect idCard;
    private Location location;

    public CollectRequest(String expressNumber, IdCardCollect idCard, Location location) {
        this.expressNumber = expressNumber;
        this.idCard = idCard;
        this.location = location;
    }
}
