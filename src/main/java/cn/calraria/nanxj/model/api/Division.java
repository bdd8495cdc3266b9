/*
 * A division as a code and name pair, filled by Gson and read-only here.
 */
package cn.calraria.nanxj.model.api;

public class Division {
    private String divisionCode;
    private String divisionName;

    public String getDivisionCode() {
        return divisionCode;
    }

    public String getDivisionName() {
        return divisionName;
    }
}
