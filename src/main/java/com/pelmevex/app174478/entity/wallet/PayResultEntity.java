/*
 * Holds the answer to paying an order: the ret/text envelope wraps PayResultData, which carries an
 * Alipay order string in ali and a WeChat request in wx with the fields a WeChat pay call is built
 * from. The fastjson JSONField annotation maps the JSON key package onto packageValue, because
 * package is a reserved word in Java and cannot name a field.
 */
package com.pelmevex.app174478.entity.wallet;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Answer of paying an order: envelope ret/text/data, data holding what the chosen payment
 * needs: the Alipay order string or the WeChat pay request.
 */
public class PayResultEntity {
    private int ret;
    private String text;
    /**
     * Null until setData runs, so read ali or wx only after checking it.
     */
    private PayResultData data;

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

    public PayResultData getData() {
        return data;
    }

    public void setData(PayResultData data) {
        this.data = data;
    }

    public static class PayResultData {
        /**
         * Nothing here marks which payment was chosen, so code using the result has to test ali
         * and wx for null itself.
         */
        private String ali;
        private PayResultWX wx;

        public String getAli() {
            return ali;
        }

        public void setAli(String ali) {
            this.ali = ali;
        }

        public PayResultWX getWx() {
            return wx;
        }

        public void setWx(PayResultWX wx) {
            this.wx = wx;
        }

        /**
         * WeChat pay request; packageValue is the "package" key.
         */
        public static class PayResultWX {
            private String appid;
            private String partnerid;
            private String prepayid;
            private String packageValue;
            private String noncestr;
            /**
             * timestamp is a String, not a number, so it is kept as the text received without
             * conversion.
             */
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public void setPartnerid(String partnerid) {
                this.partnerid = partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public void setPrepayid(String prepayid) {
                this.prepayid = prepayid;
            }

            /**
             * The getter and the setter both carry the same name, so reading and writing both use
             * the key package. Dropping either annotation makes that direction use packageValue
             * instead.
             */
            @JSONField(name = "package")
            public String getPackageValue() {
                return packageValue;
            }

            @JSONField(name = "package")
            public void setPackageValue(String packageValue) {
                this.packageValue = packageValue;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public void setNoncestr(String noncestr) {
                this.noncestr = noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }
    }
}
