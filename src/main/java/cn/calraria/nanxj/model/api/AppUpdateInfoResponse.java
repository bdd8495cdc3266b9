/*
 * Update information read from a reply: a build number, a change log and a URI. Gson fills the
 * fields, and they are only read here.
 */
package cn.calraria.nanxj.model.api;

public class AppUpdateInfoResponse {
    private Integer buildNum;
    private String changeLog;
    private String uri;

    public Integer getBuildNum() {
        return buildNum;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getUri() {
        return uri;
    }
}
