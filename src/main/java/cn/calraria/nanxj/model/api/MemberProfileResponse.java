/*
 * Profile fields read from a reply. MemberInfo keeps one instance and reads through these getters,
 * and MemberBindResponse extends this class with a token.
 */
package cn.calraria.nanxj.model.api;

public class MemberProfileResponse {
    private String name;
    private String identifyCode;
    private String phoneNumber;
    private String companyId;
    private String companyName;

    public String getName() {
        return name;
    }

    public String getIdentifyCode() {
        return identifyCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }
}
