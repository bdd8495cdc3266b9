/*
 * The registration body sent by RegisterActivityFragment.submit, carrying the company id, card and
 * location gathered along the way.
 */
package cn.calraria.nanxj.model.api;

import cn.calraria.nanxj.model.idcardapi.IdCardCollect;

/**
 * token is the one the SMS check gave for phoneNumber.
 */
public class MemberBindRequest {
    private String phoneNumber;
    private String token;
    private String password;
    private String companyId;
    /**
     * The whole card object is serialized as a nested object inside the body.
     */
    private IdCardCollect idCard;
    private Location location;

    public MemberBindRequest(String phoneNumber, String token, String password, String companyId, IdCardCollect idCard, Location location) {
        this.phoneNumber = phoneNumber;
        this.token = token;
        this.password = password;
        this.companyId = companyId;
        this.idCard = idCard;
        this.location = location;
    }
}
