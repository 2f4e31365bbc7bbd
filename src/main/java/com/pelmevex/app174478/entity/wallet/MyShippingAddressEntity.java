/*
 * Parsed shipping-address answer: data is a list of MyShippingAddressData, each Serializable so
 * that one address can be handed on whole through a Bundle or Intent extra.
 */
package com.pelmevex.app174478.entity.wallet;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the shipping address list: envelope ret/text/data.
 */
public class MyShippingAddressEntity {
    private int ret;
    private String text;
    private List<MyShippingAddressData> data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<MyShippingAddressData> getData() {
        return data;
    }

    public void setData(List<MyShippingAddressData> data) {
        this.data = data;
    }

    /**
     * One shipping address (aid 0 = not saved yet); is_default 1 marks the default one.
     */
    public static class MyShippingAddressData implements Serializable {
        /**
         * A fixed id keeps Java serialization from deriving one from the class shape, so adding a
         * field does not break reading objects serialized before the change.
         */
        private static final long serialVersionUID = 1L;

        /**
         * An int, so a freshly built object already has aid 0 and reads as not saved.
         */
        private int aid;
        private String name;
        /**
         * mobile is a String, which keeps leading zeros and a leading plus that a number type
         * would drop.
         */
        private String mobile;
        /**
         * province, city and area are stored as names only, without the ids that AddressAreaData
         * carries.
         */
        private String province;
        private String city;
        private String area;
        private String detail;
        /**
         * An int flag that starts at 0, so a new address is not the default until it is set to 1.
         */
        private int is_default;

        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }
    }
}
