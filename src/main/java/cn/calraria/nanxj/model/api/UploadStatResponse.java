/*
 * Upload count reply; statNum is an Integer, so it stays null if the reply never sets it.
 */
package cn.calraria.nanxj.model.api;

public class UploadStatResponse {
    private Integer statNum;

    public Integer getStatNum() {
        return statNum;
    }
}
