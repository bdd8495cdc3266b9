/*
 * A company as Gson reads it from a reply: id, code and name, read-only after parsing.
 */
package cn.calraria.nanxj.model.api;

public class Company {
    private String companyId;
    private String companyCode;
    private String companyName;

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }
}
