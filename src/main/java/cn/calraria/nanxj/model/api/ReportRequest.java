/*
 * Holds one parcel report to send: express number, report type, free text and the Location, all
 * set once in the constructor.
 */
package cn.calraria.nanxj.model.api;

public class ReportRequest {
    private String expressNumber;
    private String reportType;
    private String content;
    private Location location;

    public ReportRequest(String expressNumber, String reportType, String content, Location location) {
        this.expressNumber = expressNumber;
        this.reportType = reportType;
        this.content = content;
        this.location = location;
    }
}
