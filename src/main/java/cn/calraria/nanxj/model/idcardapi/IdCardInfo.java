/*
 * Identity card record that also carries its collection time, kept as the raw string passed to the
 * constructor and changeable through setCollectDate.
 */
package cn.calraria.nanxj.model.idcardapi;

public class IdCardInfo extends IdCard {
    String collectDate = null;//采集时间

    public IdCardInfo(String cardId, String identifyCode, String chineseName, String gender, String nation, String birthday, String photo, String address, String issuingAuthority, String startDate, String endDate, String collectDate) {
        super(cardId, identifyCode, chineseName, gender, nation, birthday, photo, address, issuingAuthority, startDate, endDate);
        this.collectDate = collectDate;
    }

    public String getCollectDate() {
        return collectDate;
    }

    public void setCollectDate(String collectDate) {
        this.collectDate = collectDate;
    }

}
