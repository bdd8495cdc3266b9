/*
 * A body carrying only a company id, with no getter.
 */
package cn.calraria.nanxj.model.api;

public class MemberProfile {
    private String companyId;

    public MemberProfile(String companyId) {
        this.companyId = companyId;
    }
}
