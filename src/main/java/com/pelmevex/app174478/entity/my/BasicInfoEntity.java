package com.pelmevex.app174478.entity.my;

/**
 * Basic profile values (avatar, signature, sex text, birthday text, phone) that
 * PersonDetailActivity hands to the dating profile editor through a PublishDraft.
 */
public class BasicInfoEntity {
    private String header;
    private String sign;
    private String sex;
    private String birthday;
    private String phone;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
