/*
 * Value object for the fields read from an identity card. The constructor trims the free-text
 * fields (name, gender, nation, address, issuing authority) and stores ids, dates and photo
 * exactly as given; a null argument leaves its field null. After construction only cardId can be
 * changed. IdCardCollect and IdCardInfo extend it with collection and display details.
 */
package cn.calraria.nanxj.model.idcardapi;

public class IdCard {
    String cardId = null;//身份证号
    String identifyCode = null;//条形码
    String chineseName = null;//姓名
    String gender = null;//性别
    String nation = null;//民族
    String birthday = null;//出生日期
    String photo = null;//照片
    String address = null;//地址
    String issuingAuthority = null;//签发机关
    /**
     * Validity dates and birthday are kept as raw strings; no format is checked here.
     */
    String startDate = null;//有效期限始日
    String endDate = null;//有效期限末日

    /**
     * Trimming removes only leading and trailing whitespace, so a gender of "男 " is stored as "男".
     */
    public IdCard(String cardId, String identifyCode, String chineseName, String gender, String nation, String birthday, String photo, String address, String issuingAuthority, String startDate, String endDate) {
        this.cardId = cardId;
        this.identifyCode = identifyCode;
        if (chineseName != null)
            this.chineseName = chineseName.trim();
        if (gender != null)
            this.gender = gender.trim();
        if (nation != null)
            this.nation = nation.trim();
        this.birthday = birthday;
        this.photo = photo;
        if (address != null)
            this.address = address.trim();
        if (issuingAuthority != null)
            this.issuingAuthority = issuingAuthority.trim();
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getCardId() {
        return cardId;
    }

    public String getIdentifyCode() {
        return identifyCode;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getGender() {
        return gender;
    }

    public String getNation() {
        return nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAddress() {
        return address;
    }

    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * The only setter, so every other field keeps its constructor value.
     */
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
