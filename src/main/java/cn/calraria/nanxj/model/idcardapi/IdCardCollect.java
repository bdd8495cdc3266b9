/*
 * Identity card record for upload, adding a data-source code and the place where the card was
 * collected.
 */
package cn.calraria.nanxj.model.idcardapi;

import cn.calraria.nanxj.model.api.Location;

public class IdCardCollect extends IdCard {
    /*
0=表示网站采集，含当上传身份证生成二维码链接的采集 1=表示物流端采集 2=表示二者都包括
*/
    String dataSrc = "1";//数据源
    String longitude = null;//经度
    String latitude = null;//纬度
    String location = null;//位置

    public IdCardCollect(String cardId, String identifyCode, String chineseName, String gender, String nation, String birthday, String photo, String address, String issuingAuthority, String startDate, String endDate, Location loc) {
        super(cardId, identifyCode, chineseName, gender, nation, birthday, photo, address, issuingAuthority, startDate, endDate);

        // Without a Location, longitude, latitude and location stay null; location takes the
        // Location's address text.
        if (loc != null) {
            this.longitude = loc.getLongitude();
            this.latitude = loc.getLatitude();
            this.location = loc.getAddress();
        }
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setDataSrc(String dataSrc) {
        this.dataSrc = dataSrc;
    }
}
